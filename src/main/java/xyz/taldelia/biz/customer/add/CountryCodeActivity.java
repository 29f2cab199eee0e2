/*
 * Shows a searchable list of country codes with a letter index bar, and the adapter returns the
 * tapped entry as this activity's result. The presenter sends data back through two callbacks:
 * showAllCountries for the grouped list and showSearchResult for matches. Both write into the
 * adapter that initViews builds.
 */
package xyz.taldelia.biz.customer.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import kp.common.CountryCode;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ScrollToPositionHelper;
import xyz.taldelia.framework.widget.MyLetterListView;
import xyz.taldelia.framework.widget.StickyHeaderDecoration;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CountryCodeActivity extends BaseActivity implements CountryCodeContract.View2 {

	@BindView(R.id.simpleTextActionBar)
	SimpleActionBar simpleTextActionBar;
	@BindView(R.id.list_letter)
	RecyclerView mRecycleview;
	@BindView(R.id.tv_showletter)
	TextView mShowletter;
	@BindView(R.id.list_letterView)
	MyLetterListView mListLetterView;

	private CountryCodeAdapter adapter;
	private CountryCodeContract.Presenter presenter;
	private ScrollToPositionHelper letterScroller;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When appActive is set, the login screen is started and no layout, presenter or views are
		// set up here.
		if (MyApplication.appActive) {
			LoginActivity.start(this);
		} else {
			setContentView(R.layout.activity_select_code);
			// the presenter registers itself through setPresenter
			new CountryCodePresenter(this);
			// initViews has to run before onConfirm, because the data callbacks write into the
			// adapter that initViews creates.
			initViews();
			presenter.onConfirm();
		}
	}

	private void initViews() {
		simpleTextActionBar.setTitle(getString(R.string.country_code));

		simpleTextActionBar.addSearchBar(false);
		simpleTextActionBar.rightContainer.setVisibility(View.GONE);
		simpleTextActionBar.styleSearchButton();
		simpleTextActionBar.searchInput.setHint(getString(R.string.search));
		simpleTextActionBar.setSearchOnClickListener(new SimpleActionBar.SearchListener() {
			@Override
			public void onSearchOpened() {

			}

			@Override
			public void onSearchTextChanged(String searchInput) {
				// Any non-empty text hides the letter bar and asks for matches, and that result
				// list has no letter rows. Clearing the text shows the bar again and reloads the
				// full grouped list.
				if (!TextUtils.isEmpty(searchInput)) {
					mListLetterView.setVisibility(View.GONE);
					presenter.searchCountryCode(searchInput);
				} else {
					mListLetterView.setVisibility(View.VISIBLE);
					presenter.onConfirm();
				}
			}

			@Override
			public void onSearchConfirmed() {
				// Confirming empties the search box and restores the full list and the index bar.
				simpleTextActionBar.searchInput.setText("");
				mListLetterView.setVisibility(View.VISIBLE);
				presenter.onConfirm();
			}
		});
		mListLetterView.setTextView(mShowletter);
		mListLetterView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				// The touched letter's first character is matched against the header rows. For
				// example, touching B scrolls to the first header whose upper-cased text starts
				// with B. A letter with no header gives -1, and the list stays where it is.
				int position = adapter.positionOfLetter(letter.charAt(0));
				if (position != -1) {
					letterScroller.scrollTo(position);
				}
			}
		});
		StickyHeaderDecoration decoration = new StickyHeaderDecoration();
		decoration.registerHeaderType(CountryCodeAdapter.ItemType.ITEM_TYPE_LETTER.ordinal());
		adapter = new CountryCodeAdapter(this);
		mRecycleview.setLayoutManager(new LinearLayoutManager(this));
		mRecycleview.setHasFixedSize(true);
		mRecycleview.setItemAnimator(new DefaultItemAnimator());
		mRecycleview.setAdapter(adapter);

		// The scroller is created after the adapter is attached. The letter listener above needs
		// both adapter and letterScroller to be set before the first touch.
		letterScroller = new ScrollToPositionHelper(mRecycleview,true,this);
	}

	@Override
	public void setPresenter(CountryCodeContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onIndexSelected(int index) {

	}

	@Override
	public void showAllCountries(List<Object> data) {
		adapter.setItems(data);
	}

	@Override
	public void showSearchResult(List<CountryCode> data) {
		adapter.setCountryCodes(data);
	}

}
