package com.selneno.com.linespairdemo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
