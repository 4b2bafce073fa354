/*
 * Stand-in for the umeng share SDK (not served by any reachable registry), a share service: it
 * keeps the last share (platform and image) and reports the result to the listener.
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
