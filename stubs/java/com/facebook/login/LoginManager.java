// Stand-in for the Facebook SDK (an outside service, not reachable here): a login is cancelled unless a test set an account ({id, first_name, last_name, email}) with setTestAccount; the callback runs on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;
import org.json.JSONObject;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject testAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setTestAccount(JSONObject me) {
        testAccount = me;
    }

    public static JSONObject getTestAccount() {
        return testAccount;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the permissions; the SDK opens a login screen and answers through onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        JSONObject me = testAccount;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (me == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("test-token-" + me.optString("id"), me.optString("id"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
