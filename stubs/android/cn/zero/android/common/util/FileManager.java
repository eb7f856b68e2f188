/*
 * Stand-in for the cn.zero common library's FileManager: small working replacement written from its
 * callers. Clears the app's cache directories, internal and external (app found through xUtils'
 * x.app()).
 */
package cn.zero.android.common.util;

import org.xutils.x;

import java.io.File;

public class FileManager {

    public static void clearCacheFiles() {
        clearChildren(x.app().getCacheDir());
        clearChildren(x.app().getExternalCacheDir());
    }

    private static void clearChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            clearChildren(file);
            file.delete();
        }
    }
}
