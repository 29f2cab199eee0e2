/*
 * Fills the title bar with a left back area, a central text input and a right add button. The left
 * and right containers get fixed ids, so the input's RIGHT_OF and LEFT_OF rules can stretch it
 * across the gap between them. No extra view is supplied, and the child views are exposed as
 * public fields for callers to configure.
 */
package xyz.taldelia.framework.widget.actionBar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.util.DisplayUtils;

public class EditTextActionBar extends BaseActionBar {

    /**
     * These ids are passed to setId so that sibling views can refer to them in RelativeLayout
     * rules.
     */
    private final int navIconId = 0x00000FBF;
    private final int leftLayoutId = 0x00000FC0;
    private final int addButtonId = 0x00000FC1;
    private final int rightLayoutId = 0x00000FC2;

    /**
     * These are assigned by the factory methods while the superclass constructor runs. They keep
     * those values because none of them declares an initializer, which would run afterwards and
     * overwrite them.
     */
    public TextView backIndicator;
    public ImageView navIcon;
    public ImageView addButton;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public EditText editText;

    public EditTextActionBar(Context context) {
        super(context);
    }


    @Override
    public RelativeLayout createLeftLayout(Context context) {
        // The container wraps its content horizontally and fills the bar's height, and a tap
        // anywhere in it goes to BackClickListener.
        leftLayout = new RelativeLayout(context);
        leftLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftLayout.setOnClickListener(new BackClickListener());
        leftLayout.setId(leftLayoutId);


        navIcon = new ImageView(context);
        navIcon.setId(navIconId);
        LayoutParams iconLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(CENTER_VERTICAL);
        navIcon.setLayoutParams(iconLayoutParams);

        backIndicator = new TextView(context);
        backIndicator.setBackgroundResource(R.drawable.back_indicator_selector);
        LayoutParams backIndicatorParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backIndicator.setLayoutParams(backIndicatorParams);
        backIndicator.setMinWidth(DisplayUtils.dpToPx(context, 57F));
        backIndicator.setPadding(
                DisplayUtils.dpToPx(context, 20F), 0, 0, 0);


        // Neither child has a horizontal rule, so both sit at the container's left edge. The icon
        // is centered vertically, and the indicator spans the full height, is at least 57dp wide
        // and has 20dp of left padding.
        leftLayout.addView(navIcon);
        leftLayout.addView(backIndicator);
        return leftLayout;
    }


    @Override
    public View createCenterView(Context context) {
        editText = new EditText(context);
        // The MATCH_PARENT width is narrowed by the RIGHT_OF and LEFT_OF rules to the space
        // between the left and right containers. RelativeLayout resolves those ids regardless of
        // the order in which the views were added.
        LayoutParams editTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        editTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editTextParams.addRule(RelativeLayout.RIGHT_OF, leftLayoutId);
        editTextParams.addRule(RelativeLayout.LEFT_OF, rightLayoutId);

        editText.setLayoutParams(editTextParams);
        return editText;
    }

    @Override
    public RelativeLayout createRightLayout(Context context) {
        rightLayout = new RelativeLayout(context);
        LayoutParams rightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(rightLayoutParams);
        rightLayout.setId(rightLayoutId);

        // The button is pinned to the right with 5dp of padding on its right side, inside a
        // container that is itself aligned to the bar's right edge.
        addButton = new ImageView(context);
        addButton.setId(addButtonId);
        addButton.setImageResource(R.drawable.bar_button_add_selector);
        addButton.setPadding(0, 0, DisplayUtils.dpToPx(context, 5F), 0);
        LayoutParams addButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButton.setLayoutParams(addButtonParams);



        rightLayout.addView(addButton);
        return rightLayout;
    }

    @Override
    public View createExtraView(Context context) {

        // Returning null makes the base class add nothing below the bar.
        return null;
    }
}
