package com.talvaren;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
