package xyz.taldelia.biz.staff.staffmanager;

import android.text.TextUtils;

import kp.corporation.Staff;

import rx.c.e;

/**
 * 按照姓名首字转换后的字符串进行比较（忽略大小写）
 */
class PinyinNameComparator implements e<Staff, Staff, Integer> {

    final RoleGroupSubscriber subscriber;

    PinyinNameComparator(RoleGroupSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Returns 0 when both names are empty. Otherwise an empty name goes first. Only each name's
     * first character is converted and compared, so two names sharing a first character compare as
     * 0.
     */
    @Override
    public Integer a(Staff lhs, Staff rhs) {
        // 空姓名排在前面
        boolean lhsEmpty = TextUtils.isEmpty(lhs.getName());
        boolean rhsEmpty = TextUtils.isEmpty(rhs.getName());
        if (lhsEmpty || rhsEmpty) {
            return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? -1 : 1);
        }

        String pinyin1 = com.github.a.a.a_2.a(lhs.getName().charAt(0)).toLowerCase();
        String pinyin2 = com.github.a.a.a_2.a(rhs.getName().charAt(0)).toLowerCase();

        return pinyin1.compareToIgnoreCase(pinyin2);
    }
}
