/*
 * Supplies rows for a list of payment entries backed by Android's BaseAdapter. getView inflates
 * adapter_item_payment the first time a row is needed and stores a PaymentViewHolder holding the
 * tv_payment label in the view's tag. On reuse it reads the holder back from the tag instead of
 * searching the view tree again.
 */
package xyz.taldelia.biz.customer.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import xyz.taldelia.R;

public class PaymentAdapter extends BaseAdapter {
    private int count;
    private Context context;

    public PaymentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return "";
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions themselves, so an id is unique only within the current list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PaymentViewHolder viewHolder ;
        // A null view means the list has no recycled row to offer. Otherwise view is one this
        // method returned earlier, so its tag holds a PaymentViewHolder.
        if(view ==null){
            viewHolder = new PaymentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_payment, viewGroup,false);
            viewHolder.tvPayment = (TextView)view.findViewById(R.id.tv_payment);
            view.setTag(viewHolder);
        }else{
            viewHolder = (PaymentViewHolder)view.getTag();
        }
        return view;
    }

    public class PaymentViewHolder{
        TextView tvPayment;
    }
}
