// Stand-in for the platform: the identity that a call runs as. No sign-in: doAs only runs the call.
package com.hp.systinet.security.auth;

import java.util.concurrent.Callable;

public class SecurityContext {
    public static <T> T doAs(SecurityContext context, Callable<T> callable) throws Exception {
        return callable.call();
    }
}
