/*
 * Runs real Retrofit calls built by RetrofitManager against a local AppServerStub that serves a
 * JSON content file, and checks how each result reaches a ResponseSubscriber. One stub is started
 * for the whole class, and any existing api.base.url system property is remembered and restored at
 * the end. Before each test the property is pointed at the stub. Every test goes through call(),
 * which subscribes with the app's schedulers, waits for a single answer, and returns either the
 * decoded data or a "code:msg" string for a failure.
 */
package com.lormevio.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormevio.apiservice.ServeApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.ServiceModel;
import com.lormevio.nets.ConfigCacheTest;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.subscriber.ResponseSubscriber;
import com.lormevio.rx.RxTransformers;
import com.lormevio.stub.AppServerStub;
import com.lormevio.util.AppSettings;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {
    private static AppServerStub server;
    /**
     * The property's value before this class ran, or null if it was unset, so that other test
     * classes see the value they had before.
     */
    private static String savedUrl;
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // The address is always read back through server.url() rather than assumed from the port
        // argument.
        server = AppServerStub.start(0, new File("stubs/content/default.json"));
        savedUrl = System.getProperty("api.base.url");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The null case needs its own branch because System.setProperty throws
        // NullPointerException on a null value.
        if (savedUrl == null) {
            System.clearProperty("api.base.url");
        } else {
            System.setProperty("api.base.url", savedUrl);
        }
    }

    @Before
    public void pointAtServer() {
        // Reset before every test because the failure test replaces the URL with a dead one, and
        // that must not carry over to later tests whatever their order.
        System.setProperty("api.base.url", server.url());
    }

    /** Runs the call as the app does; success adds the data, failure "code:msg". */
    private <T> Object call(Observable<HttpResults<T>> call) throws Exception {
        // Cleared so that a test making two calls gets only the answer to the current call.
        answers.clear();
        // Composed with the same transformer the app uses, so delivery happens on the schedulers
        // the app would use.
        call.compose(RxTransformers.<T>applySchedulers()).subscribe(new ResponseSubscriber<T>() {
            @Override
            public void onSuccess(T data, String msg) {
                answers.add(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The base handler still runs before the failure is recorded.
                super.onError(code, msg);
                answers.add(code + ":" + msg);
            }
        });
        // Polls until either callback has added something. The size check then catches a second
        // callback that has also arrived by that point.
        ConfigCacheTest.waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void serveCallGivesTheServiceModel() throws Exception {
        ServiceModel model = (ServiceModel) call(RetrofitManager.getInstance()
                .create(ServeApiService.class).getNewService("service_entry_five", "1"));
        // These values come from stubs/content/default.json as served by the stub.
        assertEquals("查公积金", model.contents.get(0).title);
        assertEquals("actiontype=queryaccountdetail", model.contents.get(0).androidParam);
        assertEquals(1, model.contents.get(0).needLogin);
    }

    @Test
    public void userAccountInfoIsTheSignedInUsers() throws Exception {
        // With these two settings stored, the stub answers for user u1001. Without them the same
        // call fails, as the last test shows.
        AppSettings.putString("appId", "u1001");
        AppSettings.putString("accessToken", "t1001");
        GjjDefaultUserData data = (GjjDefaultUserData) call(RetrofitManager.getInstance()
                .create(UserApiService.class).getUserAccountInfo(""));
        assertEquals(2, data.getAccountList().size());
        assertEquals(1, data.getAccountList().get(1).getBusinessType());
        assertEquals("320100", data.getAccountList().get(1).getCaddressCode());
    }

    @Test
    public void failedCodeAndUnreachableServerGoToOnError() throws Exception {
        UserApiService users = RetrofitManager.getInstance().create(UserApiService.class);
        // With no stored login, the call comes back as a failed result that reaches onError with
        // code 0.
        assertEquals("0:请先登录", call(users.getUserAccountInfo("")));

        // After this switch the transport itself fails, so the error is expected to be the
        // subscriber's network code. Only that prefix is compared, and the message is left free.
        System.setProperty("api.base.url", ConfigCacheTest.deadUrl());
        Object answer = call(RetrofitManager.getInstance().create(ServeApiService.class)
                .getPolicyForum("320100", "32"));
        assertTrue(answer.toString().startsWith(ResponseSubscriber.CODE_NETWORK_ERROR + ":"));
    }
}
