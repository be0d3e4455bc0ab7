package com.tornedex.etrucksoft;

import android.os.Looper;

import java.net.URI;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;
import stubs.files.FileStoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the servers that the app is pointed at, and waits on the app's callbacks as a user would. */
public final class TestServers {

    /** Starts the backend replacement with fresh seed data, and the file store. */
    public static void start() throws Exception {
        BackendServer.start(URI.create(System.getProperty("backend.url")).getPort());
        FileStoreServer.start(48443);
    }

    /** Lets the main looper run (network callbacks arrive on it) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }
}
