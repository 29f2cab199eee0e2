/* Stand-in for FlycoTabLayout (H07000223), not served by any registry: only the members this app calls. */
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: another tab ({@link #onTabSelect}) or the current one again. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
