// Stand-in for vivo push (com.vivo.push), which no registry here serves: the push service cannot
// be used.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
