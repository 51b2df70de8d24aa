// Stand-in for Google sign-in (needs Google Play services, absent here): the result is cancelled (ApiException 12501) unless a test set an account with setTestAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount testAccount;

    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Ignores data, which the real call reads.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testAccount == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        return new Task<>(testAccount, null);
    }
}
