package com.zentatix.triplediamond;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
