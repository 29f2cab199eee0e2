/*
 * SimpleActionBar is a top bar that supplies its left (back), center (title), right and
 * bottom-divider views through overridden factory methods of BaseActionBar, and offers optional
 * pieces inflated into the bar on demand: a drop-down title, a customer or provider center title,
 * a two-tab switcher, a search entry and full search bar, and notice views. The add and init
 * methods share fields that later methods read, so order matters. createRightLayout must have
 * built rightContainer before addSearchEntry, addSearchBar must run before styleSearchButton, and
 * setBlueNavAndDate needs searchIcon. The search mode state lives in searchShown. In drop-down
 * mode, the expanded state lives in the tag of centerClickView.
 */
package xyz.taldelia.framework.widget.actionBar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import kp.order.Order;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerListActivity;
import xyz.taldelia.biz.notice.NoticeActivity;
import xyz.taldelia.biz.provider.ProviderListActivity;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.widget.ClearableEditText;

public final class SimpleActionBar extends BaseActionBar {
  // center layout
  public TextView centerTitle;
  private TextView companyView;
  private TextView nameView;
  private View centerLayout;
  /**
   * Clickable view inside whichever center layout was inflated last; in drop-down mode its tag
   * holds the Boolean expanded state.
   */
  private View centerClickView;
  // extra layout view
  public View divider;

  public RelativeLayout leftContainer;
  public ImageView leftIcon;
  public TextView leftTitle;
  /**
   * Fixed id given to rightContainer so addSearchEntry can place the search container LEFT_OF it.
   */
  private final int rightContainerId = 4033;
  public RelativeLayout rightContainer;
  public ImageView rightIcon;
  public TextView rightTitle;
  /**
   * Id assigned to centerTitle in initViews.
   */
  private final int centerTitleId = 4036;
  public View searchLayout;
  public ImageView searchIcon;
  public TextView searchButton;
  /**
   * Fixed id given to searchContainer so addCloudNoticeView can anchor the cloud notice LEFT_OF
   * it.
   */
  private final int searchContainerId = 4039;
  public ClearableEditText searchInput;
  public RelativeLayout searchContainer;

  private ImageView dropArrow;
  private DropListener dropListener;
  private SearchListener searchListener;
  /**
   * Starts false, and toggleSearch flips it on each call, so the first toggle opens search mode.
   */
  private boolean searchShown;
  /**
   * Context passed to the constructor; addSearchEntry, the center-title methods and the click
   * handlers use it for inflating, colors and starting activities, while the create methods use
   * their own context parameter.
   */
  private Context context;

  /**
   * Delegates to initViews, which both stores the new view in centerTitle and returns it.
   */
  @Override public View createCenterView(Context context) {
    centerTitle = initViews(context);
    return centerTitle;
  }

  /**
   * All three constructors pass through to BaseActionBar, keep the context and default the bar to
   * a white background.
   */
  public SimpleActionBar(Context context) {
    super(context);
    this.context = context;

    this.setBackgroundResource(R.color.bg_white);
  }

  public SimpleActionBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    this.setBackgroundResource(R.color.bg_white);
  }

  public SimpleActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    this.setBackgroundResource(R.color.bg_white);
  }

  /**
   * Builds the left container, with width wrapping its content and height filling the bar. Its
   * default click runs BackClickListener, which hides the keyboard of the current activity and
   * calls its onBackPressed; setLeftViewOnClickListener replaces this.
   */
  @Override public RelativeLayout createLeftLayout(final Context context) {
    leftContainer = new RelativeLayout(context);
    RelativeLayout.LayoutParams leftLayoutParam =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    leftContainer.setLayoutParams(leftLayoutParam);
    leftContainer.setOnClickListener(new BackClickListener());

    // The borderless ripple comes from the theme attribute and exists only from API 21; on older
    // versions the container keeps no background. The drawable is read before recycle so the
    // TypedArray can be released at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int[] attrs = { android.R.attr.selectableItemBackgroundBorderless /* index 0 */ };

      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

      Drawable drawableFromTheme = ta.getDrawable(0);
      ta.recycle();
      leftContainer.setBackground(drawableFromTheme);
    }

    // Icon and title are both added with no rule between them, so they stack at the container's
    // left. The title starts with no text, so only the back arrow shows until setLeftViewTitle
    // hides the icon.
    leftIcon = new ImageView(context);
    leftIcon.setImageResource(R.mipmap.back_red);
    RelativeLayout.LayoutParams iconParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    iconParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0,
        context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0);
    leftIcon.setLayoutParams(iconParams);
    leftIcon.setScaleType(ImageView.ScaleType.CENTER);

    leftTitle = new TextView(context);
    RelativeLayout.LayoutParams titleParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    titleParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0,
        context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0);
    leftTitle.setLayoutParams(titleParams);
    leftTitle.setGravity(Gravity.CENTER_VERTICAL);
    // getDimension already returns pixels, so the size is set in PX units; using SP here would
    // scale it a second time.
    leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        context.getResources().getDimension(R.dimen.text_p32));

    leftContainer.addView(leftIcon);
    leftContainer.addView(leftTitle);
    return leftContainer;
  }

  /**
   * Creates the main title, centered horizontally and vertically in the bar, with text size
   * text_p36 in pixels and brilliant_black color.
   */
  public TextView initViews(Context context) {
    // main title
    centerTitle = new TextView(context);
    RelativeLayout.LayoutParams titleParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    centerTitle.setLayoutParams(titleParams);
    centerTitle.setId(centerTitleId);
    centerTitle.setGravity(Gravity.CENTER);
    centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        context.getResources().getDimension(R.dimen.text_p36));
    centerTitle.setTextColor(ContextCompat.getColor(context, R.color.brilliant_black));
    return centerTitle;
  }

  /**
   * Builds the right container, pinned to the bar's right edge and tagged with rightContainerId.
   * The icon has no image until a preset such as setWhiteNavAndDate sets one, and the title has no
   * text until setRightViewTitle.
   */
  @Override public RelativeLayout createRightLayout(final Context context) {
    // right container
    rightContainer = new RelativeLayout(context);
    RelativeLayout.LayoutParams rightLayoutParam =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    rightLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    rightContainer.setLayoutParams(rightLayoutParam);
    rightContainer.setId(rightContainerId);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int[] attrs = { android.R.attr.selectableItemBackgroundBorderless /* index 0 */ };

      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

      Drawable drawableFromTheme = ta.getDrawable(0);
      ta.recycle();
      rightContainer.setBackground(drawableFromTheme);
    }

    // right icon
    rightIcon = new ImageView(context);
    RelativeLayout.LayoutParams rightIconParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    rightIconParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.p15), 0,
        context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0);
    rightIcon.setLayoutParams(rightIconParams);
    rightIcon.setScaleType(ImageView.ScaleType.CENTER);

    // right title layout
    rightTitle = new TextView(context);
    RelativeLayout.LayoutParams rightTitleParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    rightTitleParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.p15), 0,
        context.getResources().getDimensionPixelSize(R.dimen.app_padding), 0);
    rightTitle.setLayoutParams(rightTitleParams);
    rightTitle.setGravity(Gravity.CENTER);
    rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        context.getResources().getDimension(R.dimen.text_p32));
    rightTitle.setTextColor(ContextCompat.getColor(context, R.color.main_color));

    rightContainer.addView(rightIcon);
    rightContainer.addView(rightTitle);

    return rightContainer;
  }

  /**
   * The divider is 1 raw pixel tall, not 1 dp, and sits at the bar's bottom across its full width.
   */
  @Override public View createExtraView(Context context) {
    divider = new View(context);
    RelativeLayout.LayoutParams bottomLineParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    divider.setLayoutParams(bottomLineParams);
    divider.setBackgroundResource(R.color.customer_line);
    return divider;
  }

  /**
   * Replaces the plain title with an inflated name-and-arrow layout. inflate(resource, this)
   * attaches to the bar and returns the bar itself, so the lookups search the whole bar.
   */
  public void initDropDown(String title) {
    centerTitle.setVisibility(GONE);
    centerLayout =
        LayoutInflater.from(getContext()).inflate(R.layout.action_bar_drop_layout, this);
    centerClickView = ButterKnife.findById(centerLayout, R.id.ll_center_onclick);
    nameView = ButterKnife.findById(centerLayout, R.id.tv_name);
    dropArrow = ButterKnife.findById(centerLayout, R.id.iv_drop);

    nameView.setText(title);
    // false means collapsed. Each tap reads the tag, runs the opposite animation, stores the
    // negation and reports the old value. For example, the first tap reads false, rotates the
    // arrow 0 to 180, stores true and calls onDropToggled(false).
    centerClickView.setTag(false);
    // Both animators are built once and reused by every tap; each takes 300 ms at constant speed.
    final ObjectAnimator expand = ObjectAnimator.ofFloat(dropArrow, "rotation", 0, 180);
    expand.setDuration(300);
    expand.setInterpolator(new LinearInterpolator());
    final ObjectAnimator collapse = ObjectAnimator.ofFloat(dropArrow, "rotation", 180, 0);
    collapse.setDuration(300);
    collapse.setInterpolator(new LinearInterpolator());
    centerClickView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        boolean expanded = (boolean) centerClickView.getTag();
        if (expanded) {
          collapse.start();
        } else {
          expand.start();
        }
        centerClickView.setTag(!expanded);
        if (dropListener != null) {
          dropListener.onDropToggled(expanded);
        }
      }
    });
  }

  /**
   * Inflates the two-line center layout (company over name) and colors both lines brilliant_black;
   * unlike setupCenterTitle it attaches no click handler.
   */
  public void initCenterTitle() {
    centerTitle.setVisibility(GONE);
    centerLayout =
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar_center_layout, this);
    centerClickView = ButterKnife.findById(centerLayout, R.id.ll_center_onclick);
    companyView = ButterKnife.findById(centerLayout, R.id.tv_company);
    nameView = ButterKnife.findById(centerLayout, R.id.tv_name);

    int colorResId = R.color.brilliant_black;
    companyView.setTextColor(ContextCompat.getColor(context, colorResId));
    nameView.setTextColor(ContextCompat.getColor(context, colorResId));
  }

  /**
   * highlighted picks white text and a white arrow, otherwise six_3 text and a black arrow.
   * individual picks the name string and which list screen a tap opens. With hasArrow false, the
   * arrow is cleared and no click handler is attached.
   */
  public void setupCenterTitle(boolean individual, boolean highlighted, boolean hasArrow) {
    centerTitle.setVisibility(GONE);
    centerLayout =
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar_center_layout, this);
    centerClickView = ButterKnife.findById(centerLayout, R.id.ll_center_onclick);
    companyView = ButterKnife.findById(centerLayout, R.id.tv_company);
    nameView = ButterKnife.findById(centerLayout, R.id.tv_name);

    int nameColorResId = highlighted ? R.color.bg_white : R.color.six_3;
    nameView.setTextColor(ContextCompat.getColor(context, nameColorResId));
    nameView.setText(individual ? R.string.individual_traveler : R.string.provider);

    int companyColorResId = highlighted ? R.color.bg_white : R.color.six_3;
    companyView.setTextColor(ContextCompat.getColor(context, companyColorResId));

    if (!hasArrow) {
      nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    } else {
      int dropResId = highlighted ? R.mipmap.drop_down_white : R.mipmap.drop_down_black;
      Drawable nameTextRightDrawable =
          ContextCompat.getDrawable(context, dropResId);
      nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, nameTextRightDrawable, null);
      if (individual) {
        centerClickView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            ShoppingCart shoppingCart = ShoppingCart.getInstance();
            Order order = ShoppingCart.getInstance().getOrder();
            // Blocks the switch while a local order is being edited: the cart is locked and not
            // saved and its order exists and is local. The null check comes before getLocal, so a
            // missing order never reaches that call.
            if (shoppingCart.isLocked()
                && !shoppingCart.isSaved()
                && order != null
                && order.getLocal()) { // 正在编辑单据
              ToastUtil.show(getContext(), R.string.editing_order_hint);
              return;
            }
            context.startActivity(new Intent(context, CustomerListActivity.class));
            // overridePendingTransition exists only on Activity; any other context starts the
            // screen with the default animation.
            if (context instanceof Activity) {
              ((Activity) context).overridePendingTransition(R.anim.activity_putin_up, R.anim.activity_put);
            }
          }
        });
      } else {
        centerClickView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            context.startActivity(new Intent(context, ProviderListActivity.class));
            if (context instanceof Activity) {
              ((Activity) context).overridePendingTransition(R.anim.activity_putin_up, R.anim.activity_put);
            }
          }
        });
      }
    }
  }

  /**
   * Inflates the tab layout into the bar on each call and maps the checked radio id to a callback.
   * Ids other than rb_left and rb_right, and a null listener, produce no call.
   */
  public void setTabSelectListener(final TabSelectListener listener) {
    View layout = LayoutInflater.from(context).inflate(R.layout.message_view, this);
    RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (listener != null) {
          switch (i) {
            case R.id.rb_right:
              listener.onRightSelected();
              break;

            case R.id.rb_left:
              listener.onLeftSelected();
              break;
            default:
              break;
          }
        }
      }
    });
  }

  public void setDropListener(DropListener listener) {
    dropListener = listener;
  }

  /**
   * Forces the arrow to animate 180 to 0 and stores collapsed without notifying dropListener.
   * dropArrow and centerClickView come from initDropDown, which must run first.
   */
  public void resetDropArrow() {
    final ObjectAnimator collapse = ObjectAnimator.ofFloat(dropArrow, "rotation", 180, 0);
    collapse.setDuration(300);
    collapse.setInterpolator(new LinearInterpolator());
    collapse.start();
    centerClickView.setTag(false);
  }

  /**
   * Does nothing until a center layout has set nameView; a null name leaves the current text in
   * place.
   */
  public void setName(String name) {
    if (nameView == null) {
      return;
    }
    if (name != null) {
      nameView.setText(name);
    }
  }

  /**
   * Hides the company line for null or empty text. companyView is set only by initCenterTitle or
   * setupCenterTitle, not by initDropDown.
   */
  public void setCompany(String company) {
    companyView.setVisibility(TextUtils.isEmpty(company) ? GONE : VISIBLE);
    companyView.setText(company);
  }

  /**
   * With false, the search container takes the right edge itself; with true, it sits just left of
   * rightContainer. The icon's right margin is p15 beside the right container, otherwise
   * app_padding, and its left margin is always p20.
   */
  public void addSearchEntry(final boolean searchAppearsOnLeftOfRight) {
    searchContainer = new RelativeLayout(context);
    searchContainer.setId(searchContainerId);
    RelativeLayout.LayoutParams searchParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    if (!searchAppearsOnLeftOfRight) {
      searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    } else {
      searchParams.addRule(RelativeLayout.LEFT_OF, rightContainerId);
    }
    searchContainer.setLayoutParams(searchParams);

    RelativeLayout.LayoutParams iconParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    iconParams.setMargins(getResources().getDimensionPixelSize(R.dimen.p20), 0,
        searchAppearsOnLeftOfRight ? getResources().getDimensionPixelSize(R.dimen.p15) :
            getResources().getDimensionPixelSize(R.dimen.app_padding), 0);

    searchIcon = new ImageView(context);
    searchIcon.setLayoutParams(iconParams);
    searchIcon.setScaleType(ImageView.ScaleType.CENTER);
    searchIcon.setImageResource(R.mipmap.search_red);

    //make rightContainer WRAP_CONTENT
    RelativeLayout.LayoutParams rightParams =
        (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
    rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    rightParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

    searchContainer.addView(searchIcon);

    //add ripple effect only if sdk >=21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int[] attrs = { android.R.attr.selectableItemBackgroundBorderless /* index 0 */ };

      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

      Drawable drawableFromTheme = ta.getDrawable(0);
      ta.recycle();
      searchContainer.setBackground(drawableFromTheme);
    }
    addView(searchContainer);
  }

  /**
   * Adds the search entry and a hidden search layout. Tapping the entry opens search mode,
   * notifies onSearchOpened and shows the keyboard. The search button hides the keyboard, closes
   * search mode and then notifies onSearchConfirmed.
   */
  public void addSearchBar(final boolean searchAppearsOnLeftOfRight) {
    addSearchEntry(searchAppearsOnLeftOfRight);
    searchLayout = View.inflate(context, R.layout.search_layout, null);
    searchInput = (ClearableEditText) searchLayout.findViewById(R.id.search);
    searchButton = (TextView) searchLayout.findViewById(R.id.tv_search);
    addView(searchLayout);

    searchContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        toggleSearch(searchAppearsOnLeftOfRight);
        if (searchListener != null) searchListener.onSearchOpened();
        AppUtil.showSoftInput(searchInput);
      }
    });

    searchLayout.setVisibility(GONE);
    // searchLayout was inflated with no parent, so addView gave it RelativeLayout default params;
    // these are then widened to fill the bar and vertically centered.
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    if (!searchAppearsOnLeftOfRight) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppUtil.hideSoftInput(searchInput);
        toggleSearch(searchAppearsOnLeftOfRight);
        if (searchListener != null) {
          searchListener.onSearchConfirmed();
        }
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      // Reports trimmed text, so "  tea " arrives as "tea". Since toggleSearch clears the input,
      // this also fires with "" on every open and close.
      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (searchListener != null)
          searchListener.onSearchTextChanged(charSequence.toString().trim());
      }

      @Override public void afterTextChanged(Editable editable) {}
    });
  }

  /**
   * Flips search mode. The back area, title and search icon are hidden while searching, and the
   * right container is hidden only when the entry sits left of it. Focus is requested only on
   * open; the input is disabled on close; the text is cleared both ways.
   */
  private void toggleSearch(boolean searchAppearsOnLeftOfRight) {
    searchShown = !searchShown;
    leftContainer.setVisibility(searchShown ? GONE : VISIBLE);
    if (searchAppearsOnLeftOfRight) rightContainer.setVisibility(searchShown ? GONE : VISIBLE);
    centerTitle.setVisibility(searchShown ? GONE : VISIBLE);
    searchIcon.setVisibility(searchShown ? GONE : VISIBLE);
    searchLayout.setVisibility(searchShown ? VISIBLE : GONE);
    if (searchShown) searchInput.requestFocus();
    searchInput.setEnabled(searchShown);
    searchInput.setText("");
  }

  /**
   * Needs addSearchBar to have created searchButton.
   */
  public void styleSearchButton() {
    searchButton.setTextColor(ContextCompat.getColor(context, R.color.main_color));
    searchButton.setBackgroundResource(R.color.bg_white);
  }

  /**
   * Stores the listener for the three search callbacks; null silences them, since every call site
   * checks for null.
   */
  public void setSearchOnClickListener(SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  public void setTitle(String title) {
    centerTitle.setText(title);
  }

  /**
   * Replaces the default BackClickListener installed in createLeftLayout.
   */
  public void setLeftViewOnClickListener(OnClickListener onClickListener) {
    leftContainer.setOnClickListener(onClickListener);
  }

  public void setRightViewOnClickListener(OnClickListener onClickListener) {
    rightContainer.setOnClickListener(onClickListener);
  }

  /**
   * Swaps the back arrow for text: it clears any title background, shows the title and hides the
   * icon.
   */
  public void setLeftViewTitle(String title) {
    leftTitle.setBackgroundResource(0);
    leftTitle.setText(title);
    leftTitle.setVisibility(VISIBLE);
    leftIcon.setVisibility(GONE);
  }

  public void setRightViewTitle(String title) {
    rightTitle.setText(title);
  }

  /**
   * Leaves only the title on a white bar: both side containers and the divider are hidden, and the
   * title turns black_09.
   */
  public void setBackgroundWhite(String title) {
    this.setBackgroundResource(R.color.bg_white);
    leftContainer.setVisibility(GONE);
    rightContainer.setVisibility(GONE);
    divider.setVisibility(GONE);
    centerTitle.setTextColor(
        ContextCompat.getColor(this.context, R.color.black_09));
    this.setTitle(title);
  }

  /**
   * Colors the bar main_color, with a white back arrow, white title and white right text, and no
   * divider.
   */
  public void setLeftOrangeAndBack(String title) {
    this.setBackgroundResource(R.color.main_color);
    leftIcon.setImageResource(R.mipmap.back_white);
    centerTitle.setTextColor(
        ContextCompat.getColor(this.context, R.color.bg_white));
    rightTitle.setTextColor(
        ContextCompat.getColor(this.context, R.color.bg_white));
    divider.setVisibility(GONE);
    this.setTitle(title);
  }

  /**
   * Shows the left title in the given color without the back icon; leftTitle fills the container
   * height, and CENTER_VERTICAL is added to its params.
   */
  public void setLeftTextNoArrow(int colorResId) {
    leftTitle.setTextColor(ContextCompat.getColor(this.context, colorResId));
    leftIcon.setVisibility(GONE);

    RelativeLayout.LayoutParams titleParams =
        (RelativeLayout.LayoutParams) leftTitle.getLayoutParams();
    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
  }

  /**
   * White bar, red back arrow, light_black title and a date icon on the right, with the divider
   * hidden.
   */
  public void setWhiteNavAndDate(String title) {
    leftIcon.setImageResource(R.mipmap.back_red);
    centerTitle.setTextColor(
        ContextCompat.getColor(this.context, R.color.light_black));
    this.setBackgroundResource(R.color.bg_white);
    rightIcon.setImageResource(R.mipmap.date_select_red);
    divider.setVisibility(GONE);
    this.setTitle(title);
  }

  /**
   * Sets searchIcon, so addSearchEntry must have run first.
   */
  public void setBlueNavAndDate(String title) {

    rightIcon.setImageResource(R.mipmap.date_select_red);
    divider.setVisibility(GONE);
    searchIcon.setImageResource(R.mipmap.search_red);
    this.setTitle(title);
  }

  /**
   * Puts the date icon on the right and hides the divider, leaving colors unchanged.
   */
  public void setOrangeDate(String title) {
    rightIcon.setImageResource(R.mipmap.date_select_red);
    divider.setVisibility(GONE);
    this.setTitle(title);
  }

  /**
   * Set by addNoticeView; null until then.
   */
  public View noticeDot;
  /**
   * Set by addCloudNoticeView; null until then.
   */
  public TextView cloudOrderCount;
  /**
   * 云单据通知的容器
   */
  public FrameLayout cloudNoticeView;
  /**
   * 通知提示的容器
   */
  private View noticeTips;

  /**
   * Inflates the notice area into the bar. A tap hides the dot and opens NoticeActivity with the
   * default transition.
   */
  public void addNoticeView() {
    View view = LayoutInflater.from(context).inflate(R.layout.notices_view, this);
    noticeTips = view.findViewById(R.id.rl_notice_tips);
    noticeDot = view.findViewById(R.id.iv_notice_tips);
    noticeTips.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        noticeDot.setVisibility(View.GONE);
        context.startActivity(new Intent(context, NoticeActivity.class));
      }
    });

    //add ripple effect only if sdk >=21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int[] attrs = { android.R.attr.selectableItemBackgroundBorderless /* index 0 */ };

      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

      Drawable drawableFromTheme = ta.getDrawable(0);
      ta.recycle();
      noticeTips.setBackground(drawableFromTheme);
    }
  }

  /**
   * 添加云草稿单据通知UI，leftOfSearch 为 true 时放在搜索入口的左边
   */
  public void addCloudNoticeView(boolean leftOfSearch) {
    View view = LayoutInflater.from(context).inflate(R.layout.cloud_draft_order_notices_view, this);
    cloudNoticeView = (FrameLayout) view.findViewById(R.id.rl_cloud_order_notice);
    cloudOrderCount = (TextView) view.findViewById(R.id.tv_cloud_order_count);
    if (leftOfSearch) {
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      // Replaces the inflated params so the view sits just left of the search container, which
      // must already have been added by addSearchEntry.
      layoutParams.addRule(RelativeLayout.LEFT_OF, searchContainerId);
      cloudNoticeView.setLayoutParams(layoutParams);
    }
    //add ripple effect only if sdk >=21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int[] attrs = { android.R.attr.selectableItemBackgroundBorderless /* index 0 */ };

      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

      Drawable drawableFromTheme = ta.getDrawable(0);
      ta.recycle();
      cloudNoticeView.setBackground(drawableFromTheme);
    }
  }

  public interface TabSelectListener {
    // Called when the left tab is checked
    void onLeftSelected();

    // Called when the right tab is checked
    void onRightSelected();
  }

  public interface DropListener {
    // Called on each tap of the drop-down title with the state before the toggle
    void onDropToggled(boolean dropped);
  }

  /**
   * Search callbacks, fired from the handlers set up in addSearchBar.
   */
  public interface SearchListener {
    /**
     * Called after toggleSearch has opened search mode and before the keyboard is shown.
     */
    void onSearchOpened();

    /**
     * Receives trimmed text, including "" each time toggleSearch clears the input.
     */
    void onSearchTextChanged(String searchInput);

    /**
     * By the time this runs, toggleSearch has closed search mode, cleared the input and already
     * sent onSearchTextChanged an empty string.
     */
    void onSearchConfirmed();
  }
}
