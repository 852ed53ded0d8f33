/*
 * Declares the custom permission name string used for JPush messages.
 */
package com.syvimex.mafialife.cn;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syvimex.mafialife.cn.permission.JPUSH_MESSAGE";
    }
}
