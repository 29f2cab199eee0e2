/*
 * Shows Customer records in a RecyclerView, one row per customer, each inflated from the customer
 * list item layout and filled through CustomerListViewHolder. setCustomers swaps in a new list and
 * redraws every row. On each bind, a row is marked checked and its name selected when highlighting
 * is on and its customer id equals that of the customer held by ShoppingCart.
 */
package xyz.taldelia.biz.customer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kp.corporation.Customer;

import xyz.taldelia.R;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class CustomerListAdapter extends BaseRecyclerAdapter {

    /**
     * Kept as the reference given to setCustomers and null until then, which getItemCount reports
     * as zero rows.
     */
    private List<Customer> customers;
    private boolean highlightSelected;

    /**
     * Handed unchanged to every CustomerListViewHolder this adapter creates.
     */
    private int mode;

    public CustomerListAdapter(boolean highlightSelected, int mode) {
        this.highlightSelected = highlightSelected;
        this.mode = mode;
    }

    @Override
    public BaseViewHolder createViewHolder(View root, int type) {
        return new CustomerListViewHolder(root, mode);
    }

    @Override
    public int getItemCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_customer_list, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCustomer((BaseViewHolder) viewHolder, position);
    }

    /**
     * The cart's customer is read on each bind, so a change of cart customer shows only on rows
     * bound afterwards, for example after setCustomers.
     */
    public void bindCustomer(BaseViewHolder viewHolder, int position) {
        Customer selected = ShoppingCart.getInstance().getCustomer();
        CustomerListViewHolder holder = (CustomerListViewHolder) viewHolder;

        Customer customer = customers.get(position);
        holder.bindData(customer, "");

        // Both branches set the check box and name state because recycled holders keep the state
        // of the row they last showed. With highlighting off, every row is unchecked, even one
        // matching the cart.
        if (highlightSelected && selected != null && selected.getCustomerId() == customer.getCustomerId()) {
            holder.checkBox.setChecked(true);
            holder.tvName.setSelected(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.tvName.setSelected(false);
        }
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
        notifyDataSetChanged();
    }

    /**
     * Positions match row positions, so this follows the order of the list last passed to
     * setCustomers.
     */
    public Customer getCustomer(int position) {
        return customers.get(position);
    }
}
