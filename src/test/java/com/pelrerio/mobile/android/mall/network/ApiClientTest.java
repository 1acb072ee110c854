/*
 * Exercises ApiClient's postParams and postBody against a server process that is started before
 * every test. A Result callback records the value, error and code, and sets a done flag that await
 * polls. Tests grant or deny READ_PHONE_STATE through Robolectric before posting: with the
 * permission, replies parse into the requested class, and without it a toast appears and no
 * callback runs. The error paths use a null context and a raw socket that sends a cut-off body.
 * Tests that change a host save it first and restore it in finally.
 */
package com.pelrerio.mobile.android.mall.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.AppStart;
import com.pelrerio.mobile.android.outsale.StubServerProcess;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.StartupPageResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** The app's form posts (ApiClient) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * The Robolectric application, which is passed as the request context and used to grant or
     * deny permissions.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starting StubServerProcess before each test means every post has a server to answer it.
        StubServerProcess.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashStartupPageIsPostedAndParsed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Result<StartupPageResp> result = new Result<>();
        // The host type is passed as its enum ordinal; the empty map sends no form fields.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "config/startupPage", app,
                new HashMap<String, String>(), StartupPageResp.class, result);
        result.await();
        assertNull(result.error);
        // Successful replies in these tests carry state 1, while the server's error reply below
        // carries 0.
        assertEquals(1, result.value.getState());
        assertNotNull(result.value.getActiveTime());
    }

    @Test
    public void serverErrorsArriveAsStateZeroWithTheirCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, String> params = new HashMap<>();
        // These credentials draw an error reply, which still arrives through onSuccess, with state
        // 0 and code "1003", rather than through onError.
        params.put("phoneNumber", "13900000000");
        params.put("password", "x");
        Result<IBaseResp> result = new Result<>();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "user/userLogin", app, params,
                IBaseResp.class, result);
        result.await();
        assertEquals(0, result.value.getState());
        assertEquals("1003", result.value.getErrorCode());
    }

    @Test
    public void withNoHostSetTheSocialAndMallPostsGoOverHttps() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Result<IBaseResp> sns = new Result<>();
        // A null parameter map is accepted here, as in the permission test.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/popupPage", app, null,
                IBaseResp.class, sns);
        sns.await();
        Result<IBaseResp> mall = new Result<>();
        // postBody sends a raw string body, here an empty JSON object, instead of form fields.
        ApiClient.getInstance().postBody(HostType.MALL_HOST.ordinal(), "config/appConfig", app, "{}",
                IBaseResp.class, mall);
        mall.await();
        assertEquals(1, sns.value.getState());
        assertEquals(1, mall.value.getState());
        // the default hosts the posts went to, which the app keeps for the next ones
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        assertEquals("https://mappsns.mall.example/services/", settings.getSnsHost());
        assertEquals("https://mappmall.mall.example/services/", settings.getMallHost());
    }

    @Test
    public void withoutThePhonePermissionNothingIsSent() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Result<IBaseResp> result = new Result<>();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "config/startupPage", app, null,
                IBaseResp.class, result);
        // Idling the main looper runs the posted work, including the toast; result.await cannot be
        // used because no callback sets done.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        // Value and error both null show that neither callback ran.
        assertNull(result.value);
        assertNull(result.error);
    }

    @Test
    public void withoutAContextTheCallbackGetsAnError() throws Exception {
        Result<IBaseResp> result = new Result<>();
        // With a null context and no permission granted, the client reports through onError with
        // code -1.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/popupPage", null, null,
                IBaseResp.class, result);
        result.await();
        assertEquals(-1, result.code);
    }

    @Test
    public void aReplyThatCannotBeReadEndsInAnError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OutsalePreferences settings = MyApplication.getOutsaleHelper();
        String host = settings.getSnsHost();
        // Port 0 lets the system pick a free port; the loopback address and a backlog of 1 limit
        // it to one local connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Reads the request once (up to 8192 bytes) before replying, so the client's
                    // write finishes first.
                    s.getInputStream().read(new byte[8192]);
                    // The header promises 100 bytes, but only a cut-off JSON fragment follows
                    // before the socket closes, so the body can be neither read in full nor
                    // parsed.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"state\":".getBytes("UTF-8"));
                } catch (Exception ignored) {
                }
            }).start();
            // Puts the socket's chosen port into the social host and commits it before the post
            // that uses it.
            settings.setSnsHost("http://mappsns.mall.example:" + server.getLocalPort() + "/services/");
            settings.commit();
            Result<IBaseResp> result = new Result<>();
            ApiClient.getInstance().postBody(HostType.SNS_HOST.ordinal(), "snsblog/blogCreated", app, "{}",
                    IBaseResp.class, result);
            result.await();
            // Code -1 and no value show that the unreadable reply ends in onError.
            assertEquals(-1, result.code);
            assertNull(result.value);
        } finally {
            settings.setSnsHost(host);
            settings.commit();
        }
    }

    /**
     * Holds one callback's outcome; each method sets done last, so await returns only after value
     * or error has been written.
     */
    static class Result<T> implements ApiCallback<T> {
        T value;
        Exception error;
        int code;
        boolean done;

        @Override
        public void onSuccess(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onError(Exception exception, int code) {
            error = exception;
            this.code = code;
            done = true;
        }

        void await() throws Exception {
            // Polls through AppStart.await until either callback has fired.
            AppStart.await(() -> done);
        }
    }
}
