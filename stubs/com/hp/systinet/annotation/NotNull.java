// Stand-in for the platform: marks a value that is never null.
package com.hp.systinet.annotation;

public @interface NotNull {
}
