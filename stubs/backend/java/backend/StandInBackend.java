/*
 * Stand-in for the app's backend, which can't be had here and is not rebuilt. JDK only, on the test
 * class path. It listens on 127.0.0.1 and becomes the JVM's http and https proxy, so every host name
 * the app names reaches it unchanged; HTTPS arrives as CONNECT and is answered over TLS with the key
 * the build makes (standin.p12 on the test class path), which the JVM is set to trust.
 * A request for /a/b (any host, any method) is answered with <dataDir>/a/b.json if there is one,
 * else with the answer given for it through answer("/a/b", json), else 404.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StandInBackend {
    private static final char[] PASSWORD = "standin".toCharArray();

    private final File dataDir;
    private final ServerSocket server;
    private final SSLContext tls;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StandInBackend(File dataDir) throws Exception {
        this.dataDir = dataDir;
        this.tls = tlsContext();
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stand-in backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the stand-in and points the JVM's http and https proxies at it. */
    public static StandInBackend start(File dataDir) {
        try {
            StandInBackend backend = new StandInBackend(dataDir);
            String port = String.valueOf(backend.server.getLocalPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            SSLContext.setDefault(backend.tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(backend.tls.getSocketFactory());
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
    }

    /** The answer for a path that the data folder does not hold. */
    public void answer(String path, String json) {
        answers.put(path, json);
    }

    /** Every request so far: "METHOD /path?query", a new line, then the form or body it sent. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Closes the port. The proxy settings keep pointing at it, so a request the app sends late
     * is refused on this machine instead of going out.
     */
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInBackend.class.getResourceAsStream("/standin.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "stand-in request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = readHeaders(in);
            if (requestLine.startsWith("CONNECT ")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // A real HTTPS proxy relays the tunnel's bytes to the named host; this one instead
                // ends TLS itself with its own key and answers the inner request.
                String host = requestLine.split(" ")[1];
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory()
                        .createSocket(s, host.substring(0, host.lastIndexOf(':')), s.getPort(), true)) {
                    secure.setUseClientMode(false);
                    InputStream secureIn = secure.getInputStream();
                    String innerLine = readLine(secureIn);
                    handle(innerLine, readHeaders(secureIn), secureIn, secure.getOutputStream());
                }
            } else {
                handle(requestLine, headers, in, s.getOutputStream());
            }
        } catch (Exception ignored) {
            // a client that went away; nothing to answer
        }
    }

    private void handle(String requestLine, Map<String, String> headers, InputStream in, OutputStream out)
            throws IOException {
        String[] parts = requestLine.split(" ");
        URI uri = URI.create(parts[1]);
        String path = uri.getPath();
        String target = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
        byte[] body = readBody(in, headers);
        requests.add(parts[0] + " " + target + "\n" + new String(body, StandardCharsets.UTF_8));

        File file = new File(dataDir, path + ".json");
        String json = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : answers.get(path);
        byte[] content = (json == null ? "{\"code\":404,\"msg\":\"not found\"}" : json)
                .getBytes(StandardCharsets.UTF_8);
        String status = json == null ? "404 Not Found" : "200 OK";
        // Every answer closes the connection, and only one request is read per connection, where
        // an HTTP/1.1 server or proxy would normally keep the connection open for more.
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + content.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(content);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).trim().split(";")[0], 16)) > 0) {
                copy(in, body, size);
                readLine(in);
            }
            // After the last, zero-size chunk only a single line is read, so any trailer fields
            // that HTTP/1.1 allows there are left unread.
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length").trim()));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, count));
            if (read < 0) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new ConcurrentHashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        if (c == -1 && line.length() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString();
    }
}
