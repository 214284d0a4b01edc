/*
 * Each test starts a LocalServer and points the idservice.url property at its /oauth/v1 path,
 * which the requests read as their base URL. A fresh ApiManager runs login and user requests.
 * MainLooper drives Volley's callbacks, and Recorder keeps the order of listener calls with the
 * last data or error. The tests cover the login form, the user lookup, each failure code, Session
 * storage, and how cancelling stops callbacks.
 */
package vn.belretro.app360idsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import vn.belretro.app360idsdk.entity.App360User;
import vn.belretro.app360idsdk.entity.LoginEntity;
import vn.belretro.app360idsdk.request.ApiManager;
import vn.belretro.app360idsdk.request.BaseRequest;
import vn.belretro.app360idsdk.request.LoginRequest;
import vn.belretro.app360idsdk.request.RequestError;
import vn.belretro.app360idsdk.request.UserRequest;
import vn.belretro.app360idsdk.session.Session;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LocalServer server;
    private String baseUrl;
    private ApiManager apiManager;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        baseUrl = server.url("/oauth/v1");
        // This must be set before any request is built; tearDown clears it so no test sees another
        // test's server.
        System.setProperty("idservice.url", baseUrl);
        apiManager = new ApiManager();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("idservice.url");
    }

    @Test
    public void loginPostsTheFormAndGivesTheToken() throws Exception {
        server.body = "{\"access_token\":\"tok-1\",\"token_type\":\"bearer\"}";
        Recorder<LoginEntity> listener = login();

        assertEquals(Arrays.asList("onStart", "onSuccess"), listener.calls);
        assertEquals("tok-1", listener.data.getAccessToken());
        assertEquals("POST", server.method);
        assertEquals("/oauth/v1", server.uri);
        // Compared as sets, since the order of the form fields is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("username=alice", "password=fb-token", "grant_type=password")),
                new HashSet<>(Arrays.asList(server.requestBody.split("&"))));
    }

    @Test
    public void userRequestGivesTheUserOrTheServersError() throws Exception {
        server.body = "{\"id\":7,\"username\":\"alice\"}";
        Recorder<App360User> listener = await(new Recorder<App360User>(),
                new UserRequest("tok-1", apiManager, App360User.class));
        // The token travels as a query parameter on the /me path.
        assertEquals("/oauth/v1/me?access_token=tok-1", server.uri);
        assertEquals("7", listener.data.getId());
        assertEquals("alice", listener.data.getUsername());

        // The status stays 200, yet an "error" field in the body still ends in onFail, with its
        // value as the code.
        server.body = "{\"error\":\"invalid_token\"}";
        listener = await(new Recorder<App360User>(), new UserRequest("bad", apiManager, App360User.class));
        assertEquals(Arrays.asList("onStart", "onFail"), listener.calls);
        assertEquals("invalid_token", listener.error.getCode());
    }

    @Test
    public void failuresReachOnFailWithTheirCode() throws Exception {
        // An empty body and a literal null both give RESPONSE_ERROR, while text that is not JSON
        // gives JSON_ERROR. A 500 status gives "500" even with a valid JSON body, so the status is
        // judged before the body. An unreachable server gives NETWORK_ERROR.
        server.body = "";
        assertEquals("RESPONSE_ERROR", login().error.getCode());
        server.body = "null";
        assertEquals("RESPONSE_ERROR", login().error.getCode());
        server.body = "<html>Bad gateway</html>";
        assertEquals("JSON_ERROR", login().error.getCode());
        server.status = 500;
        server.body = "{}";
        assertEquals("500", login().error.getCode());
        server.stop();
        assertEquals("NETWORK_ERROR", login().error.getCode());
    }

    @Test
    public void sessionKeepsTheTokenUntilCleared() {
        Context context = SDKApplication.getInstance();
        // No token has been saved yet, so there is no session.
        assertNull(Session.getActiveSession(context));
        Session.saveAccessToken(context, "tok-1");
        assertEquals("tok-1", Session.getActiveSession(context).getAccessToken());
        // Saving an empty token counts as having no session.
        Session.saveAccessToken(context, "");
        assertNull(Session.getActiveSession(context));
        Session.saveAccessToken(context, "tok-1");
        Session.clear(context);
        assertNull(Session.getActiveSession(context));
    }

    @Test
    public void cancelledRequestsAreNotHeardFrom() throws Exception {
        server.body = "{\"access_token\":\"tok-1\"}";
        // The 300 ms delay keeps each answer pending long enough to cancel it in flight.
        server.delayMs = 300;

        Recorder<LoginEntity> cleared = startLogin();
        // Waiting until the server has the request makes the cancel hit a request in flight, not
        // one still queued.
        MainLooper.idleUntil(() -> server.received.get() == 1, 5000);
        apiManager.clear(baseUrl);

        Recorder<LoginEntity> destroyed = startLogin();
        MainLooper.idleUntil(() -> server.received.get() == 2, 5000);
        // destroy stops the second login, which clear did not touch since it started afterwards.
        apiManager.destroy();

        MainLooper.idleUntil(() -> server.answered.get() == 2, 5000);
        // Idling 500 ms more gives any late delivery a chance to run before the asserts.
        MainLooper.idleUntil(() -> false, 500);
        // The server answered both requests, so cancelling drops only the callbacks: each listener
        // saw onStart and nothing after it.
        assertEquals(2, server.answered.get());
        assertEquals(Arrays.asList("onStart"), cleared.calls);
        assertEquals(Arrays.asList("onStart"), destroyed.calls);
    }

    private Recorder<LoginEntity> startLogin() {
        Recorder<LoginEntity> listener = new Recorder<>();
        new LoginRequest("alice", "fb-token", "password", apiManager, LoginEntity.class).execute(listener);
        return listener;
    }

    private Recorder<LoginEntity> login() throws InterruptedException {
        return await(new Recorder<LoginEntity>(),
                new LoginRequest("alice", "fb-token", "password", apiManager, LoginEntity.class));
    }

    private static <T> Recorder<T> await(final Recorder<T> listener, BaseRequest<T> request)
            throws InterruptedException {
        request.execute(listener);
        // More than one call means onStart plus an outcome; after 10 s the caller checks whatever
        // was recorded.
        MainLooper.idleUntil(() -> listener.calls.size() > 1, 10000);
        return listener;
    }

    private static class Recorder<T> implements BaseRequest.RequestListener<T> {
        final List<String> calls = new ArrayList<>();
        T data;
        RequestError error;

        @Override
        public void onStart() {
            calls.add("onStart");
        }

        @Override
        public void onSuccess(T data) {
            calls.add("onSuccess");
            this.data = data;
        }

        @Override
        public void onFail(RequestError error) {
            calls.add("onFail");
            this.error = error;
        }
    }
}
