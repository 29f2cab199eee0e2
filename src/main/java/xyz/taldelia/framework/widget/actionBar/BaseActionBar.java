/*
 * Builds a white title bar as a RelativeLayout by asking subclasses for four child views (a left
 * area, a center view, a right area and an extra view) and adding each non-null one in that order.
 * Every constructor runs the same setup. The subclass factory methods are therefore called from
 * inside the superclass constructor, before the subclass's own constructor body or field
 * initializers run.
 */
package xyz.taldelia.framework.widget.actionBar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import xyz.taldelia.R;

/*
 * 标题栏布局
 * 标题栏分为左右labelNames、中间标题栏、下方扩展选项栏
 *
 * 左右labelNames可配置,下方扩展选项栏可空缺
 *
 * */
public abstract class BaseActionBar extends RelativeLayout {

    public final int barId = 0x00000FBE;

    public BaseActionBar(Context context) {
        super(context);
        initViews(context);
    }

    public BaseActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Null results are skipped, so a subclass can leave any of the four slots out. Where each view
     * ends up comes from its own layout rules, not from the order it is added.
     */
    private void initViews(Context context) {
        int bgColor = ContextCompat.getColor(context, R.color.bg_white);
        setBackgroundColor(bgColor);

        RelativeLayout leftLayout = createLeftLayout(context);
        if (leftLayout != null) {
            addView(leftLayout);
        }

        View centerView = createCenterView(context);
        if (centerView != null) {
            addView(centerView);
        }

        RelativeLayout rightLayout = createRightLayout(context);
        if (rightLayout != null) {
            addView(rightLayout);
        }

        View extraView = createExtraView(context);
        if (extraView != null) {
            addView(extraView);
        }

    }


    public abstract RelativeLayout createLeftLayout(Context context);

    public abstract View createCenterView(Context context);

    public abstract RelativeLayout createRightLayout(Context context);

    public abstract View createExtraView(Context context);

}
