/*
 * Colors the first occurrence of a word in a TextView's text with the app's main color, and
 * reports whether a match was found.
 */
package xyz.taldelia.framework.util;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;

/**
 * 高亮辅助类
 */
public class TextHighlighter {

    public static boolean highlightText(TextView textView, String wordToSpan) {
        // An empty word or empty text returns false and leaves the view untouched.
        if (TextUtils.isEmpty(wordToSpan) || TextUtils.isEmpty(textView.getText())) return false;

        String text = textView.getText().toString();
        // The search is case-sensitive and colors only the first match. For the text "red apple
        // red" and the word "red", the span covers 0 to 3.
        int startIndex = text.indexOf(wordToSpan);

        if (startIndex != -1) {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(text);
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color)),
                    startIndex, startIndex + wordToSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The view's text is replaced by a spanned copy of its plain string, so any earlier
            // styling of the text is lost.
            textView.setText(spannable);
            return true;
        } else {
            return false;
        }
    }
}
