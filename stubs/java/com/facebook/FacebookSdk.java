// Stand-in for the Facebook SDK (an outside service, not reachable here): nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
