/*
 * Checks characters against the fixed 0x4E00–0x9FA5 range and uses that test to shorten strings to
 * at most two characters, keeping the tail when any such character occurs and the head otherwise.
 */
package xyz.taldelia.framework.util;

public class ChineseTextUtil {
    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;// 常用汉字的Unicode范围
    }

    /**
     * 判断字符串是否包含中文
     */
    public static boolean containsChinese(String str) {
        if (str != null) {
            char[] chars = str.toCharArray();
            for (char aChar : chars) {
                if (isChinese(aChar)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 超过两个字符时截取两个字符返回: 含中文取最后两个, 否则取前两个
     */
    public static String abbreviate(String str) {
        // Strings of two or fewer characters come back unchanged, and a null argument throws here.
        // Example: "上海市" gives "海市", while "abcd" gives "ab".
        if (str.length() > 2) {
            //有汉字
            if (ChineseTextUtil.containsChinese(str)) {
                //最后两个字符
                str = str.substring(str.length() - 2, str.length());
            } else {
                //前两个字符
                str = str.substring(0, 2);
            }
        }
        return str;
    }
}
