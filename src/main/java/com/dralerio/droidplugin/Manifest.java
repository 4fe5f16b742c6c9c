/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dralerio.droidplugin;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.qiyi.video.permission.MIPUSH_RECEIVE";
    }
}
