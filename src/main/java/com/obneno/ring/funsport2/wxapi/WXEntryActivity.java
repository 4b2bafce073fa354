/*
 * An activity that adds nothing to the inherited Umeng WeChat callback behavior.
 */
package com.obneno.ring.funsport2.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
