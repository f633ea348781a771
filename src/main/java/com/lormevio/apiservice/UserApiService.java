/*
 * Declares Retrofit endpoints for phone-number checks, verification codes, password login and
 * password changes, account data and adding accounts. Most methods are form-encoded POSTs that
 * return an RxJava Observable of HttpResults, and the request runs when that Observable is
 * subscribed. submitAddAccount instead returns a raw Call, and the caller parses its ResponseBody.
 * loginWithPwd posts the credentials and signature fields in one form. The same form carries the
 * device model, OS, brand, IMEI and resolution, plus the cgetuiid, cxmid and chwid values.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.UserInfoModel;
import com.lormevio.retrofit.model.HttpResults;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApiService {

    /**
     * 获取手机号的状态信息
     */
    @FormUrlEncoded
    @POST("/user/loginMobileChkNew.go")
    Observable<HttpResults<LoginLogicInfo>> getLoginLogic(@Field("mobileNo") String mobileNo);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(@Field("mobileNo") String mobileNo, @Field("yzmType") String yzmType, @Field("yzmChannelType") String yzmChannelType);
    /**
     * Overload of getSendYzm without yzmChannelType, so the server receives only mobileNo and
     * yzmType.
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(@Field("mobileNo") String mobileNo, @Field("yzmType") String yzmType);
    /**
     * forgetPwd posts mobileNo and yzmType to isLoadImgYzm.go. Its reply is typed as EmptyModel,
     * so callers act on the HttpResults wrapper rather than on a payload.
     */
    @FormUrlEncoded
    @POST("/user/isLoadImgYzm.go")
    Observable<HttpResults<EmptyModel>> forgetPwd(@Field("mobileNo") String mobileNo, @Field("yzmType") String yzmType);

    /**
     * 携带图片验证码获取验证码
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendFromImg(@Field("mobileNo") String mobileNo, @Field("yzmType") String yzmType, @Field("imgYzm") String imgYzm);

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("/user/pwdLogin.go")
    Observable<HttpResults<UserInfoModel>> loginWithPwd(@Field("mobileNo") String mobileNo,
                                               @Field("pwd") String pwd,
                                               @Field("merchantacctId") String merchantacctId,
                                               @Field("signType") String signType,
                                               @Field("signMsg") String signMsg,
                                               @Field("cdevicemodel") String cdevicemodel,
                                               @Field("cdeviceos") String cdeviceos,
                                               @Field("cdevicebrand") String cdevicebrand,
                                               @Field("cdeviceimei") String cdeviceimei,
                                               @Field("cdeviceresolution") String cdeviceresolution,
                                               @Field("cgetuiid") String cgetuiid,
                                               @Field("cxmid") String cxmid,
                                               @Field("chwid") String chwid);

    /**
     * 初始化密码
     */
    @FormUrlEncoded
    @POST("/user/loginSetPwd.go")
    Observable<HttpResults<EmptyModel>> initializePwd(@Field("newPwd") String newPwd);

    /**
     * 重置登陆密码
     */
    @FormUrlEncoded
    @POST("/user/forgetAlterPwd.go")
    Observable<HttpResults<EmptyModel>> resetPwd(@Field("newPwd") String newPwd, @Field("mobileNo") String mobileNo);

    /**
     * 修改登陆密码
     */
    @FormUrlEncoded
    @POST("/user/modifyPwd.go")
    Observable<HttpResults<LoginLogicInfo>> changePwd(@Field("oPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * 获取当前用户默认数据
     */
    @FormUrlEncoded
    @POST("/gjj/indexNew.go")
    Observable<HttpResults<GjjDefaultUserData>> getUserAccountInfo(@Field("placeholder") String placeholder);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/user/queryuserinfo.go")
    Observable<HttpResults<GjjUserInfo>> getUserInfo(@Field("placeholder") String placeholder);

    /**
     * 添加新账号
     */
    @FormUrlEncoded
    @POST("/user/gjjlogin.go")
    Call<ResponseBody> submitAddAccount(@FieldMap Map<String, String> params);

    /**
     * prelogin
     */
    @FormUrlEncoded
    @POST("/user/preLogin.go")
    Observable<HttpResults<GjjAccountData>> accountPreLogin(@FieldMap Map<String, String> params);
}
