/*
 * Stand-in for the cn.zero common library's permission annotation: small working replacement
 * written from its callers. Marks the public no-arg method that BaseActivity/BaseFragment
 * call when a permission of requestPermissions(requestCode, ...) is denied.
 */
package cn.zero.android.common.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
