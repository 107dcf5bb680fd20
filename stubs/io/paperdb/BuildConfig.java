// Stand-in for Paper's (io.paperdb) generated BuildConfig: not the real library. A library's
// BuildConfig names the library's own package, so APPLICATION_ID is "io.paperdb".
package io.paperdb;

public final class BuildConfig {
    public static final String APPLICATION_ID = "io.paperdb";
}
