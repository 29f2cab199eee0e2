/*
 * A radio-group listener that switches between a start and an end date view: the checked side is
 * shown, the other side is hidden, and the hidden side's title view gets a programmatic click.
 */
package xyz.taldelia.framework.widget

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import xyz.taldelia.R

/**
 * Constructor order is end title before start title; callers must pass them in that order.
 */
internal class DateRangeCheckListener(private val startView: View,
                                      private val endView: View,
                                      private val endTitle: TextView,
                                      private val startTitle: TextView)
    : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Any checked id other than the two date buttons is ignored.
        when (checkedId) {
            R.id.rb_start_date -> {
                startView.visibility = View.VISIBLE
                endView.visibility = View.GONE
                endTitle.performClick()
            }

            R.id.rb_end_date -> {
                startView.visibility = View.GONE
                endView.visibility = View.VISIBLE
                startTitle.performClick()
            }
        }
    }
}
