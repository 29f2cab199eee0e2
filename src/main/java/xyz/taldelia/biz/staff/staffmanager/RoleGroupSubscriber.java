/*
 * Collects the per-title groups that groupByRole emits. Each group is name-sorted with
 * PinyinNameComparator and buffered by a RoleStaffCollector into roleGroups. On completion the
 * groups are ranked with RoleGroupComparator, and their staff are appended in order to result, the
 * list that groupByRole returns.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kp.corporation.Staff;
import kp.util.STAFF_ROLE;

import rx.Observer;

/**
 * Rx中按角色对员工进行分组
 */
class RoleGroupSubscriber implements Observer {

    /**
     * 以二维的方式进行排序存储
     */
    List<List<Staff>> roleGroups;

    final StaffManagerPresenter presenter;
    /**
     * Owned by the caller of groupByRole; this class only appends to it.
     */
    final List result;

    RoleGroupSubscriber(StaffManagerPresenter presenter, List result) {
        this.presenter = presenter;
        this.result = result;
        roleGroups = new ArrayList<>();
    }

    @Override
    public void onNext(Object o) {
        collectRoles((rx.observables.GroupedObservable<STAFF_ROLE, Staff>) o);
    }

    @Override
    public void onError(Throwable e) {
        com.orhanobut.logger.Logger.i(e.toString());
    }

    /**
     * Input from groupByDepartment is already sorted by title value, so groups arrive in ascending
     * title value. The stable sort keeps that order among the titles the comparator ties.
     */
    @Override
    public void onCompleted() {
        // onNext调用完毕后在这里一次性按照各组员工的排序方式的首位进行组间排序
        Collections.sort(roleGroups, new RoleGroupComparator(this));
        // 再把各组排序好的列表拼接起来就变成完整的列表了
        for (List<Staff> staffList : roleGroups) {
            result.addAll(staffList);
        }
    }

    public void collectRoles(rx.observables.GroupedObservable<STAFF_ROLE, Staff> group) {
        group.sorted(new PinyinNameComparator(this)).subscribe(new RoleStaffCollector(this));
    }

}
