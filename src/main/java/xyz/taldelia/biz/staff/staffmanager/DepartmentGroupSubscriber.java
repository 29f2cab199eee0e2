/*
 * Receives the per-department groups that groupBy emits in groupByDepartment and gives each one
 * its own DepartmentStaffCollector, which appends a title-ordered list to the shared groups list.
 * When the outer stream completes, the department lists are ordered with RoleThenNameComparator,
 * joined into sortedStaff and handed to the view through the presenter.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kp.corporation.Staff;
import kp.util.STAFF_ROLE;

import rx.Observer;

import xyz.renranex.manager.SessionManager;

/**
 * Rx中基于部门对员工进行分组
 */
class DepartmentGroupSubscriber implements Observer {

    /**
     * 以二维的方式进行排序存储
     */
    List<List<Staff>> groups;
    /**
     * Filled only in onCompleted and never cleared, so groupByDepartment builds a fresh subscriber
     * for each load.
     */
    List<Staff> sortedStaff;

    final StaffManagerPresenter presenter;


    DepartmentGroupSubscriber(StaffManagerPresenter presenter) {
        this.presenter = presenter;
        groups = new ArrayList<>();
        sortedStaff = new ArrayList<>();
    }

    @Override
    public void onNext(Object o) {
        collectGroups((rx.observables.GroupedObservable<Long, Staff>) o);
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Only groups whose collector has completed are in groups at this point; Collections.sort is
     * stable, so departments that tie keep the order in which they first appeared.
     */
    @Override
    public void onCompleted() {
        // onNext调用完毕后在这里一次性按照各组员工的排序方式的首位进行组间排序
        Collections.sort(groups, new RoleThenNameComparator(this));

        // 再把各组排序好的列表拼接起来就变成完整的列表了
        for (List<Staff> staffList : groups) {
            sortedStaff.addAll(staffList);
        }

        // 当前用户为管理员时在末尾添加一个null元素
        if (SessionManager.getInstance().getStaff().getTitle() == STAFF_ROLE.ADMINISTOR) {
            // Consumers of showStaffs must tolerate a trailing null element.
            sortedStaff.add(null);
        }
        presenter.view.showStaffs(sortedStaff);
    }

    public void collectGroups(rx.observables.GroupedObservable<Long, Staff> group) {
        group.subscribe(new DepartmentStaffCollector(this));
    }
}
