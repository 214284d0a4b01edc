/*
 * Signs in the way an app would. The login runs first, and its onSuccess saves the token in
 * Session, reads the active session back and starts a UserRequest with that token. done is set by
 * the user step's success or by a failure at either step, so the wait ends after the last callback
 * that can come.
 */
package vn.belretro.app360idsdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.belretro.app360idsdk.entity.App360User;
import vn.belretro.app360idsdk.entity.LoginEntity;
import vn.belretro.app360idsdk.request.ApiManager;
import vn.belretro.app360idsdk.request.BaseRequest;
import vn.belretro.app360idsdk.request.LoginRequest;
import vn.belretro.app360idsdk.request.RequestError;
import vn.belretro.app360idsdk.request.UserRequest;
import vn.belretro.app360idsdk.session.Session;

/**
 * The README's example: signs in as an app does and prints each step. Not run by mvn test; run it
 * with -Dtest=SignInExample, -Didservice.url, -Dexample.username and -Dexample.token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {

    private volatile boolean done;

    @Test
    public void signIn() throws Exception {
        final Context context = SDKApplication.getInstance();
        final ApiManager apiManager = new ApiManager();
        // Both values come from system properties and are null if those were not given; the
        // request's base URL likewise comes from idservice.url.
        new LoginRequest(System.getProperty("example.username"), System.getProperty("example.token"),
                "password", apiManager, LoginEntity.class).execute(new Printer<LoginEntity>("login") {
            @Override
            public void onSuccess(LoginEntity data) {
                System.out.println("login onSuccess: access_token " + data.getAccessToken());
                // Saving and then reading back shows that the user request uses the token as
                // Session keeps it, not just the login reply.
                Session.saveAccessToken(context, data.getAccessToken());
                Session session = Session.getActiveSession(context);
                System.out.println("session: access_token " + session.getAccessToken());
                new UserRequest(session.getAccessToken(), apiManager, App360User.class)
                        .execute(new Printer<App360User>("user") {
                            @Override
                            public void onSuccess(App360User user) {
                                System.out.println("user onSuccess: id " + user.getId()
                                        + ", username " + user.getUsername());
                                done = true;
                            }
                        });
            }
        });
        // The wait gives up after 15 s without failing, so the output alone shows how far the
        // sign-in got.
        MainLooper.idleUntil(() -> done, 15000);
    }

    private abstract class Printer<T> implements BaseRequest.RequestListener<T> {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onStart() {
            System.out.println(name + " onStart");
        }

        @Override
        public void onFail(RequestError error) {
            System.out.println(name + " onFail: " + error.getCode());
            // Only failures set done here: a login success must still wait for the user request it
            // starts.
            done = true;
        }
    }
}
