/* Stand-in for the cn.zero common library's MapUtils: small working replacement written from its callers. */
package cn.zero.android.common.util;

import java.util.Map;

public class MapUtils {

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }
}
