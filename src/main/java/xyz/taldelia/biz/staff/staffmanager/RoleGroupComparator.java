/*
 * Ranks title groups for RoleGroupSubscriber by the title of each group's first member:
 * ADMINISTOR, then BOSS, then MANAGER, with every other title equal. Null or empty groups go last.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.Comparator;
import java.util.List;

import kp.corporation.Staff;
import kp.util.STAFF_ROLE;

/**
 * 两组员工的比较器。
 * 按组内首位员工的角色排序：管理员、老板、经理在前，其余角色相同
 */
class RoleGroupComparator implements Comparator {

    final RoleGroupSubscriber subscriber;

    RoleGroupComparator(RoleGroupSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareGroups((List<Staff>) lhs, (List<Staff>) rhs);
    }

    /**
     * Each pair of checks puts one title ahead of any group that lacks it, and the first pair that
     * matches decides. Example: heads MANAGER and BOSS pass neither ADMINISTOR check, then the
     * fourth check returns 1, which puts the BOSS group first. Two other titles return 0.
     */
    public int compareGroups(List<Staff> o1, List<Staff> o2) {
        if (o1 == null || o1.size() == 0) {
            return 1;
        } else if (o2 == null || o2.size() == 0) {
            return -1;
        }

        Staff lhs = o1.get(0);
        Staff rhs = o2.get(0);

        STAFF_ROLE role1 = lhs.getTitle();
        STAFF_ROLE role2 = rhs.getTitle();

        if (role1 == STAFF_ROLE.ADMINISTOR && role2 != STAFF_ROLE.ADMINISTOR) {
            return -1;
        } else if (role2 == STAFF_ROLE.ADMINISTOR && role1 != STAFF_ROLE.ADMINISTOR) {
            return 1;
        } else if (role1 == STAFF_ROLE.BOSS && role2 != STAFF_ROLE.BOSS) {
            return -1;
        } else if (role2 == STAFF_ROLE.BOSS && role1 != STAFF_ROLE.BOSS) {
            return 1;
        } else if (role1 == STAFF_ROLE.MANAGER && role2 != STAFF_ROLE.MANAGER) {
            return -1;
        } else if (role2 == STAFF_ROLE.MANAGER && role1 != STAFF_ROLE.MANAGER) {
            return 1;
        } else {
            return 0;
        }
    }
}
