/*
 * Feeds a RecyclerView with a customer list in one of two shapes. With the header shown, the first
 * customer gets a top row, the others follow as customer rows, and a last row shows how many
 * customers come after the first. With the header hidden, every customer is a plain row.
 * getItemCount and getItemViewType pick the row kind from the position, createItemView and
 * createHolder choose layout and holder from that kind, and bindHolder fills the row and
 * highlights names matching the ShoppingCart customer.
 */
package xyz.taldelia.biz.customer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.filestorage.FileType;
import kp.util.Address;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.widget.RecyclerAdapter;
import xyz.taldelia.R;
import xyz.taldelia.common.ShoppingCart;

public class NewCustomerListAdapter extends RecyclerAdapter<RecyclerAdapter.ViewHolder> {

    /**
     * When true, no top or count row is added and positions map one-to-one onto customers. A
     * change takes effect on the next full refresh, such as a setCustomers call.
     */
    private boolean headerHidden;
    /**
     * Turns on matching row names against the cart's current customer; it is set only through the
     * constructor.
     */
    private boolean highlightSelected;
    private List<Customer> customers;

    public void setHeaderHidden(boolean headerHidden) {
        this.headerHidden = headerHidden;
    }

    public NewCustomerListAdapter() {
        this(false);
    }

    public NewCustomerListAdapter(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    /**
     * Keeps the caller's list reference itself and redraws every row. Until this is called the
     * list is null and the adapter has no rows.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
        notifyDataSetChanged();
    }

    public Customer getCustomer(int position) {
        // Returns null for -1, for a null list and for positions past the end. Positions are not
        // shifted for the header: position 1 reads customers.get(1), the first row after the top.
        return position != -1 && customers != null && position < customers.size() ? customers.get(position) : null;
    }

    @Override
    public int getItemCount() {
        if (customers == null) {
            return 0;
        }
        // Example with 5 customers: hidden gives 5 rows, and shown gives 6, at positions 0 to 5.
        if (headerHidden) {
            return customers.size();
        } else {
            // one extra row for the customer count footer
            return customers.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerHidden) {
            return ViewType.ITEM_TYPE_BODY.ordinal();
        } else if (position == 0) {
            return ViewType.ITEM_TYPE_TOP.ordinal();
        } else if (position == getItemCount() - 1) {
            return ViewType.ITEM_TYPE_COUNT.ordinal();
        } else {
            return ViewType.ITEM_TYPE_BODY.ordinal();
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Top and count rows share one layout; bindGeneral hides the parts each of them does not
        // use.
        if (viewType == ViewType.ITEM_TYPE_TOP.ordinal() || viewType == ViewType.ITEM_TYPE_COUNT.ordinal()) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_customer_list_1, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
        }
    }

    @Override
    public void bindHolder(ViewHolder cholder, int position) {

        // Read once per bind, so a change to the cart's customer shows only after rows are bound
        // again, for example through setCustomers.
        Customer selected = ShoppingCart.getInstance().getCustomer();
        if (getItemViewType(position) == ViewType.ITEM_TYPE_TOP.ordinal() || getItemViewType(position) == ViewType.ITEM_TYPE_COUNT.ordinal()) {
            final GeneralHolder holder = (GeneralHolder) cholder;
            // Both general rows get the first customer. For the count row, position - 1 is the
            // number of customers after the first: with 5 customers the count row sits at position
            // 5 and shows 4. The top row ignores the count.
            holder.bindGeneral(position == 0, position - 1, customers.get(0));
            if (highlightSelected) {
                // With no customer in the cart the top row counts as selected, so the first
                // customer is highlighted by default.
                if (selected == null) {
                    holder.tvName.setSelected(true);
                } else if (selected.getCustomerId() == customers.get(0).getCustomerId()) {
                    holder.tvName.setSelected(true);
                } else {
                    holder.tvName.setSelected(false);
                }
            }
        } else {

            final CustomerHolder holder = (CustomerHolder) cholder;
            // Body rows index customers directly by position, so with the header shown
            // customers.get(0) appears only in the top row.
            Customer customer = getCustomer(position);
            holder.bindCustomer(customer);

            // Every body bind sets the selected state one way or the other, which clears a
            // highlight left on a recycled row.
            if (highlightSelected && selected != null && customer != null && selected.getCustomerId() == customer.getCustomerId()) {
                holder.tvName.setSelected(true);
            } else {
                holder.tvName.setSelected(false);
            }
        }
    }

    @Override
    public ViewHolder createHolder(View view, int viewType) {
        if (viewType == ViewType.ITEM_TYPE_TOP.ordinal() || viewType == ViewType.ITEM_TYPE_COUNT.ordinal()) {
            return new GeneralHolder(view);
        } else {

            return new CustomerHolder(view);
        }
    }

    /**
     * Holder for both the top and the count rows; which of the two it shows is set on every bind
     * by bindGeneral.
     */
    static class GeneralHolder extends ViewHolder {
        @BindView(R.id.ll_top)
        LinearLayout llTop;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_trade_last)
        TextView tvTradeLast;
        @BindView(R.id.v_line1)
        View v_line1;
        @BindView(R.id.v_line2)
        View v_line2;
        @BindView(R.id.tv_customer_count)
        TextView tv_customer_count;

        public GeneralHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            // Clicks go on to the base handler only while the count text is hidden. The top row
            // and an empty count row pass clicks on, and a count row showing a number does not.
            if (tv_customer_count.getVisibility() != View.VISIBLE) {
                super.onClick(v);
            }
        }

        public void bindGeneral(boolean top, int count, Customer customer) {
            if (top) {
                // status value of the walk-in customer
                if (customer.getStatus() == 131072L) {
                    tvName.setText(itemView.getContext().getString(R.string.individual_traveler));
                } else {
                    tvName.setText(customer.getName());
                }
                // Every visibility is set in both branches because the same holder may be reused
                // for the other row kind.
                tv_customer_count.setVisibility(View.GONE);
                v_line1.setVisibility(View.VISIBLE);
                v_line2.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.VISIBLE);
            } else {
                llTop.setVisibility(View.GONE);
                v_line1.setVisibility(View.GONE);
                v_line2.setVisibility(View.GONE);
                // A count of 0, as with a list of one customer, hides the count text and leaves an
                // empty row.
                if (count > 0) {
                    tv_customer_count.setVisibility(View.VISIBLE);
                    // The number comes before the localized customer_count text, for example 4
                    // followed by that text.
                    tv_customer_count.setText(count + tv_customer_count.getContext().getString(R.string.customer_count));
                } else {
                    tv_customer_count.setVisibility(View.GONE);
                }
            }
        }
    }

    static class CustomerHolder extends ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.tv_remark)
        public TextView tvRemark;
        @BindView(R.id.tv_phone)
        public TextView tvPhone;
        @BindView(R.id.tv_creator)
        public TextView tvCreator;
        @BindView(R.id.iv_customer_local)
        public ImageView ivCustomerLocal;
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.ll_address)
        LinearLayout llAddress;
        @BindView(R.id.ll_remark)
        LinearLayout llRemark;


        /**
         * Format string read once per holder and reused on every bind. It takes the name first and
         * the corporation second.
         */
        String nameFormat;

        public CustomerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            nameFormat = itemView.getContext().getString(R.string.customer_name_format);
        }

        @SuppressLint("SetTextI18n")
        public void bindCustomer(Customer customer) {
            // A null customer leaves every view as it was.
            if (customer != null) {
                String name, address, remark, contactName;
                name = customer.getName();
                // With a corporation, name and corporation go through nameFormat; otherwise only
                // the plain name is shown.
                if (TextUtils.isEmpty(customer.getCorporation())) {
                    tvName.setText(name);
                } else {
                    tvName.setText(String.format(nameFormat, customer.getName(), customer.getCorporation()));
                }
                // Only the first address is shown: the text AddressFormatter builds for it,
                // followed by that entry's own address text.
                if (customer.getAddresses() == null || customer.getAddresses().getAddressCount() <= 0) {
                    address = "";
                } else {
                    Address a = customer.getAddresses().getAddress(0);
                    address = AddressFormatter.format(a) + a.getAddress();
                }
                // INVISIBLE rather than GONE keeps the row the same height whether or not an
                // address or a remark exists.
                llAddress.setVisibility(TextUtils.isEmpty(address) ? View.INVISIBLE : View.VISIBLE);
                llRemark.setVisibility(TextUtils.isEmpty(customer.getRemark()) ? View.INVISIBLE : View.VISIBLE);
                tvAddress.setText(address);
                remark = customer.getRemark();
                tvRemark.setText(remark);
                // Looks the creator up among the corporation's staff; an unknown id gives null,
                // which is handled below.
                Staff creator = DataManager.getInstance().getCorporationManager().getStaffById(customer.getCreatorId());
                tvPhone.setText(customer.getPhone());
                if (creator != null) {
                    contactName = creator.getName();
                    tvCreator.setText(contactName);
                } else {
                    // Set to empty so a recycled row does not keep the previous customer's
                    // creator.
                    tvCreator.setText("");
                }
                if (customer.getLocal()) {
                    ivCustomerLocal.setVisibility(View.VISIBLE);
                } else {
                    ivCustomerLocal.setVisibility(View.GONE);
                }
                // The same mipmap is passed for both placeholder arguments.
                ImageLoader.getInstance().showImageWithPlaceholders(FileType.AVATAR, customer.getAvatar(),
                        R.mipmap.customer_avatar,
                        R.mipmap.customer_avatar, ivAvatar);

            }
        }
    }

    /**
     * Row kinds. Their ordinals are the view-type integers handed to the RecyclerView, which is
     * why every check compares against ordinal().
     */
    public enum ViewType {
        ITEM_TYPE_TOP,
        ITEM_TYPE_BODY,
        ITEM_TYPE_COUNT
    }
}
