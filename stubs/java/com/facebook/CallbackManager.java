// Stand-in for the Facebook SDK (an outside service, not reachable here): LoginManager answers by itself, so activity results are not needed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false; nothing is routed.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
