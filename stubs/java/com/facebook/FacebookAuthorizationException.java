// Stand-in for the Facebook SDK (an outside service, not reachable here): a refused login.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
