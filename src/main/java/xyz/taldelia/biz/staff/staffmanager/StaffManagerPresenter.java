/*
 * Drives the staff management screen. It builds the displayed staff list from CorporationManager
 * and runs the admin-change, enable/disable, delete and verification-code requests, reporting
 * every result through the view field. The full list is sorted by title value and name, then
 * grouped by department and, inside each department, by title, using the subscriber and comparator
 * classes of this package. Two flags mark candidate-selection modes during which StaffListEvent
 * refreshes are ignored. The constructor registers with EventBus and onCancel unregisters, so
 * events reach this instance only in between.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.text.TextUtils;

import io.grpc.Status;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kp.accountlogic.KickUserRes;
import kp.accountlogic.SessionEx;
import kp.corporation.BatchSetStaffRes;
import kp.corporation.Staff;
import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;
import kp.util.STAFF_ROLE;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.InputValidator;

public class StaffManagerPresenter implements StaffManagerContract.View2 {

    /**
     * Receives every result; it is set in the constructor before EventBus registration, so an
     * incoming event always finds it assigned.
     */
    final StaffManagerContract.Presenter view;

    /**
     * loadAdminCandidates and loadSuccessorCandidates set these flags. Nothing in this class
     * resets either flag, so once one is set, StaffListEvents stop reloading the list for this
     * instance.
     */
    private boolean chiefSelecting = false;             // 是否指定老板
    private boolean staffSelecting = false;             // 是否选择员工

    public StaffManagerPresenter(StaffManagerContract.Presenter view) {
        this.view = view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing when there is no CorporationManager. promoteNextLists runs before the count is
     * read, so the copied entries reflect the state it leaves. The copy is then sorted and
     * grouped, a path that ends in view.showStaffs.
     */
    private void loadStaffList() {
        final CorporationManager manager = DataManager.getInstance().getCorporationManager();
        if (manager != null) {
            manager.promoteNextLists();
            List<Staff> staffList = new ArrayList<>();
            int staffCount = manager.getStaffCount();
            for (int i = 0; i < staffCount; i++) {
                staffList.add(manager.getStaffAt(i));
            }
            groupByDepartment(staffList);
        }
    }

    /**
     * Sorts in place by numeric title value, ascending. Within one title, empty names come first
     * and the rest are ordered with a Collator for Locale.CHINA. Example: title values 3 and 1
     * give 3 - 1 = 2, so the staff with value 1 comes first.
     */
    public void sortStaff(List<Staff> staffList) {
        Collections.sort(staffList, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareStaff((Staff) o, (Staff) o2);
            }

            public int compareStaff(Staff s1, Staff s2) {
                int roleValue1 = s1.getTitleValue();
                int roleValue2 = s2.getTitleValue();
                if (roleValue1 != roleValue2) {
                    return roleValue1 - roleValue2;
                } else {
                    if (TextUtils.isEmpty(s1.getName()) && !TextUtils.isEmpty(s2.getName())) {
                        return -1;
                    }
                    if (TextUtils.isEmpty(s2.getName()) && !TextUtils.isEmpty(s1.getName())) {
                        return 1;
                    }
                    if (TextUtils.isEmpty(s2.getName()) && TextUtils.isEmpty(s1.getName())) {
                        return 0;
                    }
                    return Collator.getInstance(Locale.CHINA).compare(s1.getName(), s2.getName());
                }
            }
        });

    }

    /**
     * Returns a new list that only RoleGroupSubscriber.onCompleted fills. The caller reads it as
     * soon as subscribe returns, so this relies on the Observable.from pipeline running to
     * completion synchronously. The input list is only iterated.
     */
    public List<Staff> groupByRole(List<Staff> staffList) {
        List<Staff> staffs = new ArrayList<>();
        rx.Observable.from(staffList)
                .groupBy(new Func1<Staff, STAFF_ROLE>() {
                    @Override
                    public STAFF_ROLE call(Staff staff) {
                        return staff.getTitle();
                    }
                })
                .subscribe(new RoleGroupSubscriber(this, staffs));
        return staffs;
    }


    /**
     * Skipped while either selection flag is set, so a candidate list on screen is not replaced by
     * the full list.
     */
    @Subscribe
    public void updateSettingData(CorporationManager.StaffListEvent event) {
        if (!chiefSelecting && !staffSelecting) {
            // 只有当不是在选择老板或者员工的时候才会刷新界面
            loadStaffList();
        }
    }

    /**
     * The first batchSetStaff argument is 0 when byPhone is true, otherwise 1. On success the
     * response must hold at least two staff, because entries 0 and 1 are read. After the session
     * reloads, the app goes to login whatever the reloaded session contains.
     */
    @Override
    public void changeAdmin(boolean byPhone, String code, Staff newAdmin, Staff oldAdmin) {
        CorporationManager manager = DataManager.getInstance().getCorporationManager();
        manager.batchSetStaff(byPhone ? 0 : 1, code, newAdmin, oldAdmin, new FetchCallback<BatchSetStaffRes>() {
            @Override
            public void onSuccess(BatchSetStaffRes batchSetStaffRes) {
                com.orhanobut.logger.Logger.d(batchSetStaffRes.getStaff(0).getTitle());
                com.orhanobut.logger.Logger.d(batchSetStaffRes.getStaff(1).getTitle());
                // The view is notified before the session refresh starts, so a failed refresh
                // shows an error after onAdminChanged has already run.
                view.onAdminChanged();
                SessionManager.getInstance().refreshSession(false, new FetchCallback<SessionEx>() {
                    @Override
                    public void onSuccess(SessionEx sessionEx) {
                        MyApplication.getInstance().gotoLogin();
                    }

                    @Override
                    public void onError(Status status, RequestHeader requestHeader, SessionEx sessionEx) {
                        ErrorMessageHandler.showSystemError(status, requestHeader);
                    }
                });

            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, BatchSetStaffRes batchSetStaffRes) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                // The failure paths of the batch, disable, enable and kick requests all pass -1
                // here; the verification-code result passes a string resource id instead.
                view.onIndexSelected(-1);
            }
        });
    }

    @Override
    public void setStaffDisabled(Staff staffDisabled, boolean isDisabled) {
        if (isDisabled) { //设置为禁用
            DataManager.getInstance().getCorporationManager().disableUser(
                    staffDisabled,
                    new FetchCallback<Staff>() {
                        @Override
                        public void onSuccess(Staff staffResult) {
                            view.onStaffStatusChanged(true);
                        }

                        @Override
                        public void onError(Status status, RequestHeader requestHeader, Staff Staff) {
                            ErrorMessageHandler.showSystemError(status, requestHeader);
                            view.onIndexSelected(-1);
                        }
                    });
        } else { //设置为启用
            // Enabling rebuilds the staff with only the 0x10000 status bit cleared and sends it
            // with setStaff2; for example, status 0x30000 becomes 0x20000. Disabling passes the
            // unchanged staff to disableUser.
            Staff.Builder builder = staffDisabled.toBuilder();
            builder.setStatus(
                    staffDisabled.getStatus() & ~0x10000L);
            final Staff staff = builder.build();
            DataManager.getInstance().getCorporationManager().setStaff2(
                    staff,
                    new FetchCallback<Staff>() {
                        @Override
                        public void onSuccess(Staff Staff) {
                            view.onStaffStatusChanged(false);
                        }

                        @Override
                        public void onError(Status status, RequestHeader requestHeader, Staff Staff) {
                            ErrorMessageHandler.showSystemError(status, requestHeader);
                            view.onIndexSelected(-1);
                        }
                    }
            );
        }
    }

    /**
     * Targets the current user's phone, or their email when the phone is empty. A value without
     * '@' goes to sendVerificationCode, and a value with '@' goes to resendVerificationCode. In
     * both paths, false is reported as a send failure, and only true moves on to
     * showVerificationDialog with the given staff.
     */
    @Override
    public void requestVerificationCode(final Staff staff) {
        Staff curUser = SessionManager.getInstance().getStaff();
        String phone = curUser.getPhone();
        if (TextUtils.isEmpty(phone)) {
            phone = curUser.getEmail();
        }
        // In both branches an error from the request is shown through
        // ErrorMessageHandler.showError with the same failure string. It does not go through
        // onIndexSelected.
        boolean containsAt = InputValidator.containsAt(phone);
        if (!containsAt) {
            SessionManager.getInstance().sendVerificationCode(phone, SMS_SERVICETYPE.CHANGE_CHIEF, new FetchCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result == false) {
                        view.onIndexSelected(R.string.send_verification_code_fail);
                    } else {
                        view.showVerificationDialog(staff);
                    }
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, Boolean aBoolean) {
                    ErrorMessageHandler.showError(status, requestHeader, R.string.send_verification_code_fail);
                }
            });

        } else {
            SessionManager.getInstance().sendVerificationCode(phone, SMS_SERVICETYPE.CHANGE_CHIEF, new FetchCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result == false) {
                        view.onIndexSelected(R.string.send_verification_code_fail);
                    } else {
                        view.showVerificationDialog(staff);
                    }
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, Boolean aBoolean) {
                    ErrorMessageHandler.showError(status, requestHeader, R.string.send_verification_code_fail);
                }
            });
        }
    }

    @Override
    public void loadAdminCandidates() {
        chiefSelecting = true;              // 用户选择老板中不会刷新列表

        CorporationManager manager = DataManager.getInstance().getCorporationManager();
        List<Staff> staffList = new ArrayList<>();
        int count = manager.getStaffCount();
        for (int i = 0; i < count; i++) {
            Staff staff = manager.getStaffAt(i);
            // Keeps non-null staff titled BOSS whose 0x10000 bit is clear and whose 0x20000 or
            // 0x40000 bit is set. Example: status 0x20000 passes, 0x30000 fails the first test and
            // 0x80000 fails the last. The result is shown in manager order, unsorted.
            if (staff != null &&
                    (staff.getStatus() & 0x10000L) == 0L &&
                    staff.getTitle() == STAFF_ROLE.BOSS &&
                    ((staff.getStatus() & 0x20000L) != 0L ||
                            (staff.getStatus() & 0x40000L) != 0L)) {
                staffList.add(staff);
            }
        }
        view.showStaffs(staffList);
    }

    /**
     * Drops null entries and the staff whose id equals deletedStaffId. It lists ADMINISTOR and
     * BOSS staff first, ordered by sortStaff, followed by everyone else in manager order,
     * unsorted. No trailing null is added, unlike in the full list.
     */
    @Override
    public void loadSuccessorCandidates(long deletedStaffId) {
        staffSelecting = true;          // 此后不再刷新本页面的员工列表
        CorporationManager manager = DataManager.getInstance().getCorporationManager();
        List<Staff> staffListGroup = new ArrayList<>();
        List<Staff> staffList1 = new ArrayList<>(); //老板和管理员
        List<Staff> staffList2 = new ArrayList<>(); //其他

        for (int i = 0; i < manager.getStaffCount(); i++) {
            Staff staff = manager.getStaffAt(i);
            if (staff != null) {
                if (staff.getStaffId() != deletedStaffId) {//非删除用户
                    STAFF_ROLE role = staff.getTitle();
                    if ((role == STAFF_ROLE.ADMINISTOR) || (role == STAFF_ROLE.BOSS)) {
                        staffList1.add(staff);
                    } else {
                        staffList2.add(staff);
                    }
                }
            }
        }

        sortStaff(staffList1);
        staffListGroup.addAll(staffList1);
        staffListGroup.addAll(staffList2);

        view.showStaffs(staffListGroup);
    }

    /**
     * On success the view is only told through onStaffDeleted; this method does not reload the
     * list.
     */
    @Override
    public void deleteStaff(Staff oldStaff, Staff newStaff) {
        final CorporationManager manager = DataManager.getInstance().getCorporationManager();
        manager.kickUser(oldStaff, newStaff, new FetchCallback<KickUserRes>() {
            @Override
            public void onSuccess(KickUserRes kickUserRes) {
                view.onStaffDeleted();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, KickUserRes kickUserRes) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.onIndexSelected(-1);
            }
        });
    }

    /**
     * Sorting first matters because groupBy emits groups in order of first appearance and keeps
     * the order of items. Each department buffer, and the title groups built from it, therefore
     * arrive in ascending title value.
     */
    private void groupByDepartment(List<Staff> staffList) {
        // 为分组做准备
        sortStaff(staffList);

        // 这里groupBy之前加上的sort只是为了让组内有序，组之间的顺序由下面的subscriber排序
        rx.Observable.from(staffList)
                .groupBy(new Func1<Staff, Long>() {
                    @Override
                    public Long call(Staff staff) {
                        return staff.getDepartmentId();
                    }
                })
                .subscribe(new DepartmentGroupSubscriber(this));

    }

    /**
     * Reloads directly, whatever the selection flags are.
     */
    @Override
    public void onConfirm() {
        loadStaffList();
    }

    /**
     * After this, StaffListEvents no longer reach updateSettingData, but onConfirm can still
     * reload directly.
     */
    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }
}
