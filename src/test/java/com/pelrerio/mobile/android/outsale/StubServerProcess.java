/*
 * Starts the stub server as a separate Java process from the stub.* system properties, unless this
 * JVM already started one or something already answers on port 443. It then waits for that port
 * before returning.
 */
package com.pelrerio.mobile.android.outsale;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the server stand-in (stubs/server) once per JVM (surefire gives each test class its own), as its own process logging to target/stub-server.log,
 * and waits until it listens.
 * The JVM's host settings (pom.xml, surefire argLine) point the app's host names at it.
 */
public final class StubServerProcess {

    private StubServerProcess() {
    }

    public static synchronized void start() throws Exception {
        // The property covers this JVM; the port probe covers a server still up from elsewhere.
        if (System.getProperty("stub.started") != null || listening()) {
            return;
        }
        File java = new File(System.getProperty("java.home"), "bin/java");
        final Process server = new ProcessBuilder(java.getPath(), "-cp", System.getProperty("stub.classpath"),
                "stubserver.StubServer", System.getProperty("stub.dir")).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("stub.log"))).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            try {
                server.waitFor(); // the next test class's JVM starts its own, on the same ports
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        // Set before the wait, so a server that never listens is not started twice.
        System.setProperty("stub.started", "true");
        // Up to 100 waits of 100 ms; if it is still not listening, start returns anyway.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // 200 ms connect timeout; any failure reads as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
