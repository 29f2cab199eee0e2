/*
 * Lets the user pick a customer and returns it to the caller. showCustomers rebuilds two lists
 * with the same indexes: items, which the adapter draws, and rowCustomers, which tells a tap which
 * customer a row holds. Rows are sorted by letter and then by pinyin, and each new letter gets a
 * header row first. Typing reruns showCustomers with the trimmed query. The letter index scrolls
 * to a letter's header through the adapter and ScrollToPositionHelper.
 */
package xyz.taldelia.biz.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Customer;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ScrollToPositionHelper;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.MyLetterListView;

/**
 * Customer picker: the visible customers under letter headers (the first letter of their pinyin,
 * "#" for anything else), a letter index to jump with, and a search box. The chosen customer goes
 * back to the caller as "customer_id" and "customer_name"; the all-customers button sends id -1.
 */
public class SelectCusomterActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_search)
    ClearableEditText mSearchEdit;
    @BindView(R.id.tv_allcustomer)
    Button tvAllcustomer;
    @BindView(R.id.list_letter)
    RecyclerView mRecycleview;
    @BindView(R.id.tv_showletter)
    TextView mShowletter;
    @BindView(R.id.list_letterView)
    MyLetterListView mListLetterView;

    /**
     * Rebuilt in place by showCustomers, since the adapter holds this same list; its rows line up
     * one for one with rowCustomers.
     */
    private final List<SelectCustomerItem> items = new ArrayList<>();
    /** The customer of each row of items; null on letter rows. */
    private final List<Customer> rowCustomers = new ArrayList<>();
    private SelectCustomerAdapter adapter;
    private ScrollToPositionHelper letterScroller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_select_customer);
        initViews();
        // An empty query fills the list with every customer the manager holds.
        showCustomers("");
    }

    private void initViews() {
        mToolbar.setTitle(R.string.orders_select_customer);
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAllcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the id the caller gets for the all-customers choice.
                finishWith(-1L, getString(R.string.orders_all_customers));
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a query of only spaces count as empty, so the full list and the
                // index come back.
                String query = s.toString().trim();
                // Search results keep their letter headers, but the index only helps on the full
                // list.
                mListLetterView.setVisibility(TextUtils.isEmpty(query) ? View.VISIBLE : View.GONE);
                showCustomers(query);
            }
        });

        adapter = new SelectCustomerAdapter(this, items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Header rows and positions beyond rowCustomers are ignored, so only a customer
                // row ends the screen.
                if (position < rowCustomers.size() && rowCustomers.get(position) != null) {
                    Customer customer = rowCustomers.get(position);
                    finishWith(customer.getCustomerId(), customer.getName());
                }
            }
        });
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
        mRecycleview.setAdapter(adapter);
        letterScroller = new ScrollToPositionHelper(mRecycleview, true, this);

        mListLetterView.setTextView(mShowletter);
        mListLetterView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // getPositionForLetter returns -1 when no header for that letter exists, in which
                // case the list does not move.
                int position = adapter.getPositionForLetter(Character.toUpperCase(letter.charAt(0)));
                if (position != -1) {
                    letterScroller.scrollTo(position);
                }
            }
        });
    }

    /** Rebuilds the rows from the customers matching query (all visible customers when empty). */
    @SuppressWarnings("unchecked")
    private void showCustomers(String query) {
        CorporationManager corporationManager = DataManager.getInstance().getCorporationManager();
        List<Customer> customers;
        // Null entries from the manager are skipped on the full list only.
        if (TextUtils.isEmpty(query)) {
            customers = new ArrayList<>();
            int count = corporationManager.getCustomerCount();
            for (int i = 0; i < count; i++) {
                Customer customer = corporationManager.getCustomerAt(i);
                if (customer != null) {
                    customers.add(customer);
                }
            }
        } else {
            // Uses only the first element of the search result and copies it, so the sort below
            // does not reorder the manager's list.
            customers = new ArrayList<>((List<Customer>) corporationManager.searchCustomers(query).get(0));
        }
        // Sorting by letter first keeps each header's customers together. With pinyin "bo", "anna"
        // and "ben" the order is anna, ben, bo.
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer a, Customer b) {
                int byLetter = letterOf(a).compareTo(letterOf(b));
                return byLetter != 0 ? byLetter : a.getPinyin().compareToIgnoreCase(b.getPinyin());
            }
        });

        items.clear();
        rowCustomers.clear();
        // With that order the rows become A header, anna, B header, ben, bo. rowCustomers then
        // holds null, anna, null, ben, bo.
        String lastLetter = null;
        for (Customer customer : customers) {
            String letter = letterOf(customer);
            if (!letter.equals(lastLetter)) {
                SelectCustomerItem header = new SelectCustomerItem(letter, letter);
                header.setLetterItem(true);
                items.add(header);
                rowCustomers.add(null);
                lastLetter = letter;
            }
            items.add(new SelectCustomerItem(customer.getName(), letter));
            rowCustomers.add(customer);
        }
        adapter.notifyDataSetChanged();
    }

    /** "A" to "Z" from the pinyin (or the name), else "#", which sorts first as in the index. */
    private static String letterOf(Customer customer) {
        // Falls back to the name when the pinyin is empty. Pinyin "zhang" gives "Z", while a name
        // starting with "3" and no pinyin gives "#".
        String source = !TextUtils.isEmpty(customer.getPinyin()) ? customer.getPinyin() : customer.getName();
        if (!TextUtils.isEmpty(source)) {
            char c = Character.toUpperCase(source.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    private void finishWith(long customerId, String customerName) {
        // The caller reads these two extras; the screen closes right after.
        setResult(RESULT_OK, new Intent()
                .putExtra("customer_id", customerId)
                .putExtra("customer_name", customerName));
        finish();
    }
}
