package com.fendavan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
