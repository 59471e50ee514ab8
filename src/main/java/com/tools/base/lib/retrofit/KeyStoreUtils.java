/*
 * Holds the password that RetrofitManager uses to open the bundled PKCS12 trust store.
 */
package com.tools.base.lib.retrofit;

public class KeyStoreUtils {
    public static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
}
