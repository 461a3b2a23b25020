// Stand-in for the black.tools utility library (no registry serves it): Base64 through Android's own.
package com.black.tools.algorithm;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
