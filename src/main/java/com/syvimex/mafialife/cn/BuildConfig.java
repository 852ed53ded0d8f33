package com.syvimex.mafialife.cn;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
