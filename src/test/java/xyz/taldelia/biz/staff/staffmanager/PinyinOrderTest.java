/*
 * Sorts five staffs that carry only a name with PinyinNameComparator, used as a Comparator through
 * a method reference to its call method, and checks the names' final order.
 */
package xyz.taldelia.biz.staff.staffmanager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kp.corporation.Staff;

import org.junit.Test;

/** Staff names are listed in pinyin order of their first character, empty names first. */
public class PinyinOrderTest {

    @Test
    public void namesSortByThePinyinOfTheirFirstCharacter() {
        List<Staff> staff = new ArrayList<>();
        for (String name : new String[] {"张三", "李四", "", "王五", "Bob"}) {
            staff.add(Staff.newBuilder().setName(name).build());
        }
        PinyinNameComparator comparator = new PinyinNameComparator(null);
        staff.sort(comparator::call);

        List<String> names = new ArrayList<>();
        for (Staff s : staff) {
            names.add(s.getName());
        }
        // The empty name comes first and the Latin name next. The Chinese names follow by the
        // pinyin of their first character: 李 li, 王 wang, 张 zhang.
        assertEquals(Arrays.asList("", "Bob", "李四", "王五", "张三"), names);
    }
}
