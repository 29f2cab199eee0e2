/*
 * Adds a horizontal ProgressBar as a child of the WebView, 3 dp high at its top-left, and drives
 * it from the WebChromeClient's progress callback. The bar is hidden once loading reaches 100.
 * Each scroll change goes to the ScrollListener as exactly one of top, bottom or plain scroll.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. Scrolling is
 * reported to a ScrollListener, with separate calls when the top or the bottom is reached.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private ScrollListener scrollListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = Math.round(3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Setting another WebChromeClient later replaces this one, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        // getContentHeight is in CSS pixels; multiplying by the scale gives screen pixels,
        // comparable with getHeight and t.
        float contentHeight = getContentHeight() * getScale();
        // Top is checked first, so content shorter than the view reports top, not bottom. Bottom
        // allows 1 pixel of rounding: content 2000, height 800 and t 1200 give 2000 - 2000 = 0.
        if (t == 0) {
            scrollListener.onScrolledToTop(l, t, oldl, oldt);
        } else if (contentHeight - (getHeight() + t) <= 1) {
            scrollListener.onScrolledToBottom(l, t, oldl, oldt);
        } else {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrolledToTop(int l, int t, int oldl, int oldt);

        void onScrolledToBottom(int l, int t, int oldl, int oldt);
    }
}
