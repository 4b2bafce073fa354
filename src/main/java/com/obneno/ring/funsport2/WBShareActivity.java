package com.obneno.ring.funsport2;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享回调处理Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
