/*
 * Declares the HTTP calls the app makes as a Retrofit interface, and Retrofit builds the
 * implementation at runtime from the annotations. Each method maps to one POST path, resolved
 * against the Retrofit base URL. Each call returns an RxJava 1 Observable that emits the converted
 * response body.
 */
package com.obneno.ring.funsport2.http;

import com.obneno.ring.funsport2.model.LoginHelper;
import com.obneno.ring.funsport2.model.ResponseObject;
import com.obneno.ring.funsport2.model.UserModel;
import com.obneno.ring.funsport2.model.VersionModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface ApiService {

    //1. 快速登录账号
    @FormUrlEncoded
    @POST("easydevice/user/login")
    Observable<ResponseObject<List<LoginHelper>>> login(@Field("user_mobile") String username, @Field("user_pwd") String password, @Field("org_id")String org_id);
    //2. 用户注册
    @FormUrlEncoded
    @POST("easydevice/user/register")
    Observable<ResponseObject<UserModel>> register(@Field("user_mobile") String mobile, @Field("user_pwd") String password, @Field("org_id") String org_id, @Field("isVerify") String isVerify);
    //3. 获取初始界面图片
    @FormUrlEncoded
    @POST("easydevice/page/getAppPages")
    Observable<ResponseObject<List<Map<String, String>>>> getWelcomePage(@FieldMap Map<String, String> map);
    //4. 更新用户信息
    @FormUrlEncoded
    @POST("easydevice/user/updateUserInfo")
    Observable<ResponseObject<UserModel>> updateUserProfile(@FieldMap Map<String, String> map);
    //5. 修改密码
    @FormUrlEncoded
    @POST("easydevice/user/modifyPassword")
    Observable<ResponseObject<List<UserModel>>> changePass(@Field("user_mobile") String user_mobile, @Field("old_pwd") String old_pwd, @Field("org_id") String org_id, @Field("new_pwd") String new_pwd);
    //6.忘记密码
    @FormUrlEncoded
    @POST("easydevice/user/lostPassword")
    Observable<ResponseObject<List<UserModel>>> forgetPassword(@Field("user_mobile") String user_mobile, @Field("user_pwd") String pwd, @Field("org_id") String org_id);
    //7.上传运动数据
    @FormUrlEncoded
    @POST("easydevice/eqp/uploadEqpData_btooth_MCube")
    Observable<ResponseObject> uploadSportData(@FieldMap Map<String, String> map);
    //8. 获取验证码
    @FormUrlEncoded
    @POST("ObnenoB2B_LZ/identify")
    Observable<ResponseObject> getSMSCode(@Field("cMob")String mobile);
    //9. 上传用户头像
    @Multipart
    @POST("easydevice/user/upload")
    Observable<Map<String, String>> uploadUserPhoto(@Part MultipartBody.Part img, @Part("user_id") RequestBody user_id, @Part("token") RequestBody token);
    //10. 检查app新版本
    @FormUrlEncoded
    @POST("easydevice/valuesetting/getValueSettingList")
    Observable<ResponseObject<List<VersionModel>>> checkNewVersion(@Field("org_id") String org_id, @Field("var_name") String var_name);

}
