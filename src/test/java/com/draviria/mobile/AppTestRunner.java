package com.draviria.mobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric's runner with one stub server for the whole test JVM: it starts before any app class loads, so
 * the app's server setting ({@code adi.server.root}) points at it, and it stays outside the sandboxes.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("adi.server.root", SERVER.root());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
