/* Stand-in for the cn.zero common library's StringUtils: small working replacement written from its callers. */
package cn.zero.android.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Empty or only white space. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
