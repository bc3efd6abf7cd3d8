/*
 * Stand-in for Facebook's Graph API server, for runs and tests on this machine (Facebook's servers
 * can't be reached here). It is not Facebook's server: an HTTPS server, JDK only, that answers
 * GET /v2.2/PATH with the file PATH.json of a data folder, an OAuthException error when the request
 * has no access_token, and a GraphMethodException error (404) for a path that has no file.
 *
 * Start: java stubs/graph/GraphStub.java PORT DATA_FOLDER KEYSTORE PASSWORD
 * PORT 0 takes a free port; the first line printed is "listening on PORT", then one line a request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class GraphStub {

    private static final String VERSION_PREFIX = "/v2.2/";

    public static void main(String[] args) throws Exception {
        final Path data = Paths.get(args[1]).toAbsolutePath();
        char[] password = args[3].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // TLS 1.2: this server's TLS 1.3 handshakes stall with the device's (Conscrypt's) client.
                SSLParameters tls = getSSLContext().getDefaultSSLParameters();
                tls.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(tls);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        // Every method reaches answer and is served like a GET, unlike the Graph API, where POST
        // and DELETE act on objects.
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Path file = path.startsWith(VERSION_PREFIX)
                ? data.resolve(path.substring(VERSION_PREFIX.length()) + ".json").normalize() : null;
        // Any non-empty access_token passes, unlike the Graph API, which checks the token and
        // refuses an invalid one.
        if (query == null || !query.matches("(.*&)?access_token=[^&]+.*")) {
            send(exchange, 400, error("An active access token must be used to query information.", "OAuthException", 2500));
        } else if (file == null || !file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, error("Unsupported get request: " + path, "GraphMethodException", 100));
        } else {
            // The file is sent as stored, whatever fields or limit the query asks for, unlike the
            // Graph API, which shapes its answer by them.
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static byte[] error(String message, String type, int code) {
        return ("{\"error\":{\"message\":\"" + message + "\",\"type\":\"" + type + "\",\"code\":" + code + "}}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
        // One request a connection: a kept-alive TLS connection of this server can stall the next request.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
