/*
 * Android data-binding adapters for XML attributes: "visible" toggles visibility, "htmlText"
 * renders HTML, "dateMillis" formats a timestamp using a pattern stored in the view's tag, and
 * "adapter" attaches a RecyclerView adapter.
 */
package xyz.taldelia.framework.binding

import android.annotation.SuppressLint
import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date

object BindingAdapters {
    @JvmStatic
    @BindingAdapter("visible")
    fun setVisible(view: View, visible: Boolean) {
        // False maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout
        // space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("htmlText")
    fun setHtmlText(view: TextView, text: String) {
        // Newlines are removed before parsing, so line breaks come only from the HTML markup.
        view.text = Html.fromHtml(text.replace("\n", ""))
    }

    /**
     * Formats [mills] with the date pattern stored in the view's tag.
     */
    @JvmStatic
    @BindingAdapter("dateMillis")
    @SuppressLint("SimpleDateFormat")
    fun setDateMillis(view: TextView, mills: Long) {
        val pattern = view.tag.toString()
        // An empty tag pattern leaves the existing text unchanged.
        if (pattern.isNotEmpty()) {
            view.text = SimpleDateFormat(pattern).format(Date(mills))
        }
    }

    @JvmStatic
    @BindingAdapter("adapter")
    fun setRecyclerAdapter(view: RecyclerView, adapter: RecyclerView.Adapter<*>?) {
        // Passing null detaches the current adapter.
        view.adapter = adapter
    }
}
