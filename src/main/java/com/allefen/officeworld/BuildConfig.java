package com.allefen.officeworld;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
