/*
 * Hosts two pages, RevenueFragment and RankFragment2, in a ViewPager and keeps them in step with a
 * CommonTabLayout. Swiping a page selects its tab, and tapping a tab moves to its page. The
 * fragments list is shared with the inner adapter, and its order must match the tab titles,
 * revenue then analysis.
 */
package xyz.taldelia.biz.statistic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import xyz.taldelia.R;
import xyz.taldelia.biz.rank.RankFragment2;
import xyz.taldelia.biz.statistic.revenue.RevenueFragment;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.model.TabItem;

public class StatisticFragment2 extends BaseFragment {
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Backs PagerAdapter; index 0 is the revenue page and index 1 is the analysis page, the same
     * order as the tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_statistic2, container, false);
    }

    /**
     * onStart, onResume and onStop only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }



    private void setupViewPager() {
        // Cleared first because onActivityCreated can run again when the fragment's view is
        // recreated; without this, each run would append two more pages.
        fragments.clear();
        fragments.add(new RevenueFragment());
        fragments.add(new RankFragment2());
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        PagerAdapter mAdapter = new PagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(mAdapter);
        // Page changes update the tab indicator, whether from a swipe or from setCurrentItem.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });

        ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.revenue)));
        tabItems.add(new TabItem(getString(R.string.analysis)));
        tabLayout.setTabData(tabItems);
        // Tab taps move the pager; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * A non-static inner class, so it reads the outer fragment's list. FragmentPagerAdapter calls
     * getItem only for positions its manager has no fragment for yet.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
