// Stand-in for the outside Encryption library that MainActivity uses, which no registry serves.
// It decodes nothing: decryptOrNull gives the feed address that the system property feed.url
// names, and null when that is unset.
package com.jalrator.shivtattoo;

public class Encryption {

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return System.getProperty("feed.url");
    }
}
