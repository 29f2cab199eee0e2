/*
 * Single-line search field that shows a search icon on the left and a clear icon on the right
 * while it holds text. Tapping the clear icon empties the field and notifies an OnClearListener.
 * The field installs its own text watcher, focus handler and touch handler through the superclass.
 * The public setters for those only store the caller's listener, and the internal handlers forward
 * to it. The caller's watcher gets beforeTextChanged and afterTextChanged straight away, while
 * onTextChanged events go into a PublishSubject and arrive debounced on the main thread.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

import xyz.taldelia.R;

/**
 * description：clear Edittext
 */

public class ClearableEditText extends AppCompatEditText {


    /**
     * Called on ACTION_UP over the clear icon, before the text is cleared.
     */
    private ClearableEditText.OnClearListener clearListener;

    /**
     * Caller's focus listener, called by FocusChangeHandler after it has updated the clear icon.
     */
    View.OnFocusChangeListener focusChangeListener = null;
    /**
     * Caller's touch listener; it only receives touches that fall outside a visible clear icon.
     */
    View.OnTouchListener touchListener = null;
    /**
     * The single caller watcher; a later addTextChangedListener call replaces it rather than
     * adding a second one.
     */
    TextWatcher textWatcher = null;
    /**
     * Resources are available here because field initializers run after the superclass constructor
     * and before init(), which places these icons.
     */
    Drawable searchIcon = getResources().getDrawable(R.mipmap.search);
    Drawable clearIcon = getResources().getDrawable(R.mipmap.delete);
    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnClearListener(ClearableEditText.OnClearListener l) {
        this.clearListener = l;
    }

    /**
     * Keeps one watcher and rebuilds the debounced subscription, unsubscribing the previous one so
     * events are not delivered twice. It relies on textChangeSubject, which init() creates in
     * every constructor.
     */
    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        this.textWatcher = watcher;
        if (textChangeSubscription != null) {
            textChangeSubscription.unsubscribe();
        }
        // text changes are delivered to the watcher 300 ms after they stop, on the main thread
        textChangeSubscription = textChangeSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only the last event of each burst arrives. Typing three characters 100
                        // ms apart gives one call, 300 ms after the third, carrying that event's
                        // start, before and count.
                        dispatchTextChange((TextChangeEvent) o);
                    }

                    public void dispatchTextChange(TextChangeEvent event){
                        textWatcher.onTextChanged(event.text, event.start, event.before, event.count);
                    }
                });
    }

    /**
     * Stores the listener instead of installing it, so the FocusChangeHandler set in init() stays
     * attached.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    /**
     * Stores the listener instead of installing it, so the TouchHandler set in init() keeps seeing
     * every touch first.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    private void init() {
        // Registered through super so these calls bypass the overrides in this class, which would
        // otherwise only store them as the caller's listeners.
        super.addTextChangedListener(new ClearableTextWatcher());
        super.setOnFocusChangeListener(new FocusChangeHandler());
        super.setOnTouchListener(new TouchHandler());
        // ClearableTextWatcher pushes into this subject only once a caller watcher exists, and
        // addTextChangedListener subscribes to it.
        textChangeSubject = rx.subjects.PublishSubject.create();

        // Returning true marks every editor action as handled, so the keyboard's action key does
        // not run the default TextView handling.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        // Intrinsic bounds are set once here; setClearIconVisible later re-adds the clear icon
        // with these same bounds through setCompoundDrawables.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, clearIcon, null);
        // This padding and the setPadding values are raw pixels, not dp.
        setCompoundDrawablePadding(10);
        setClearIconVisible(!TextUtils.isEmpty(getText()));
        setBackgroundResource(R.drawable.customer_list_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(15, 0, 15, 0);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setMaxLines(1);
        setSingleLine();
        setTextColor(getResources().getColor(R.color.six_3));
        setHintTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restored text may arrive while the field is unfocused, when ClearableTextWatcher leaves
        // the icon alone, so visibility is recomputed from the restored text.
        super.onRestoreInstanceState(state);
        setClearIconVisible(!TextUtils.isEmpty(getText()));
    }

    /**
     * Swaps only the right drawable and keeps the other three as currently set.
     * setCompoundDrawables does not compute bounds, so clearIcon relies on the bounds it received
     * in init().
     */
    public void setClearIconVisible(boolean visible) {
        Drawable x = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }

    public class ClearableTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(textWatcher!=null){
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(textWatcher!=null){
                textChangeSubject.onNext(new TextChangeEvent(s, start, before, count));
            }
            // Changes made while unfocused, such as a programmatic setText, leave the icon as it
            // is; FocusChangeHandler and onRestoreInstanceState bring it up to date.
            if (isFocused()) {
                setClearIconVisible(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(textWatcher!=null){
                textWatcher.afterTextChanged(s);
            }
        }
    }

    public class FocusChangeHandler implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shows the clear icon whenever there is text, on gaining and on losing focus alike.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    public class TouchHandler implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Index 2 is the right drawable, which is null while the clear icon is hidden, so taps
            // there then go to the caller's listener.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the icon's width inside the right padding: with width 300, right
                // padding 15 and a 40-pixel icon, any x above 245 counts.
                boolean tappedX = event.getX() > (getWidth()
                        - getPaddingRight() - clearIcon.getIntrinsicWidth());
                if (tappedX) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (clearListener != null) {
                            clearListener.onClear();
                        }
                        setText(null);
                    }
                    // Every event in the icon zone is consumed, so neither the caller's listener
                    // nor the default text handling sees it; only ACTION_UP clears.
                    return true;
                }
            }

            // Outside the icon the caller's listener decides; false lets the EditText handle the
            // touch as usual.
            boolean result = false;
            if (touchListener != null) {
                result = touchListener.onTouch(view, event);
            }

            return result;
        }
    }

    public interface OnClearListener {
        void onClear();
    }

    /**
     * 文本变化后的事件源
     */
    public static class TextChangeEvent {
        /**
         * The CharSequence exactly as passed to onTextChanged.
         */
        public CharSequence text;
        public int start;
        public int before;
        public int count;

        public TextChangeEvent(CharSequence text, int start, int before, int count) {
            this.text = text;
            this.start = start;
            this.before = before;
            this.count = count;
        }
    }
    private rx.subjects.PublishSubject<TextChangeEvent> textChangeSubject;
    private rx.Subscription textChangeSubscription;

}
