/*
 * Hosts two alarm lists in a swipeable pager with a matching tab strip: page 0 holds an
 * UnsalableFragment and page 1 a StockAlarmFragment. The pager's page listener and the tab strip's
 * select listener each move the other control, so swiping and tapping stay in step. Both listeners
 * show the search icon only on page 1. The icon's click calls into the page-1 fragment taken from
 * the shared fragments list, which the adapter keeps pointing at the instances the fragment
 * manager actually uses.
 */
package xyz.taldelia.biz.product.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.model.TabItem;

public class ProductAlarmActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    /**
     * Indexed by page position; the order must match the tab titles added in setupTabs and the
     * position-1 checks for the search icon.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true, the login screen is started and no layout is set or bound, so
        // setupTabs, which reads the bound views, is skipped.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_product_alarm);
            ButterKnife.bind(this);
            setupTabs();
        }
    }

    private void setupTabs() {
        // Insertion order fixes the pages: 0 is the unsalable list, 1 is the stock alarm list.
        fragments.add(new UnsalableFragment());
        fragments.add(new StockAlarmFragment());
        AlarmPagerAdapter adapter = new AlarmPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Only the stock alarm page has a search action, so the icon is visible at
                // position 1 and gone at any other position.
                ivSearch.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });

        ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.poor_sales_15)));
        tabItems.add(new TabItem(getString(R.string.sell_within_seven)));
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // When the page changes, setCurrentItem also fires onPageSelected, which repeats
                // the same tab and icon updates.
                viewPager.setCurrentItem(position);
                ivSearch.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The cast expects index 1 to hold a StockAlarmFragment; instantiateItem stores the live
        // instance there, so a fragment restored by the fragment manager is the one searched
        // rather than the one created in setupTabs.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StockAlarmFragment)fragments.get(1)).openSearch();
            }
        });
    }

    public class AlarmPagerAdapter extends FragmentPagerAdapter {

        public AlarmPagerAdapter(FragmentManager fm) {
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment already held by the fragment manager
            // instead of the one from getItem; writing it back into the list keeps later lookups,
            // such as the search click, on the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }
}
