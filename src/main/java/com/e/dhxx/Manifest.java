/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.e.dhxx;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.e.dhxx.permission.JPUSH_MESSAGE";
  }
}
