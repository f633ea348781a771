/*
 * Declares Retrofit endpoints for city lists, splash and ad images, guide pages, nearby branches,
 * repayment orders and maintenance notices. Form-encoded POSTs send their @Field values in the
 * body, and GETs send their @Query values in the URL. Every method except getLoginConfig returns
 * an RxJava Observable of HttpResults wrapping a model, and the request runs only when it is
 * subscribed. getLoginConfig returns a raw Call, which the caller must execute or enqueue before
 * parsing the ResponseBody itself.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.lormevio.data.CalculatorModel;
import com.lormevio.data.CityListModel;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.FundBranchResults;
import com.lormevio.data.GuideBannerModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.GuideLoanModel;
import com.lormevio.data.PaymentOrderModel;
import com.lormevio.data.SplashGroupModel;
import com.lormevio.data.SupportOrgs;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 获取城市列表
     */
    @FormUrlEncoded
    @POST("/gjj/getCityCodes.go")
    Observable<HttpResults<CityListModel>> getCityList(@Field("placeHolder") String placeHolder);

    /**
     * 获取闪屏数据
     */
    @GET("/appapi/recommend/start/screen")
    Observable<HttpResults<SplashGroupModel>> getSplash(@Query("width") int width, @Query("height") int height);

    /**
     * 获取计算器广告首图
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getCalculatorAd(@Query("locationKey") String locationKey);

    /**
     * 获取计算器好房广告首图
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getOldHouseAd(@Query("locationKey") String locationKey);

    /***
     * 获取按省份排列的支持城市
     */
    @FormUrlEncoded
    @POST("/gjj/getOrderedCitysByProvince.go")
    Observable<HttpResults<SupportOrgs>> getSupportOrgs(@Field("placeHolder") String placeHolder);


    /**
     * 获取引导界面广告数据
     */
    @FormUrlEncoded
    @POST("/gjj/serviceAdvertisement.go")
    Observable<HttpResults<GuideBannerModel>> getPaymentBanners(@Field("existenceType") int existenceType);

    /**
     * 获取引导办理各个类型的数据
     */
    @FormUrlEncoded
    @POST("/gjj/measuresResultPageUiConfig.go")
    Observable<HttpResults<GuideDetailsModel>> getGuideDetails(@Field("measuresType") int measuresType);

    /**
     * 获取引导界面的"相关贷款信息"数据
     */
    @FormUrlEncoded
    @POST("/gjj/serviceLoan.go")
    Observable<HttpResults<GuideLoanModel>> getGuideLoan(@Field("existenceType") int existenceType);

    /**
     * 获取附近网点信息
     */
    @FormUrlEncoded
    @POST("/gjj/getAgentInfos.go")
    Observable<HttpResults<FundBranchResults>> getAgentBranches(
            @Field("ccitycode") String cityCode,
            @Field("clongitude") String longitude,
            @Field("clatitude") String latitude,
            @Field("networkPointType") int networkPointType);

    /**
     * 获取在线还款订单列表
     */
    @FormUrlEncoded
    @POST("/gjj/getOrderList.go")
    Observable<HttpResults<PaymentOrderModel>> getPaymentOrders(
            @Field("pn") int pn,
            @Field("ps") int ps);

    /**
     * 删除在线还款订单
     */
    @FormUrlEncoded
    @POST("/gjj/deleteQQXBOrder.go")
    Observable<HttpResults<EmptyModel>> deletePaymentOrder(@Field("recordId") String recordId);

    /**
     * 获取城市城市公告维护通知
     */
    @FormUrlEncoded
    @POST("/gjj/cityNotificationService.go")
    Observable<HttpResults<String>> getMaintainNotification(
            @Field("addressCode") String addressCode,
            @Field("businessType") int businessType,
            @Field("handle") String mobileNo);


    /**
     * 获取登录配置项
     */
    @FormUrlEncoded
    @POST("/gjj/logInPageUiConfig.go")
    Call<ResponseBody> getLoginConfig(@Field("addressCode") String addressCode, @Field("businessType") int businessType);
}
