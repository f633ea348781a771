/*
 * Declares Retrofit calls for nearby services, policy articles and the full nearby-service list.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.DetailServeModel;
import com.lormevio.data.ServePolicyModel;
import com.lormevio.data.ServiceModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getNewService shares /appapi/recommend with the ad calls in ApiService and adds existenceType to
 * the query. The two POSTs send their values as form fields, and existenceType is a String here
 * where other services use an int.
 */
public interface ServeApiService {

    //周边服务
    @GET("/appapi/recommend")
    Observable<HttpResults<ServiceModel>> getNewService(@Query("locationKey") String locationKey, @Query("existenceType") String existenceType);

    //政策论坛
    @FormUrlEncoded
    @POST("/service/getArticel.go")
    Observable<HttpResults<ServePolicyModel>> getPolicyForum(@Field("addressCode") String addressCode, @Field("cityTag") String cityTag);

    /**
     * 获取更多周边服务
     */
    @FormUrlEncoded
    @POST("/service/getAllAroundService.go")
    Observable<HttpResults<DetailServeModel>> getAllAroundService(@Field("existenceType") String existenceType);

}
