package com.prinovia.instagramshare;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
