package com.tools.audioeditor;

import androidx.core.content.FileProvider;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.event.LiveBus;

import org.conscrypt.Conscrypt;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.Map;

/**
 * Robolectric as the app's host, plus what it lacks: Android's TLS provider "AndroidOpenSSL"
 * (Conscrypt under its Android name), which RetrofitManager asks for by name, and a fresh process
 * for every test: Robolectric keeps the app's static state from test to test, so the event buses
 * forget the screens the previous test left subscribed (Robolectric never destroys them), , the
 * double-tap guard forgets the previous test's taps and FileProvider the previous test's folders.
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

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshProcess.class;
    }

    public static class FreshProcess extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            clear(RxBus.class, RxBus.getDefault(), "mReceivers");
            clear(LiveBus.class, LiveBus.getDefault(), "mBus");
            clear(MultiClickUtils.class, null, "mViews");
            // each test is a fresh install in its own folders; FileProvider keeps the roots it
            // first read per authority for the life of the JVM
            clear(FileProvider.class, null, "sCache");
        }

        private static void clear(Class<?> owner, Object instance, String field) {
            try {
                Field map = owner.getDeclaredField(field);
                map.setAccessible(true);
                Map<?, ?> registry = (Map<?, ?>) map.get(instance);
                synchronized (registry) {
                    registry.clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
