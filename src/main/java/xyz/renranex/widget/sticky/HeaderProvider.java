/*
 * Supplies, for each adapter position, a group title and the view drawn as its header.
 */
package xyz.renranex.widget.sticky;

import android.view.View;

public interface HeaderProvider {
    String getHeaderText(int pos);

    View getHeaderView(int pos);
}
