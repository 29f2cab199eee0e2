/*
 * Buffers one title group, already name-sorted, and adds the whole list to the parent's roleGroups
 * once the group completes.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Staff;

import rx.Observer;

/**
 * 用于收集在同角色下的员工
 */
class RoleStaffCollector implements Observer<Staff> {

    List<Staff> staffBuffer;

    final RoleGroupSubscriber subscriber;

    RoleStaffCollector(RoleGroupSubscriber subscriber) {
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
     * This is the only place a group enters roleGroups, so the parent's onCompleted sees only
     * groups that have finished.
     */
    @Override
    public void onCompleted() {
        subscriber.roleGroups.add(staffBuffer);
    }

    public void add(Staff staff) {
        staffBuffer.add(staff);
    }
}
