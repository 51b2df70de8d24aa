// Stand-in for the Facebook SDK (an outside service, not reachable here): the /me request answers, on the main thread, with LoginManager's test account when the token is its own.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.facebook.login.LoginManager;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = LoginManager.getTestAccount();
        // Ignores parameters such as fields and returns the whole test account.
        JSONObject json = me != null && accessToken != null && accessToken.getUserId().equals(me.optString("id")) ? me : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(json, new GraphResponse(json)));
    }
}
