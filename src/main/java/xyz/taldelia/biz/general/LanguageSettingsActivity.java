/*
 * Lets the user pick the app language from a list and apply it. The rows come from ConfigManager.
 * The chosen row is held in selectedLanguage as a 1-based type (row index plus one) and compared
 * with originalLanguage, the type read when the screen opened. Tapping a row only moves the check
 * mark. The confirm button either leaves when nothing changed or stores the new type and restarts
 * MainActivity in a fresh task.
 */
package xyz.taldelia.biz.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import kp.common.Language;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Title: LanguageSettingsActivity<br>
 * Description: 语言设置界面<br>
 */

public class LanguageSettingsActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclervVew;

    private LanguageAdapter adapter;
    /**
     * Both values use AppUtil's 1-based type numbering, so type 1 is row 0, type 2 is row 1, and
     * so on.
     */
    private int selectedLanguage;//选中的语言
    private int originalLanguage;//应用打来时的语言

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_language_settings);
            setupViews();
        }
    }

    /**
     * Must run only after setContentView, since it reads the bound action bar and list.
     */
    private void setupViews() {
        simpleTextActionBar.setTitle(getString(R.string.switch_language));
        simpleTextActionBar.rightTitle.setText(R.string.affirm);
        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                applyLanguage();
            }
        });
        recyclervVew.setLayoutManager(new LinearLayoutManager(this));
        recyclervVew.setHasFixedSize(true);
        recyclervVew.setItemAnimator(new DefaultItemAnimator());
        adapter = new LanguageAdapter();
        recyclervVew.setAdapter(adapter);
        // A tap on row p selects type p+1. A tap on the already selected row skips the redraw, and
        // any change redraws every row so the old check mark disappears. Example: tapping row 1
        // while type 3 is selected sets type 2.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedLanguage != position + 1) {
                    selectedLanguage = position + 1;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Type 4 is folded into type 3 before any comparison. A stored 4 therefore shows the check
        // on row 2, and confirming without a change counts as unchanged.
        originalLanguage = AppUtil.getLanguageType();
        if (originalLanguage == 4) {//类型4按类型3处理
            originalLanguage = 3;
        }
        this.selectedLanguage = originalLanguage;
    }

    /**
     * 应用语言
     */
    private void applyLanguage() {
        // When nothing changed the screen simply closes. Otherwise the new type is saved and
        // MainActivity is started with CLEAR_TASK and NEW_TASK, which discards every activity in
        // the task so screens built under the old language do not stay on the back stack. The
        // LanguageSetting extra travels with that intent.
        if (originalLanguage == selectedLanguage) {
            onBackPressed();
        } else {
            AppUtil.setLanguageType(selectedLanguage);
            Intent intent = new Intent(LanguageSettingsActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("LanguageSetting", true);
            startActivity(intent);
        }
    }

    class LanguageAdapter extends BaseRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {

            return createHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GeneralHolder) holder, position);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_language_item, parent, false);
        }

        public GeneralHolder createHolder(View view, int position) {
            return new GeneralHolder(view);
        }

        public void bindHolder(GeneralHolder holder, int position) {
            // The row position goes to ConfigManager as a 0-based index, while the selection check
            // compares against position+1.
            Language language = ConfigManager.getInstance().getLanguage(position);
            //语言名
            holder.tvLanguageName.setText(language.getName());
            //被选中的语言
            holder.ivLanguageSelected.setVisibility(
                    selectedLanguage == position + 1 ? View.VISIBLE : View.GONE);
            //是否是最后一个,就修改线的边距
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            Context context = holder.line.getContext();
            // The last row's divider spans the full width with no margin; every other divider is
            // indented on the left by app_padding. Margins are set on every bind because a
            // recycled holder would otherwise keep the margin from its previous row.
            if (position == getItemCount() - 1) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                int margin = context.getResources().getDimensionPixelSize(R.dimen.app_padding);
                lp.setMargins(margin, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from ConfigManager on each call, so it follows whatever list
            // ConfigManager holds at that moment.
            return ConfigManager.getInstance().getLanguageCount();
        }

        class GeneralHolder extends BaseViewHolder {

            @BindView(R.id.tv_language_name)
            TextView tvLanguageName;
            @BindView(R.id.iv_language_selected)
            ImageView ivLanguageSelected;
            @BindView(R.id.line)
            View line;

            public GeneralHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
