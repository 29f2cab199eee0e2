/*
 * Collapsible text block: a LinearLayout that creates its own TextView and ImageView icon once
 * inflation finishes, cuts the text to a line limit when it overflows, and toggles between
 * collapsed and full text on tap. Attributes are read in init, and the children are built in
 * onFinishInflate, so setText must not run before inflation finishes: until then the lateinit
 * mTextView throws. setText marks needsMeasure and requests layout. onMeasure then counts the real
 * lines, clamps them and shows the icon only on overflow. onClick flips collapsed and changes
 * maxLines to match.
 */
package xyz.renranex.framework.widget.textView

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.StringRes
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import xyz.taldelia.R

class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    private lateinit var mTextView: TextView
    private lateinit var mIvButton: ImageView
    /**
     * Icon shown while collapsed (expandDrawable) or expanded (collapseDrawable); each falls back
     * to a mipmap when its attribute is absent.
     */
    private var expandDrawable: Drawable? = null
    private var collapseDrawable: Drawable? = null
    /**
     * Nullable so setupViews applies text styling only if attributes were read; with attrs null,
     * both stay null.
     */
    private var textColor: Int? = null

    private var textSize: Float? = null
    private var checkedStates: SparseBooleanArray? = null
    private var position: Int = 0

    /**
     * Set by setText and cleared in onMeasure.
     */
    private var needsMeasure = true

    private var collapsed = true

    /**
     * Line limit while collapsed, and also the threshold above which the icon appears.
     */
    private var maxLines = DEFAULT_MAX_LINES

    init {
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        // With attrs null (view built in code), maxLines stays 3 and both drawables stay null.
        attrs?.let {
            // 数字为 ExpandableTextView styleable 中的属性下标
            context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView).apply {
                maxLines = getInt(2, DEFAULT_MAX_LINES)
                expandDrawable = getDrawable(1)
                collapseDrawable = getDrawable(0)
                textColor = getColor(4, this@ExpandableTextView.resources.getColor(R.color.text_gray))
                textSize = getDimension(5, 14F)
                if (expandDrawable == null) {
                    expandDrawable = this@ExpandableTextView.resources.getDrawable(R.mipmap.down_m_gr)
                }
                if (collapseDrawable == null) {
                    collapseDrawable = this@ExpandableTextView.resources.getDrawable(R.mipmap.down_m_or)
                }
            }.recycle()
        }
    }

    /**
     * Null or empty text hides the whole view; needsMeasure makes the next measure pass recount
     * lines.
     */
    fun setText(text: CharSequence?) {
        needsMeasure = true
        mTextView.text = text
        visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        requestLayout()
    }

    /**
     * Emptiness is judged after the resource resolves, the same as in the CharSequence overload.
     */
    fun setText(@StringRes textId: Int) {
        needsMeasure = true
        mTextView.setText(textId)
        visibility = if (TextUtils.isEmpty(mTextView.text)) View.GONE else View.VISIBLE
        requestLayout()
    }

    fun getText(): CharSequence? {
        return mTextView.text
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    private fun setupViews() {
        mIvButton = ImageView(context)
        mTextView = TextView(context)
        val layoutParams: LayoutParams
        // Vertical: the text spans the full width and its height comes from weight 1. Horizontal:
        // the text takes the width left beside the icon.
        if (orientation == VERTICAL) {
            mTextView.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.p24), 0)
            mIvButton.setPadding(resources.getDimensionPixelSize(R.dimen.p24), 0, resources.getDimensionPixelSize(R.dimen.p24), 0)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        } else {
            mTextView.setPadding(0, 0, 0, 0)
            mTextView.setPadding(0, resources.getDimensionPixelSize(R.dimen.p24), resources.getDimensionPixelSize(R.dimen.p24), 0)
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        layoutParams.weight = 1f
        mTextView.layoutParams = layoutParams
        textColor?.let {
            mTextView.setTextColor(it)
        }
        textSize?.let {
            mTextView.textSize = it
        }
        val bLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = resources.getDimensionPixelSize(R.dimen.p12)
            gravity = Gravity.CENTER
        }
        mIvButton.layoutParams = bLayoutParams
        // Taps on the text and on the icon both reach onClick, so tapping the text toggles too.
        mTextView.setOnClickListener(this)
        mTextView.ellipsize = TextUtils.TruncateAt.END
        mTextView.setTextColor(resources.getColor(R.color.light_black))
        // The icon starts matching the initial state: expandDrawable while collapsed.
        if (collapsed) {
            mIvButton.setImageDrawable(expandDrawable)
        } else {
            mIvButton.setImageDrawable(collapseDrawable)
        }
        mIvButton.setOnClickListener(this)
        addView(mTextView)
        addView(mIvButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!needsMeasure || visibility == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        needsMeasure = false
        //指定按钮的初始状态为不可见
        mIvButton.visibility = View.GONE
        //指定TextView的最大行数，默认为MAX
        mTextView.maxLines = Integer.MAX_VALUE

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: maxLines 3 and text wrapping to 5 lines. While collapsed, the text is clamped
        // to 3 lines, the icon shows, and the second measure includes both changes. Text of 2
        // lines leaves the icon GONE.
        if (mTextView.lineCount > maxLines) {
            if (collapsed) {
                mTextView.maxLines = maxLines
            }
            //指定按钮的状态为可见
            mIvButton.visibility = View.VISIBLE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onClick(v: View?) {
        // A hidden icon means the text fits, so taps do nothing.
        if (mIvButton.visibility == View.VISIBLE) {
            collapsed = !collapsed
            if (collapsed) {
                mIvButton.setImageDrawable(expandDrawable)
            } else {
                mIvButton.setImageDrawable(collapseDrawable)
            }
            // Stores the new state under position only when checkedStates is set; when it is null,
            // nothing is recorded.
            checkedStates?.put(position, collapsed)

            if (collapsed) {
                mTextView.maxLines = maxLines
            } else {
                mTextView.maxLines = mTextView.lineCount
            }

        }
    }

    companion object {
        /**
         * Default collapsed line limit, used when the attribute is absent.
         */
        private const val DEFAULT_MAX_LINES = 3
    }
}
