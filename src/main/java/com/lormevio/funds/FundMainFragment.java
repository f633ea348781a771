/*
 * loadUserData requests the current user's account data through UserApiService and applies the
 * shared scheduler transformer. It then reports to a UserDataCallback: onSuccess with the parsed
 * data, or onFailure after the subscriber's own error handling. userDataLoaded is static, so every
 * user of the class shares that one flag.
 */
package com.lormevio.funds;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.subscriber.ResponseSubscriber;
import com.lormevio.rx.RxTransformers;

public class FundMainFragment extends Fragment {
    public static boolean userDataLoaded;

    /**
     * 获取当前用户默认数据（帐号列表）
     */
    public static void loadUserData(Context context, final UserDataCallback callback) {
        // The request is sent with an empty string as its only argument.
        RetrofitManager.getInstance().create(UserApiService.class).getUserAccountInfo("")
                .compose(RxTransformers.<GjjDefaultUserData>applySchedulers())
                .subscribe(new ResponseSubscriber<GjjDefaultUserData>() {
                    @Override
                    public void onSuccess(GjjDefaultUserData data, String msg) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError runs first, so the default error handling happens before
                        // the callback hears of the failure.
                        super.onError(code, msg);
                        callback.onFailure();
                    }
                });
    }

    public interface UserDataCallback {
        void onSuccess(GjjDefaultUserData userData);

        void onFailure();
    }
}
