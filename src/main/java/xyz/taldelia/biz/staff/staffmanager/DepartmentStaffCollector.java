/*
 * Buffers the staff of one department group and, when that group completes, reorders them through
 * presenter.groupByRole before appending the result to the parent subscriber's groups.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Staff;

import rx.Observer;

/**
 * 用于收集同一部门内的员工
 */
class DepartmentStaffCollector implements Observer<Staff> {

    List<Staff> staffBuffer;

    final DepartmentGroupSubscriber subscriber;

    DepartmentStaffCollector(DepartmentGroupSubscriber subscriber) {
        this.subscriber = subscriber;
        staffBuffer = new ArrayList<>();
    }

    @Override
    public void onNext(Staff staff) {
        add(staff);
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * groupByRole returns a new list, so the buffer reference is replaced before it is shared, and
     * the parent never sees the unordered buffer.
     */
    @Override
    public void onCompleted() {
        staffBuffer = subscriber.presenter.groupByRole(staffBuffer);
        subscriber.groups.add(staffBuffer);
    }

    public void add(Staff staff) {
        staffBuffer.add(staff);
    }
}
