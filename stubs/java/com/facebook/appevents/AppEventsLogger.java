// Stand-in for the Facebook SDK (an outside service, not reachable here): app events are not sent.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
