/*
 * Holds the app's custom push-service permission name as a compile-time constant.
 */
package com.ixvilio.zhubaotuan;

public final class Manifest {
  public static final class permission {
    /**
     * 个推SDK权限配置，开发者可自定义权限名称
     */
    public static final String zhubaotuan = "getui.permission.GetuiService.com.ixvilio.zhubaotuan";
  }
}
