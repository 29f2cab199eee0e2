/*
 * Orders whole department lists for DepartmentGroupSubscriber by their first member. After
 * groupByRole, that member is the head of the department's highest-ranked title group.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;

import kp.corporation.Staff;
import kp.util.STAFF_ROLE;

/**
 * 两组员工的比较器。
 * 管理员组在老板组之前，二者都在其他角色之前；其余以组内首位员工姓名的首字进行比较
 */
class RoleThenNameComparator implements Comparator {

    final DepartmentGroupSubscriber subscriber;

    RoleThenNameComparator(DepartmentGroupSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareGroups((List<Staff>) lhs, (List<Staff>) rhs);
    }

    /**
     * Null or empty lists go last. A list headed by ADMINISTOR precedes one headed by BOSS, and
     * either precedes any other head. Two heads with the same one of these titles tie. A MANAGER
     * head gets no priority here, unlike in RoleGroupComparator.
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

        if (role1 == STAFF_ROLE.ADMINISTOR && role2 == STAFF_ROLE.BOSS) {
            return -1;
        } else if (role1 == STAFF_ROLE.BOSS && role2 == STAFF_ROLE.ADMINISTOR) {
            return 1;
        }

        if (role1 == role2 && (role1 == STAFF_ROLE.ADMINISTOR || role1 == STAFF_ROLE.BOSS)) {
            return 0;
        } else if (role1 == STAFF_ROLE.ADMINISTOR || role1 == STAFF_ROLE.BOSS) {
            return -1;
        } else if (role2 == STAFF_ROLE.ADMINISTOR || role2 == STAFF_ROLE.BOSS) {
            return 1;
        } else {
            // Other heads put empty names first, then compare the lowercased first pinyin of the
            // first character. Example: heads "Dan" and "carl" give "d" vs "c", a positive result,
            // so the second list goes first. compareTo is case-sensitive, but both sides are
            // already lowercased.
            if (TextUtils.isEmpty(lhs.getName())) {
                return TextUtils.isEmpty(rhs.getName()) ? 0 : -1;
            } else if (TextUtils.isEmpty(rhs.getName())) {
                return 1;
            } else {
                String[] py1 = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(lhs.getName().charAt(0));
                String[] py2 = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(rhs.getName().charAt(0));
                String pinyin1 = (py1 != null && py1.length > 0 ? py1[0] : lhs.getName().substring(0, 1)).toLowerCase();
                String pinyin2 = (py2 != null && py2.length > 0 ? py2[0] : rhs.getName().substring(0, 1)).toLowerCase();
                return pinyin1.compareTo(pinyin2);
            }
        }
    }
}
