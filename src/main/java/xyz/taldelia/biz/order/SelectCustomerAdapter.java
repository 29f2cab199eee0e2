/*
 * Shows one RecyclerView list mixing letter headings and customer names, where each item's
 * letterItem flag picks its view type, layout and holder. createItemView keeps the view it
 * inflates in a field that createItemViewHolder then wraps, so for a given type the view must be
 * created just before its holder. getPositionForLetter supports jumping from a letter index to the
 * first matching row.
 */
package xyz.taldelia.biz.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class SelectCustomerAdapter extends BaseRecyclerAdapter{
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the caller and
     * adapter share it.
     */
    private List<SelectCustomerItem> items = new ArrayList<>();

    private Context context;
    private View customerView;
    private View letterView;
    private final LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType){
        return createItemViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The cast assumes every holder here was built by createItemViewHolder, which only returns
        // BaseViewHolder subclasses.
        bindItem((BaseViewHolder)holder,position);
    }

    public enum ItemType{
        ITEM_TYPE_LETTER,
        ITEM_TYPE_TEXT
    }

    public SelectCustomerAdapter(Context context, List<SelectCustomerItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the first index whose letter's uppercased first character equals the given code, or
     * -1; with items [A heading, Alice, B heading] and 'B' it returns 2. Each item scanned needs a
     * non-empty letter, and lowercase codes never match.
     */
    public int getPositionForLetter(int  letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).getLetter().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so reordering ItemType changes the numbers that
        // createItemView and createItemViewHolder compare against.
        return items.get(position).isLetterItem() ? ItemType.ITEM_TYPE_LETTER.ordinal() :
                ItemType.ITEM_TYPE_TEXT.ordinal();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType){
        // Letter headings and customer rows use separate layouts; any view type other than the
        // letter ordinal falls through to the customer layout.
        if (viewType == ItemType.ITEM_TYPE_LETTER.ordinal()){
            letterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_letter_item,parent,false);
            return letterView;
        }
        customerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_customer_item,parent,false);
        return customerView;
    }

    // Holders wrap the view last inflated for their type by createItemView
    public BaseViewHolder createItemViewHolder(View view, int viewType){
        return (viewType == ItemType.ITEM_TYPE_LETTER.ordinal()) ? new LetterViewHolder(letterView):new CustomerViewHolder(customerView);
    }

    public void bindItem(BaseViewHolder holder, int position){
        // Headings show the item's letter and customer rows its name; a holder of any other class
        // is left untouched.
        if (holder instanceof LetterViewHolder){
            String letter = items.get(position).getLetter();
            ((LetterViewHolder) holder).mSelectLetter.setText(letter);
        }else if (holder instanceof CustomerViewHolder){
            String name = items.get(position).getName();
            ((CustomerViewHolder) holder).selectCustomerName.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LetterViewHolder extends BaseViewHolder {
        @BindView(R.id.select_letter)
        TextView mSelectLetter;

        public LetterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class CustomerViewHolder extends BaseViewHolder {
        @BindView(R.id.select_name)
        TextView selectCustomerName;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
