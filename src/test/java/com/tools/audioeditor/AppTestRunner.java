package com.tools.audioeditor;

import org.conscrypt.Conscrypt;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;

/**
 * Robolectric as the app's host, plus the one platform piece it lacks: Android's TLS provider
 * "AndroidOpenSSL" (Conscrypt under its Android name), which RetrofitManager asks for by name.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
