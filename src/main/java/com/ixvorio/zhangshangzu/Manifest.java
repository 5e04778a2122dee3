/*
 * Holds a custom permission name string as a compile-time constant.
 */
package com.ixvorio.zhangshangzu;

public final class Manifest {
  public static final class permission {
    /**jpush*/
    public static final String JPUSH_MESSAGE = "com.ixvorio.zhangshangzu.permission.JPUSH_MESSAGE";
  }
}
