/*
 * Supplies the rows of the customer list. The item count is set from outside through setCount, and
 * each bind asks the presenter for the Customer at that position, so the adapter holds no customer
 * data of its own. Each row shows name, corporation, phone and an avatar. It shows its check icon
 * only while the activity's static editMode is on, and has an accept label that switches to an
 * added look once tapped.
 */
package xyz.taldelia.biz.customer.newCustomer;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import kp.corporation.Customer;

import xyz.renranex.glide.ImageLoader;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * 新增客户Adapter
 */

public class NewCustomerAdapter extends BaseRecyclerAdapter<NewCustomerAdapter.NewCustomerViewHolder> {
    private NewCustomerContract.Presenter presenter;
    /**
     * Stays zero until setCount is called, so the list shows no rows while the count is still
     * loading.
     */
    private int count = 0;

    public NewCustomerAdapter(NewCustomerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setCount(int count) {
        this.count = count;
        // Rebinds every row so the new count, and the positions it allows, take effect.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_new_customer, parent, false);
    }

    @Override
    public void onBindViewHolder(NewCustomerViewHolder holder, int position) {
        // Positions run from 0 to count minus one; the presenter maps each one onto its customer
        // manager.
        Customer customer = presenter.getCustomer(position);
        holder.bind(customer);
    }

    @Override
    public NewCustomerViewHolder createViewHolder(View view, int viewType) {
        return new NewCustomerViewHolder(view);
    }


    static class NewCustomerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.head_image)
        CircleImageView headImage;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_corporation)
        TextView tvCorporation;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_accept)
        TextView tvAccept;
        @BindView(R.id.iv_check)
        ImageView ivCheck;

        public NewCustomerViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the item view; they stay null until this line runs.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Customer customer) {
            // editMode is read on every bind, so a toggle followed by a data change notification
            // updates all rows at once.
            if (NewCustomerActivity.editMode) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            tvName.setText(customer.getName());
            tvCorporation.setText(customer.getCorporation());
            tvPhone.setText(customer.getPhone());

            // Every row loads the same fixed image URL into its avatar, whatever the customer.
            ImageLoader.getInstance().showUrlImage("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1488872164958&di=72476ca89bb6bbd94308f4cf0b86c6d6&imgtype=0&src=http%3A%2F%2Fimg15.3lian.com%2F2015%2Ff1%2F134%2Fd%2F25.jpg", headImage);

            // A new listener is set on every bind because holders are reused. Background, text and
            // color that an earlier tap changed are reset to the layout's.
            tvAccept.setBackgroundResource(R.drawable.bg_orange_stroke);
            tvAccept.setText(R.string.crm_accept);
            tvAccept.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.order_debt_orange));
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // Dropping the listener makes later taps on this row do nothing until the next
                    // bind installs a new one.
                    tv.setOnClickListener(null);
                    tv.setBackgroundResource(R.color.transparency);
                    // Nothing is sent to the presenter here; the added state exists only on this
                    // view.
                    tv.setText(MyApplication.getAppResources().getString(R.string.Added));
                    tv.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.light_gray));
                }
            });
        }
    }
}
