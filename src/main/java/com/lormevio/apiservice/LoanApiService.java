package com.lormevio.apiservice;

import b.a.l;

import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.UserSoundData;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.GET;

/**
 * All three calls are GET requests without parameters.
 */
public interface LoanApiService {

    /**
     * 获取加速公积金放款网址
     */
    @GET("/appapi/helploan/apply/url")
    l<HttpResults<HelpLoanApply>> getHelpUrl();

    /**
     * 获取加速公积金放款申请人数
     */
    @GET("/appapi/helploan/apply/count")
    l<HttpResults<HelpLoanNumber>> getApplyNumber();

    @GET("/appapi/helploan/user/voice")
    l<HttpResults<UserSoundData>> getUserSound();
}
