/*
 * Declares three parameterless GET calls for the loan-speedup page: its URL, its applicant count
 * and user comments.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.UserSoundData;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.GET;

public interface LoanApiService {

    /**
     * 获取加速公积金放款网址
     */
    @GET("/appapi/helploan/apply/url")
    Observable<HttpResults<HelpLoanApply>> getHelpUrl();

    /**
     * 获取加速公积金放款申请人数
     */
    @GET("/appapi/helploan/apply/count")
    Observable<HttpResults<HelpLoanNumber>> getApplyNumber();

    /**
     * The UserSoundData it returns holds the UserSoundDataDetail entries that SoundListAdapter
     * cycles through.
     */
    @GET("/appapi/helploan/user/voice")
    Observable<HttpResults<UserSoundData>> getUserSound();
}
