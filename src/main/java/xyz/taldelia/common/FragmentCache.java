/*
 * Keeps one lazily created fragment for each of three known tags, so asking for the same tag again
 * returns the same instance. restoreState replaces those cached references with fragments the
 * FragmentManager already holds under tags saved in a Bundle, so later lookups reuse them instead
 * of creating new ones.
 */
package xyz.taldelia.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import xyz.taldelia.biz.home.MoreListFragment;
import xyz.taldelia.biz.hotspot.HotspotFragment2;
import xyz.taldelia.biz.rank.RankFragment2;

public class FragmentCache {
    private final FragmentManager fragmentManager;
    private Fragment hotspotFragment;
    private Fragment rankFragment;
    private Fragment moreListFragment;

    public FragmentCache(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns null for any tag other than the three handled cases. A known tag creates its
     * fragment only when the cached field is null.
     */
    public Fragment getOrCreateFragment(String fragmentTag) {
        Fragment fragment = null;
        switch (fragmentTag) {
            case "HotspotFragment":
                if (hotspotFragment == null) {
                    hotspotFragment = new HotspotFragment2();
                }
                fragment = hotspotFragment;
                break;
            case "RankFragment":
                if (rankFragment == null) {
                    rankFragment = new RankFragment2();
                }
                fragment = rankFragment;
                break;
            case "MoreListFragment":
                if (moreListFragment == null) {
                    moreListFragment = new MoreListFragment();
                }
                fragment = moreListFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    /** Re-attaches fragments whose tags were saved in the given state. */
    public void restoreState(Bundle state) {
        // A null bundle leaves every cached field unchanged.
        if (state != null) {
            if (!TextUtils.isEmpty(state.getString("HotspotFragment"))) {
                // If the manager has no fragment with that tag, findFragmentByTag returns null.
                // The field is then cleared, and the next getOrCreateFragment call builds a new
                // fragment. A missing or empty saved tag skips the lookup and keeps the current
                // field.
                hotspotFragment = fragmentManager.findFragmentByTag(state.getString("HotspotFragment"));
            }
            if (!TextUtils.isEmpty(state.getString("RankFragment"))) {
                rankFragment = fragmentManager.findFragmentByTag(state.getString("RankFragment"));
            }
            if (!TextUtils.isEmpty(state.getString("MoreListFragment"))) {
                moreListFragment = fragmentManager.findFragmentByTag(state.getString("MoreListFragment"));
            }
        }
    }
}
