/*
 * Defines the app's custom JPush message permission name as a string constant.
 */
package com.zenverex.minshengclub;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zenverex.minshengclub.permission.JPUSH_MESSAGE";
  }
}
