// Stand-in for the maker's own IP blocker library, which no registry serves: a plain marker
// annotation so that the application class compiles and starts; it blocks nothing.
package com.dortedex.ip.blocker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableIpBlocker {
}
