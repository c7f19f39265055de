package com.calbedor.mainhd;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
