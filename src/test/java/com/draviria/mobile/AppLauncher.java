package com.draviria.mobile;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stubserver.StubServer;

/**
 * The start: `mvn -q test-compile exec:java@run [-Dadi.server.root=URL]`. Starts the stub server on 127.0.0.1
 * unless a server root is given, points the app's setting at it, then boots the app under Robolectric
 * ({@link AppSession}) and hands stdin to the person using it.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        StubServer server = null;
        if (System.getProperty("adi.server.root") == null) {
            server = StubServer.start(0);
            System.setProperty("adi.server.root", server.root());
            System.out.println("stub server at " + server.root() + " (user " + StubServer.DEMO_USER
                    + ", password " + StubServer.DEMO_PASSWORD + ")");
        }
        Result result = JUnitCore.runClasses(AppSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (server != null) server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
