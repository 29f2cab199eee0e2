/*
 * Shows a list of price types and returns the one the user taps to the caller. onCreate reads the
 * currently chosen type id from the intent, and setupViews puts a PriceTypeAdapter into the
 * recycler view. The adapter marks the row whose type matches that id. A tap puts the chosen id
 * and name into the result intent and closes the screen.
 */
package xyz.taldelia.biz.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.util.PriceTypes;

import xyz.renranex.utils.PriceTypeUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.RecyclerAdapter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SelectPriceTypeActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.hint)
    TextView hint;

    private SelectPriceTypeActivity.PriceTypeAdapter adapter;
    /**
     * Price type id passed in under "selectID", or 0 when absent; the adapter compares each row's
     * type against it.
     */
    private long selectedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is true, the screen only calls LoginActivity.start and sets up no layout
        // or list.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_common_list);
            selectedId = getIntent().getLongExtra("selectID", 0);
            setupViews();
        }
    }

    private void setupViews() {
        // The progress bar and hint stay hidden because the adapter gets its whole list in one
        // call when it is built.
        pb.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
        simpleTextActionBar.setTitle(getString(R.string.default_price));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The cast requires the recycler view's layout params to be RelativeLayout params. The top
        // margin comes from the p20 dimension.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.p20), 0, 0);
        adapter = new SelectPriceTypeActivity.PriceTypeAdapter();
        adapter.setOnItemClickListener(clickListener);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Created with the activity, before onCreate runs, but it reads adapter only when a row is
     * tapped, by which time setupViews has set it.
     */
    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            PriceTypes type = adapter.getPriceType(position);
            long selectID = 0;
            String priceName = "";
            // An out-of-range position sends back id 0 and an empty name instead of failing.
            if (type != null) {
                selectID = type.getType();
                priceName = type.getValue();
            }

            // The result must be set before onBackPressed closes the screen. The id goes back
            // under "selectID" and the name under "ProductPrice".
            setResult(RESULT_OK, new Intent().putExtra("selectID", selectID).putExtra("ProductPrice",
					priceName));
            onBackPressed();

        }
    };

    class PriceTypeAdapter extends RecyclerAdapter<SelectPriceTypeActivity.AdapterViewHolder> {
        /**
         * Loaded once when the adapter is built, with the activity as context, so a changed list
         * needs a new adapter.
         */
        List<PriceTypes> priceTypes = PriceTypeUtil.getPriceTypes(SelectPriceTypeActivity.this);


        public PriceTypes getPriceType(int position) {
            // Returns null for -1, for a null list and for indexes past the end.
            return (position != -1 && priceTypes != null && position < priceTypes.size()) ? priceTypes.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return priceTypes != null ? priceTypes.size() : 0;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_price, parent, false);
        }

        @Override
        public void bindHolder(@NonNull SelectPriceTypeActivity.AdapterViewHolder holder, int position) {
            PriceTypes type = getPriceType(position);
            if (type != null) {
                // Only the row whose type equals selectedId shows the check mark. The others are
                // set GONE so a recycled row loses it.
                holder.ivSelected.setVisibility(type.getType() == selectedId ? View.VISIBLE : View.GONE);
                holder.tvName.setText(type.getValue());
            }
        }

        @Override
        public SelectPriceTypeActivity.AdapterViewHolder createHolder(View view, int viewType) {
            return new SelectPriceTypeActivity.AdapterViewHolder(view);
        }

    }


    /**
     * Inner rather than static, so each holder keeps a reference to the activity.
     */
    class AdapterViewHolder extends RecyclerAdapter.ViewHolder {

        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.tv_name)
        TextView tvName;

        AdapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
