/*
 * Feeds a pager from a public, caller-filled fragment list and makes the pager rebuild a page only
 * when its fragment has been flagged.
 */
package xyz.taldelia.biz.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import xyz.taldelia.framework.base.BaseFragment;

public class KPFragmentStatePagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    //设置为POSITION_NONE时，会强制刷新
    @Override
    public int getItemPosition(Object object) {
        // The flag is reset on the way out, so a flagged fragment is rebuilt once rather than on
        // every position query.
        if (object instanceof BaseFragment && ((BaseFragment) object).defaultPrecision == POSITION_NONE) {
            ((BaseFragment) object).defaultPrecision = POSITION_UNCHANGED;
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Past the end returns null: with 2 fragments, position 2 fails the test 2 >= 3.
        return fragments.size() >= position + 1 ? fragments.get(position) : null;
    }

    protected KPFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

}
