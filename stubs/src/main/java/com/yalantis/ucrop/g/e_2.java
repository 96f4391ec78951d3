// Stand-in for the uCrop file utility under its shrunk name com.yalantis.ucrop.g.e: the two
// path checks its callers use.
package com.yalantis.ucrop.g;

public final class e_2 {
    private e_2() {
    }

    /** True for an http or https URL. */
    public static boolean j(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** True for a content:// URI. */
    public static boolean l(String path) {
        return path != null && path.startsWith("content://");
    }
}
