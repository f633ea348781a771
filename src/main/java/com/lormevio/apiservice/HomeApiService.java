/*
 * Declares Retrofit endpoints for the home and detail screens: ad images, hot news, banners, main
 * entries, loan and credit-card blocks, detail-page ads and the full service list. Form-encoded
 * POSTs send their @Field values in the request body, and the two GET methods put theirs in the
 * query string. Each returns an RxJava Observable of HttpResults that performs the request when
 * subscribed. The placeholder field is the only field getHotNewsData has, and a form-encoded
 * Retrofit method must have at least one.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.DetailAdvertisementModel;
import com.lormevio.data.DetailGjjloanAdvertisementModel;
import com.lormevio.data.DetailbannerModel;
import com.lormevio.data.HomeAdModel;
import com.lormevio.data.HomeBannerModel;
import com.lormevio.data.HomeEntryModel;
import com.lormevio.data.HotNewsModel;
import com.lormevio.data.LoanAndCreditCardModel;
import com.lormevio.data.MoreServiceModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *Home页面相关的api
 */

public interface HomeApiService {

    /**
     * 首页广告图
     */
    @FormUrlEncoded
    @POST("/gjj/shootAdvertisement.go?")
    Observable<HttpResults<HomeAdModel>> getHomeAdvertisment(@Field("existenceType") String existenceType);

    /**
     * 主页热点
     */
    @FormUrlEncoded
    @POST("/gjj/gonggaoIndex.go")
    Observable<HttpResults<HotNewsModel>> getHotNewsData(@Field("placeholder") String placeholder);

  /**
     * 获取首页Banner数据
     */
    @FormUrlEncoded
    @POST("/gjj/IndexAdvertisement.go")
    Observable<HttpResults<HomeBannerModel>> getBannerData(@Field("existenceType") int existenceType);

    /**
     * 获取首页主要入口相关信息
     */
    @FormUrlEncoded
    @POST("/gjj/homeEntry.go")
    Observable<HttpResults<HomeEntryModel>> getHomeEntryData(@Field("existenceType") int existenceType);

    /**
     * 获取首页贷款&信用卡相关信息
     */
    @FormUrlEncoded
    @POST("/gjj/indexHarvest.go")
    Observable<HttpResults<LoanAndCreditCardModel>> getLoanCreditCardData(@Field("existenceType") int existenceType);

    /**
     * 详情页banner广告
     */
    @FormUrlEncoded
    @POST("/gjj/advertisementNew.go")
    Observable<HttpResults<DetailbannerModel>> getDetailBanner(@Field("addressCode") String addressCode,
                                                              @Field("caccount") String caccount,
                                                              @Field("businessType") String mobilephone);

    /**
     * Posts addressName to detailLoanConfig.go and wraps the reply in DetailAdvertisementModel.
     * The GET below instead asks /appapi/recommend/detail/gjjloan with a source query and returns
     * a separate model.
     */
    @FormUrlEncoded
    @POST("/gjj/detailLoanConfig.go")
    Observable<HttpResults<DetailAdvertisementModel>> getDetailAdervertisement(
            @Field("addressName") String addressName);

    // 获取详情页公积金贷款广告信息
    @GET("/appapi/recommend/detail/gjjloan")
    Observable<HttpResults<DetailGjjloanAdvertisementModel>>
            getDetailGjjloanAdervertisement(@Query("source") String
                                                    source);

    /**
     * 获取全部服务相关信息
     */
    @FormUrlEncoded
    @POST("/gjj/getAllServicesUiConfig.go")
    Observable<HttpResults<MoreServiceModel>> getMoreService(@Field("skin") String skin, @Field("channel") String channel);
}
