package xyz.renranex.widget;

import android.view.View;

/**
 * Reports a tap on a list row with the row's position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
