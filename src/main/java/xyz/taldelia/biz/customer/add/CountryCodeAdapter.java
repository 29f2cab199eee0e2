/*
 * Feeds a RecyclerView from one mixed list, in which String items are letter header rows and
 * CountryCode items are selectable rows. The class of an item picks its view type, and the view
 * type picks the layout and the holder. Tapping a country row puts the chosen code in the hosting
 * activity's result and finishes that activity. setItems or setCountryCodes replace the whole
 * list, each copying the given items into this adapter's own list and redrawing every row.
 */
package xyz.taldelia.biz.customer.add;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kp.common.CountryCode;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class CountryCodeAdapter extends BaseRecyclerAdapter {

	/**
	 * Holds only Strings and CountryCode objects, because bindViewHolder casts every non-String
	 * item to CountryCode.
	 */
	private List<Object> items = new ArrayList<>();
	private Activity activity;
	private View letterView;
	private View customerView;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((BaseViewHolder) holder,position);
	}

	public CountryCodeAdapter(Activity activity){
    super();
		this.activity = activity;
	}

	public void setItems(List<Object> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setCountryCodes(List<CountryCode> countryCodes) {
		this.items.clear();
		this.items.addAll(countryCodes);
		notifyDataSetChanged();
	}

	/**
	 * Scans from the top and returns the index of the first String item whose upper-cased first
	 * character equals letter, so a header "b" matches 'B'. Country rows are skipped, and a list
	 * with no headers, such as the one left by setCountryCodes, gives -1. Header Strings must not
	 * be empty, since charAt(0) is read.
	 */
	public int positionOfLetter(int letter) {
		for (int i = 0; i < getItemCount(); i++) {
			Object obj = items.get(i);
			if (obj instanceof String && ((String) obj).toUpperCase().charAt(0) == letter) {
				return i;
			}
		}
		return -1;
	}

  @Override
  public int getItemViewType(int position) {
    // String items map to ordinal 0, and all other items map to ordinal 1.
    return items.get(position) instanceof String ? ItemType.ITEM_TYPE_LETTER.ordinal() : ItemType.ITEM_TYPE_TEXT.ordinal();
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    if (viewType == ItemType.ITEM_TYPE_LETTER.ordinal()) {
      // The inflated view is kept in a field so that the following createViewHolder call can wrap
      // it.
      letterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_letter_item, parent, false);
      return letterView;
    } else {
      customerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_customer_item, parent, false);
      return customerView;
    }
  }

	// uses the view inflated by the last createItemView call of that type
	@Override
	public BaseViewHolder createViewHolder(View itemView, int viewType) {
		if (viewType == ItemType.ITEM_TYPE_LETTER.ordinal()) {
			return new LetterViewHolder(letterView);
		} else {
			return new ViewHolder(customerView);
		}
	}

  public void bindViewHolder(BaseViewHolder customerHolder, int position) {
		if (customerHolder instanceof LetterViewHolder) {
			// A header row shows the item's toString.
			String letter = items.get(position).toString();
			((LetterViewHolder) customerHolder).mSelectLetter.setText(letter);
		} else if (customerHolder instanceof ViewHolder) {
			((ViewHolder) customerHolder).bind((CountryCode) items.get(position));
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public enum ItemType {
		ITEM_TYPE_LETTER,
		ITEM_TYPE_TEXT;
	}

	class LetterViewHolder extends BaseViewHolder {

		@BindView(R.id.select_letter)
		TextView mSelectLetter;

		public LetterViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	class ViewHolder extends BaseViewHolder {

		@BindView(R.id.select_name)
		TextView selectCustomerName;
		@BindView(R.id.country_code)
		TextView countruCode;

		private CountryCode countryCode;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The result carries the code value under "countrycodevalue" and the whole
					// object under "countryCode", with result code 16, and then the activity
					// closes. It reads the item from the last bind, so a row must be bound before
					// it can be tapped.
					Intent intent = new Intent();
					intent.putExtra("countrycodevalue", countryCode.getCountryCode());
					intent.putExtra("countryCode", countryCode);
					activity.setResult(16, intent);
					activity.finish();
				}
			});
		}

		public void bind(CountryCode code) {
			countryCode = code;
			// The code is shown with a plus prefix, so a code of 44 is displayed as +44.
			countruCode.setText("+" + code.getCountryCode());
			selectCustomerName.setText(code.getName());
		}
	}
}
