/*
 * Stand-in for the umeng share SDK (not served by any reachable registry), a share service: the
 * platforms' keys are taken and not used, since no platform is reached.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
