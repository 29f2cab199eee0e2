/*
 * Adapts a staff list to RecyclerView rows, choosing each row's view type from role, disabled flag
 * and whether the session user is an administrator. setStaffs stores the list, recomputes that
 * flag and refreshes. getItemViewType picks the layout and holder for each row, and
 * bindStaffHolder fills staff rows with name, contact, role badge, background and avatar.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import kp.corporation.Department;
import kp.corporation.Staff;
import kp.filestorage.FileType;
import kp.util.STAFF_ROLE;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ChineseTextUtil;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * Lists staff rows by role and disabled state, plus a bottom row whose button reports its position
 * to the item click listener.
 */
public class StaffManagerListAdapter extends BaseRecyclerAdapter {

  /**
   * Ordinals of these constants are the int view types passed between getItemViewType,
   * createItemView and createViewHolder.
   */
  public enum ItemType {
    ITEM_TYPE_ADMINISTOR, ITEM_TYPE_EMPLOYEE, ITEM_TYPE_DISABLED, ITEM_TYPE_BOTTOM
  }

  private List<Staff> staffs;
  /**
   * Recomputed on every setStaffs call, so it reflects the session staff member at the time the
   * list was last set.
   */
  private boolean isAdmin;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindStaffHolder(((BaseViewHolder) holder), position);
  }

  public void setStaffs(List<Staff> staffs) {
    this.staffs = staffs;
    isAdmin = SessionManager.getInstance().getStaff().getTitle() == STAFF_ROLE.ADMINISTOR;
    notifyDataSetChanged();
  }

  /**
   * Returns null for NO_POSITION, a null list or an index past the end; getItemViewType maps that
   * null to the bottom type.
   */
  public Staff getStaff(int position) {
    if (position != RecyclerView.NO_POSITION && staffs != null && position < staffs.size()) {
      return staffs.get(position);
    }
    return null;
  }

  /**
   * Gives an empty string when there is no staff member at the position or the department id is
   * unknown.
   */
  public String getDepartmentName(int position) {
    Staff staff = getStaff(position);
    if (staff == null) {
      return "";
    }
    Department department = DataManager.getInstance().getCorporationManager()
        .getDepartmentById(staff.getDepartmentId());
    return department != null ? department.getName() : "";
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    // Only the bottom type uses item_staff_manager1; every other type shares item_staff_manager.
    return LayoutInflater.from(parent.getContext()).inflate(
        viewType == ItemType.ITEM_TYPE_BOTTOM.ordinal() ? R.layout.item_staff_manager1
            : R.layout.item_staff_manager, parent, false);
  }

  @Override
  public int getItemViewType(int position) {
    Staff staff = getStaff(position);
    if (staff == null) {
      return ItemType.ITEM_TYPE_BOTTOM.ordinal();
    }
    STAFF_ROLE staffRole = staff.getTitle();
    // status bit 0x10000 marks a disabled staff member
    if ((staff.getStatus() & 0x10000L) == 0) {
      // A BOSS row is an administrator row only when the viewer is not an administrator; for an
      // administrator viewer only ADMINISTOR qualifies, so BOSS becomes EMPLOYEE.
      return !isAdmin ? (staffRole == STAFF_ROLE.ADMINISTOR || staffRole == STAFF_ROLE.BOSS)
          ? ItemType.ITEM_TYPE_ADMINISTOR.ordinal() : ItemType.ITEM_TYPE_EMPLOYEE.ordinal()
          : staffRole == STAFF_ROLE.ADMINISTOR ? ItemType.ITEM_TYPE_ADMINISTOR.ordinal()
              : ItemType.ITEM_TYPE_EMPLOYEE
                  .ordinal();
    }
    return ItemType.ITEM_TYPE_DISABLED.ordinal();
  }

  @Override
  public BaseViewHolder createViewHolder(View parent, int viewType) {
    if (viewType == ItemType.ITEM_TYPE_BOTTOM.ordinal()) {
      // Staff, disabled and administrator types all share StaffHolder.
      return new AdministratorHolder(parent);
    }
    return new StaffHolder(parent);
  }

  public void bindStaffHolder(BaseViewHolder holder, int position) {
    Staff staff = getStaff(position);
    // Bottom rows have no StaffHolder fields, so they are left unbound.
    if ((staff == null) || !(holder instanceof StaffHolder)) {
      return;
    }
    StaffHolder staffHolder = (StaffHolder) holder;
    staffHolder.tvName.setText(staff.getName());
    String phone = staff.getPhone();
    // Falls back to the email when the phone is null or empty.
    if (TextUtils.isEmpty(phone)) {
      phone = staff.getEmail();
    }
    staffHolder.tvPhone.setText(phone);
    STAFF_ROLE staffRole = staff.getTitle();

    String roleStr;
    Context context = staffHolder.tvStaffRole.getContext();
    // Administrator rows get a filled badge with white text and no divider; other roles get a
    // transparent badge with gray text.
    if (staffRole == STAFF_ROLE.ADMINISTOR) {
      staffHolder.line.setVisibility(View.GONE);
      staffHolder.tvStaffRole.setBackgroundResource(R.drawable.bg_main_color_round_rect);
      staffHolder.tvStaffRole.setTextColor(ContextCompat.getColor(context, R.color.bg_white));
      roleStr = context.getString(R.string.administor);
    } else {
      staffHolder.line.setVisibility(View.VISIBLE);
      staffHolder.tvStaffRole.setBackgroundResource(R.color.transparent);
      staffHolder.tvStaffRole.setTextColor(ContextCompat.getColor(context, R.color.login_gray_hint));

      if (staffRole == STAFF_ROLE.BOSS) {
        roleStr = context.getString(R.string.boss);
      } else if (staffRole == STAFF_ROLE.MANAGER) {
        roleStr = context.getString(R.string.manager);
      } else if (staffRole == STAFF_ROLE.STOCKMAN) {
        roleStr = context.getString(R.string.warehouse);
      } else {
        roleStr = context.getString(R.string.employee);
      }
    }
    // Holders are reused, so the enabled branch must restore the theme's selectable background or
    // a row previously bound as disabled would keep the disabled color.
    if ((staff.getStatus() & 0x10000L) != 0) {
      roleStr += " (" + context.getString(R.string.disabled) + ")";
      staffHolder.root.setBackgroundResource(R.color.six_e);
    } else {
      int[] attrs = new int[]{android.R.attr.selectableItemBackground};
      TypedArray ta = staffHolder.root.getContext().getTheme().obtainStyledAttributes(attrs);
      staffHolder.root.setBackground(ta.getDrawable(0));
      // Releases the TypedArray after its single drawable is read.
      ta.recycle();
    }
    staffHolder.tvStaffRole.setText(roleStr);
    ImageLoader.getInstance()
        .showImageWithPlaceholders(FileType.AVATAR, staff.getAvatar(), R.mipmap.customer_avatar,
            R.mipmap.customer_avatar, staffHolder.headImage);
    // Both loader calls target headImage; this one passes the name's abbreviation and a 70 by 70
    // size.
    ImageLoader.getInstance()
        .showAvatarDefault(staff.getAvatar(), staffHolder.headImage, 70, 70,
            ChineseTextUtil.abbreviate(staff.getName()), true);

  }

  @Override
  public int getItemCount() {
    // Counts only staff entries from the list.
    return staffs == null ? 0 : staffs.size();
  }

  class StaffHolder extends BaseViewHolder {

    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_staff_role)
    TextView tvStaffRole;
    @BindView(R.id.tv_phone)
    TextView tvPhone;


    public StaffHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Holder for the bottom row; its button forwards clicks to the base class handler, which reports
   * the position to the item click listener.
   */
  class AdministratorHolder extends BaseViewHolder {

    public AdministratorHolder(View itemView) {
      super(itemView);
      itemView.findViewById(R.id.tv_change_administor).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Calls the base onClick directly, because this class's own onClick override does
          // nothing.
          AdministratorHolder.super.onClick(v);
        }
      });
    }

    @Override
    public void onClick(View v) {

    }
  }
}
