/*
 * Shows finances as a flat list in which each day section is a header row followed by its finance
 * rows. setData lays the sections out into flat positions and records each header's position in
 * dateHeaders. getFinance and setFinance map a flat position back to a section and an index.
 * getItemViewType picks a row kind from header positions and finance fields, and
 * IncomeDetailViewHolder.bind fills a row from the finance plus lookups through DataManager.
 * findPositionForDate searches the header titles for a date, and every lookup relies on setData
 * having built dateHeaders.
 */
package xyz.taldelia.biz.income.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.corporation.Customer;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Finance;
import kp.order.Order;
import kp.order.StockOrder;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class IncomeDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * Total flat rows: every finance plus one header per section. It stays 0 until setData
     * receives a non-empty map.
     */
    private int itemCount = 0;
    private Map<String, List<Finance>> financesByDate;
    /**
     * Maps the flat position of each header row to its section title, in section order; it is null
     * when there is no data.
     */
    private Map<Integer, String> dateHeaders;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Built from the same mm_dd resource as the presenter's day key, so a date formatted here
     * matches the start of a header title.
     */
    private SimpleDateFormat dateFormat;
    private String dateFormatPattern;
    private String customerNameFormat;
    private int currencyType;

    public IncomeDetailAdapter(int currencyType, Context context) {
        this.currencyType = currencyType;
        customerNameFormat = context.getString(R.string.customer_name_format);
        dateFormatPattern = context.getString(R.string.mm_dd);
        dateFormat = new SimpleDateFormat(dateFormatPattern);
    }

    public void setData(Map<String, List<Finance>> financesByDate) {
        this.financesByDate = financesByDate;
        itemCount = 0;
        if (financesByDate == null || financesByDate.size() <= 0) {
            itemCount = 0;
            dateHeaders = null;
        } else {
            dateHeaders = new LinkedHashMap<>();
            // Each section takes its size plus one header row, and the running count before a
            // section is its header's position. For example, sections of 2 and 3 finances give
            // headers at 0 and 3 and an itemCount of 7.
            for (Map.Entry<String, List<Finance>> entry : financesByDate.entrySet()) {
                dateHeaders.put(itemCount, entry.getKey());
                itemCount += (entry.getValue().size() + 1);
            }
        }

        // Redraws the whole list, since any position may have moved.
        notifyDataSetChanged();
    }

    /**
     * Maps a flat position to its finance by taking the last header before it. With headers at 0
     * and 3, position 5 gives index 5 - 3 - 1 = 1 in the second section. The position must be a
     * finance row: at a header position the previous section is chosen and the index runs past its
     * end, and at 0 the default Finance is returned. dateHeaders must be non-null.
     */
    Finance getFinance(int position) {
        Map.Entry<Integer, String> section = null;
        for (Map.Entry<Integer, String> header : dateHeaders.entrySet()) {
            // Headers are in ascending position order, so the scan can stop at the first header
            // that is not before the position.
            if (header.getKey() < position) {
                section = header;
            } else {
                break;
            }
        }

        if (section != null) {
            int index = position - section.getKey() - 1;
            return financesByDate.get(section.getValue()).get(index);
        }

        return Finance.getDefaultInstance();
    }

    /**
     * Replaces the finance at a row in place by writing into the list held in financesByDate, then
     * redraws only that row. The same position rules as getFinance apply.
     */
    public void setFinance(int position, Finance finance) {
        Map.Entry<Integer, String> section = null;
        for (Map.Entry<Integer, String> header : dateHeaders.entrySet()) {
            if (header.getKey() < position) {
                section = header;
            } else {
                break;
            }
        }

        if (section != null) {
            int index = position - section.getKey() - 1;
            financesByDate.get(section.getValue()).set(index, finance);
        }

        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    // 0 is a date header row; the other values select the row style of a finance item
    @Override
    public int getItemViewType(int position) {
        // The value stays 6 for an order-linked type 1 record created today whose 0x40000 bit is
        // set; every other finance kind is assigned below.
        int type = 6;

        // The header check comes first because getFinance cannot resolve a header position.
        for (Map.Entry<Integer, String> header : dateHeaders.entrySet()) {
            if (header.getKey() == position) {
                type = 0;

                return type;
            }
        }

        Finance finance = getFinance(position);

        // Rows without an order are split by record type and the 0x40000 bit, and rows with an
        // order are split by whether they were created today.
        if (finance.getOrderId() == 0) {
            if (finance.getRecordType() == 1) {
                type = (finance.getStatus() & 0x40000L) == 0 ? 4 : 6;
            } else {
                type = 1;
            }
        } else {
            // Equal yyyy/MM/dd strings mean the record was created on the current calendar day,
            // whatever its time of day.
            String time = DateUtils.format(finance.getCreateTime(), "yyyy/MM/dd");
            String cur = DateUtils.format(new Date().getTime(), "yyyy/MM/dd");
            if (time.equals(cur)) {
                if (finance.getRecordType() == 1) {
                    if ((finance.getStatus() & 0x40000L) == 0) {
                        type = 5;
                    }
                } else {
                    type = 3;
                }
            } else {
                type = 2;
            }
        }

        // createItemView and createViewHolder treat every non-zero type alike, so these values do
        // not change the layout or holder used.
        return type;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_incomedetail, parent, false);
        }
    }

    @Override
    public void onBindViewHolder(final IncomeDetailAdapter.BaseViewHolder holder, int position) {
        // createViewHolder makes a DateHolder only for type 0, so both casts below match the view
        // type.
        if (getItemViewType(position) == 0) {
            DateHolder dateHolder = (DateHolder) holder;
            // dateHeaders is keyed by flat position, so the header row's own position finds its
            // title.
            dateHolder.textView.setText(dateHeaders.get(position));
        } else {
            IncomeDetailViewHolder viewHolder = (IncomeDetailViewHolder) holder;
            Finance finance = getFinance(position);
            viewHolder.bind(finance);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new DateHolder(view);
        } else {
            return new IncomeDetailViewHolder(view);
        }
    }

    class DateHolder extends IncomeDetailAdapter.BaseViewHolder {
        @BindView(R.id.text1)
        TextView textView;

        public DateHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class IncomeDetailViewHolder extends IncomeDetailAdapter.BaseViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_payment)
        TextView tvPayment;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_creator)
        TextView tvCreator;
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        @BindView(R.id.tv_remark1)
        TextView tvRemark1;
        @BindView(R.id.tv_tag)
        TextView tvTag;

        public IncomeDetailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @SuppressLint("SetTextI18n")
        public void bind(Finance finance) {

            tvDate.setText(timeFormat.format(finance.getCreateTime()));


            tvPayment.setText(FinanceUtil.getPaymentName(itemView.getContext(), finance));
            // The 0x40000 status bit, named wx here, drives the payment icon, the remark text and
            // the second remark line below.
            boolean wx = (finance.getStatus() & 0x40000L) != 0;
            if (wx) {
                Drawable drawable = tvPayment.getContext().getResources().getDrawable(R.mipmap.wx_pay);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvPayment.setCompoundDrawables(drawable, null, null, null);
                tvPayment.setCompoundDrawablePadding(tvPayment.getContext().getResources().getDimensionPixelSize(R.dimen.p4));
            } else {
                // Holders are reused, so clearing the icon keeps a row without the bit from
                // showing an earlier row's icon.
                tvPayment.setCompoundDrawables(null, null, null, null);
            }
            // Stays empty unless a matching order or stock order is found; when it is empty,
            // tvRemark falls back to the remark or to the customer id.
            String serialId = "";
            Customer customer;
            // Type 1 records look up an order and a customer, type 3 records look up a stock order
            // and a provider, and all other types leave the name blank.
            if (finance.getRecordType() == 1) {
                Order order = DataManager.getInstance().getOrderManager().findOrder(finance.getOrderId());
                customer = DataManager.getInstance().getCorporationManager().getCustomerById(finance.getCustomerId());
                serialId = order == null ? "" : order.getSerialId();
                // The name stored on the finance is used when the customer is not found. A
                // customer with a corporation, together with a finance name, shows both through
                // customerNameFormat, with the customer name first.
                if (customer == null) {
                    tvCustomerName.setText(finance.getCustomerName());
                } else {
                    if (isDefaultCustomer(customer)) {
                        tvCustomerName.setText(itemView.getResources().getString(R.string.individual_traveler));
                    } else {
                        if (!TextUtils.isEmpty(customer.getCorporation()) && !TextUtils.isEmpty(finance.getCustomerName()))
                            tvCustomerName.setText(String.format(customerNameFormat, finance.getCustomerName(), customer.getCorporation()));
                        else tvCustomerName.setText(finance.getCustomerName());
                    }
                }
            } else if (finance.getRecordType() == 3) {
                StockOrder stockOrder = DataManager.getInstance().getOrderManager().findStockOrder(finance.getStockOrderId());
                Provider provider = DataManager.getInstance().getCorporationManager().getProviderById(finance.getProviderId());
                serialId = stockOrder == null ? "" : stockOrder.getSerialId();
                if (provider == null) {
                    tvCustomerName.setText(finance.getProviderName());
                } else {
                    if (isDefaultProvider(provider)) {
                        tvCustomerName.setText(itemView.getResources().getString(R.string.default_provider));
                    } else {
                        // For providers the corporation is passed first and the finance's provider
                        // name second, the reverse of the customer case. With only a corporation,
                        // the corporation alone is shown.
                        if (!TextUtils.isEmpty(finance.getProviderName()) && !TextUtils.isEmpty(provider.getCorporation()))
                            tvCustomerName.setText(String.format(customerNameFormat, provider.getCorporation(), finance.getProviderName()));
                        else if (!TextUtils.isEmpty(provider.getCorporation())) {
                            tvCustomerName.setText(provider.getCorporation());
                        } else {
                            tvCustomerName.setText(finance.getProviderName());
                        }
                    }
                }
            } else {
                tvCustomerName.setText("");
            }
            tvMoney.setText(MoneyFormatter.format(finance.getAmount(), currencyType, true));

            Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(finance.getCreatorId());
            // The staff name is preferred, and the name stored on the finance is used when the
            // staff member is not found.
            tvCreator.setText(staff == null ? finance.getCreatorName() : staff.getName());
            // Shows the order serial id first. Without one it shows the remark, or for wx rows "C"
            // plus at most the first 12 characters of the customer id; for example, id
            // 12345678901234 gives C123456789012.
            tvRemark.setText(TextUtils.isEmpty(serialId) ? (!wx ? finance.getRemark() : "C" + String.valueOf(finance.getCustomerId()).substring(0, Math.min(12, String.valueOf(finance.getCustomerId()).length()))) : serialId);
            // The second line carries the remark only on wx rows, whose first line shows the
            // serial id or the C-prefixed id instead. It is hidden otherwise.
            if (!wx || TextUtils.isEmpty(finance.getRemark())) {
                tvRemark1.setText("");
                tvRemark1.setVisibility(View.GONE);
            } else {
                tvRemark1.setText(finance.getRemark());
                tvRemark1.setVisibility(View.VISIBLE);
            }
            // The tag is reset before the checks so a reused holder drops an earlier tag. The
            // 0x10000 bit wins over 0x20000 when both are set.
            tvTag.setVisibility(View.GONE);
            if ((finance.getStatus() & 0x10000L) != 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(R.string.edit_order_text);
            } else if ((finance.getStatus() & 0x20000L) != 0) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(R.string.deleted);
            }
        }

    }

    /**
     * Returns the flat position of a header for the given date, or 0 when there is none. A header
     * is chosen when its month and day are before the target's, or when it starts with the
     * formatted target. With sections ordered newest first, this is the target day or the nearest
     * earlier one.
     */
    public int findPositionForDate(Calendar date) {
        // Without data the top position is returned.
        if (dateHeaders == null) return 0;
        // "日" is stripped so the title is the start of its day's header.
        String title = dateFormat.format(date.getTime()).replace("日", "");
        for (Map.Entry<Integer, String> entry : dateHeaders.entrySet()) {
            // Only the text before the first "(" of a header title is parsed, and its digits are
            // read as month and day.
            String headerDate = entry.getValue().substring(0, entry.getValue().indexOf("(")).replace("日", "");
            // All non-digits are dropped, so digits 0305 read as 305. Every header must contain
            // "(" and at least one digit before it, or the parsing throws.
            String tmp1 = headerDate.replaceAll("\\D", "");
            int headerMonthDay = Integer.valueOf(tmp1);

            String tmp2 = title.replaceAll("\\D", "");
            int targetMonthDay = Integer.valueOf(tmp2);

            // If the target's digits read 305 and this header's read 304, the target is later, so
            // this header is returned as the nearest earlier day in newest-first order.
            if (targetMonthDay > headerMonthDay) {
                return entry.getKey();
            }
            // A header for the target day begins with the formatted target, because section titles
            // start with the day key.
            if (entry.getValue().startsWith(title)) {
                return entry.getKey();
            }
        }

        return 0;
    }

    /**
     * The status is tested by exact equality with 131072L, so a status with any other bit also set
     * returns false, as does a null customer.
     */
    private boolean isDefaultCustomer(Customer customer) {
        if (customer != null && customer.getStatus() == 131072L) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same exact status test as isDefaultCustomer, applied to providers.
     */
    private boolean isDefaultProvider(Provider provider) {
        if (provider != null && provider.getStatus() == 131072L) {
            return true;
        }
        return false;
    }

}
