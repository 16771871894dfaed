package com.elvano.sdk.drabetro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the Apache HTTP client of the test class path: android-all carries a few old
 * org.apache.http classes (SSLSocketFactory...) that clash with httpclient 4.5, which the analytics
 * upload (DefaultHttpClient over https) uses, as the app's legacy Apache library would.
 */
public class ApacheHttpRunner extends RobolectricTestRunner {

    public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // org.apache.http is left to the normal class loader, so httpclient 4.5's classes win over
        // android-all's copies.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
