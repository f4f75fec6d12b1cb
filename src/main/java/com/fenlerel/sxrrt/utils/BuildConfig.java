package com.fenlerel.sxrrt.utils;

public interface BuildConfig {
    boolean DEBUG = true;
}
