// Stand-in for RePlugin's loader (com.qihoo360.loader2): which plug-in a class loader belongs to.
// No plug-in is loaded here, so none.
package com.qihoo360.loader2;

public final class PMF {
    private static final PMF LOCAL = new PMF();

    private PMF() {
    }

    public static PMF getLocal() {
        return LOCAL;
    }

    /** The plug-in that loaded classes with this loader: none. */
    public String fetchPluginName(ClassLoader classLoader) {
        return null;
    }
}
