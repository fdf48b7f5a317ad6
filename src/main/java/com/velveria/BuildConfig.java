package com.velveria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
