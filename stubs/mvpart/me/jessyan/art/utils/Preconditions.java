// Stand-in for MVPArt (me.jessyan.art): argument and state checks that throw with a formatted
// message.
package me.jessyan.art.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String messageFormat, Object... args) {
        if (reference == null) {
            throw new NullPointerException(String.format(messageFormat, args));
        }
        return reference;
    }

    public static void checkState(boolean expression, String messageFormat, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(messageFormat, args));
        }
    }
}
