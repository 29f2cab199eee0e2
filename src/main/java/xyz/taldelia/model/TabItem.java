/*
 * Adapts a plain title string to the tab layout's entry interface and reports no selected or
 * unselected icon resource.
 */
package xyz.taldelia.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Only the title varies; both icons are always 0 (none).
 */
public class TabItem implements CustomTabEntity {

    /**
     * Public and mutable; a change shows on the next getTabTitle call.
     */
    public String title;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
