/*
 * Starts GraphStub as a child JVM, reads its port from the first line the child prints, and copies
 * every later line (one per request) into a temporary log. It then points the SDK's domain at
 * localhost on that port, and close stops the child and restores the domain. openSession and
 * closeSession are static, so tests without a server use them too, and closeSession belongs in an
 * @After method.
 */
package com.talnotix.conceptlib.facebookutils;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.Settings;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Runs stubs/graph/GraphStub.java as its own process with a test's data folder, points the
 * Facebook SDK at it through okhttp (the device's HTTP stack) and opens a session with a token
 * instead of Facebook's login.
 */
public class GraphStandIn implements AutoCloseable {

    private final Process process;
    private final File log;

    public GraphStandIn(String dataFolder) throws IOException {
        // The URL stream handler factory can be set only once per JVM, and a second call throws an
        // Error. The system property records that the factory is already installed, so later
        // instances skip the call.
        if (System.getProperty("graph.okhttp") == null) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            System.setProperty("graph.okhttp", "installed");
        }
        log = File.createTempFile("graph-stub", ".log");
        // Port 0 lets the stub choose a free port. The graph.keystore system property must be set,
        // because a null argument makes start throw.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/graph/GraphStub.java", "0", "src/test/resources/graph/" + dataFolder,
                System.getProperty("graph.keystore"), "changeit")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the stub prints its first line. If the child exits first, readLine gives
        // null and this line throws.
        String port = out.readLine().replace("listening on ", "");
        // Drains the rest of the output so the child never blocks on a full pipe. The thread is a
        // daemon so it can't keep the test JVM alive after the child is destroyed.
        Thread copy = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; )
                    Files.write(log.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                            java.nio.file.StandardOpenOption.APPEND);
            } catch (IOException ignored) {
            }
        });
        copy.setDaemon(true);
        copy.start();
        Settings.setFacebookDomain("localhost:" + port);
    }

    public static Session openSession(Context context, String... permissions) {
        // Every session gets the fixed token that the login tests look for in the request log; the
        // permissions passed in go into the token's permission list.
        return Session.openActiveSessionWithAccessToken(context, AccessToken.createFromExistingAccessToken(
                "test-token", null, null, null, Arrays.asList(permissions)), null);
    }

    /** Closes the active session and clears its cached token, so that the next test starts logged out. */
    public static void closeSession() {
        Session session = Session.getActiveSession();
        if (session != null)
            session.closeAndClearTokenInformation();
        Session.setActiveSession(null);
    }

    /** The requests the stand-in has answered, a line each. */
    public String log() throws IOException {
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        process.destroy();
        // Restores the SDK's default domain so later tests without a server don't send requests to
        // the stopped port.
        Settings.setFacebookDomain("facebook.com");
    }
}
