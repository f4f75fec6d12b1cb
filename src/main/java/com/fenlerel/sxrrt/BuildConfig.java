package com.fenlerel.sxrrt;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
