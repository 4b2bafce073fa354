/*
 * Holds app-wide setup and the signed-in user. onCreate publishes the instance for static access
 * and initialises LitePal, OkGo and the share SDK with its platform keys. The current user is
 * cached in memory and mirrored as JSON through SPUtils under "user_key". setUserModel writes both
 * copies, getUserModel reloads from storage when the cache is empty, and exitApp clears the cache
 * along with the stored user and token.
 */
package com.obneno.ring.funsport2.app;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.utils.SPUtils;

import org.litepal.LitePalApplication;

public class MyApplication extends Application {
    public static MyApplication instance;

    private UserModel userModel;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so getInstance returns this object to code that runs after onCreate. Before
        // that it returns null.
        instance = this;

        LitePalApplication.initialize(this);

        OkGo.init(this);

        UMShareAPI.get(this);
        Config.DEBUG = false;

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 (第三个参数为回调地址)
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UserModel getUserModel() {
        // When nothing is stored, the empty default yields null. Because the cache then stays
        // null, storage is read again on the next call.
        if (userModel == null) {
            String userStr = (String) SPUtils.get(this, "user_key", "");
            userModel = TextUtils.isEmpty(userStr) ? null : new Gson().fromJson(userStr, UserModel.class);
        }
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        // Storage is written as well as the field, so getUserModel returns the same user after the
        // in-memory cache is lost.
        SPUtils.put(this, "user_key", new Gson().toJson(userModel));
        this.userModel = userModel;
    }

    public void exitApp() {
        // Both the cache and the stored copy are cleared. If only the cache were cleared,
        // getUserModel would reload the user from storage.
        this.userModel = null;

        SPUtils.remove(this, "user_key");
        SPUtils.remove(this, "token");
    }
}
