package com.lorrabex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
