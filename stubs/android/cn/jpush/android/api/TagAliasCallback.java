/* Plain stand-in for the JPush SDK: no push service here. Result of setting an alias; 0 means set. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
