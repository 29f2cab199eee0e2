/*
 * Shows a full-width popup that lists date-range choices in a vertical staggered grid and reports
 * which one the user taps. The constructor sets up the grid, six labels from string resources, the
 * spacing and the popup flags. Tapping an item passes its position to the callback and closes the
 * popup. Tapping the popup's root view also closes it. The callback is read only when a tap
 * happens, so setListener may be called at any time.
 */
package xyz.taldelia.framework.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import xyz.renranex.widget.grid.GridSpacingDecoration
import xyz.taldelia.R
import xyz.taldelia.framework.widget.adapter.RecyclerAdapter
import xyz.taldelia.framework.widget.adapter.SingleChoiceAdapter

/**
 * spanCount is given to both the layout manager and the decoration, so their column counts always
 * match. With the default of 3, the six labels fill two rows.
 */
class DateFilterPopup @JvmOverloads constructor(activity: Activity, private val spanCount: Int = 3) {
    private val popView: View = View.inflate(activity, R.layout.popup_window_list, null)
    private val recyclerView: RecyclerView = popView.findViewById<RecyclerView>(R.id.list)!!
    private val spacingDecoration: GridSpacingDecoration
    val adapter = SingleChoiceAdapter<String>(R.layout.item_order_status, R.id.text1)
    val popupWindow: PopupWindow

    /**
     * This stays null until setListener is called. Until then, tapping an item only dismisses the
     * popup.
     */
    private var listener :((Int)-> Unit)? = null

    init {
        // Recycler view setup
        recyclerView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        adapter.setItemsAt(listOf(
                activity.getString(R.string.today1),
                activity.getString(R.string.within_7_days),
                activity.getString(R.string.this_month),
                activity.getString(R.string.last_month),
                activity.getString(R.string.within_3_month),
                activity.getString(R.string.other)),1)
        recyclerView.adapter = adapter
        spacingDecoration = GridSpacingDecoration(
                activity.resources.getDimensionPixelSize(R.dimen.p15),
                activity.resources.getDimensionPixelSize(R.dimen.p25),
                spanCount)
        recyclerView.addItemDecoration(spacingDecoration)
        // Popup Window : Setting
        popupWindow = PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(activity, R.color.translucence_black_color)))
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        // With the background drawable set, these flags let a touch outside the window dismiss it.
        popupWindow.isOutsideTouchable = true
        popView.setOnClickListener { popupWindow.dismiss() }

        adapter.setClickListener(object : RecyclerAdapter.ItemClickListener<String> {
            override fun onItemClick(view: View?, position: Int, item: String?) {
                // The callback runs before the popup is dismissed. Its position indexes whichever
                // list was last given to the adapter.
                listener?.invoke(position)
                popupWindow.dismiss()
            }
        })
    }

    fun setItems(list :List<String>,position: Int){
        adapter.setItemsAt(list,position)
        // The list changes after the adapter is attached, so it is redrawn.
        adapter.notifyDataSetChanged()
    }

    fun setListener(listener:(Int)-> Unit){
        this.listener = listener
    }
}
