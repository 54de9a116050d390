package com.zenverex.minshengclub;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
