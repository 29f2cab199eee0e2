/*
 * Orders the staff inside one title group for Observable.sorted in collectRoles, comparing only
 * the first character of each name.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.text.TextUtils;

import kp.corporation.Staff;

import rx.functions.Func2;

/**
 * 按照姓名首字转换后的字符串进行比较（忽略大小写）
 */
class PinyinNameComparator implements Func2<Staff, Staff, Integer> {

    final RoleGroupSubscriber subscriber;

    PinyinNameComparator(RoleGroupSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Empty names sort first. Otherwise the first pinyin reading of each first character is
     * compared; pinyin4j gives null for a non-Chinese character, which then stands for itself, so
     * "Anna" vs "bob" compares "a" with "b" and returns a negative value. "Amy" vs "Ann" returns
     * 0.
     */
    @Override
    public Integer call(Staff lhs, Staff rhs) {
        // 空姓名排在前面
        boolean lhsEmpty = TextUtils.isEmpty(lhs.getName());
        boolean rhsEmpty = TextUtils.isEmpty(rhs.getName());
        if (lhsEmpty || rhsEmpty) {
            return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? -1 : 1);
        }

        String[] py1 = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(lhs.getName().charAt(0));
        String[] py2 = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(rhs.getName().charAt(0));
        String pinyin1 = (py1 != null && py1.length > 0 ? py1[0] : lhs.getName().substring(0, 1)).toLowerCase();
        String pinyin2 = (py2 != null && py2.length > 0 ? py2[0] : rhs.getName().substring(0, 1)).toLowerCase();

        return pinyin1.compareToIgnoreCase(pinyin2);
    }
}
