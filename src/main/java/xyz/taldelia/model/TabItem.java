package xyz.taldelia.model;

import com.flyco.tablayout.a.a_2;

/**
 * Only the title varies; b() and c() always return 0.
 */
public class TabItem implements a_2 {

    public String title;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 0;
    }
}
