/*
 * Stand-in for the app's backend (the *.example hosts of common/ApiUrls and the other URLs the
 * code names), which can't be had. It does no work of its own: it answers what it is given, by a
 * test (answer) or from a folder of files (answerFrom, as the start does with -Dbackend.dir).
 */
package cn.ralvitor.ecalendar.backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A loopback HTTP server that the JVM's proxy settings point every plain-http request at, so the
 * code keeps its URLs. Https requests reach the same answers through a CONNECT tunnel to a
 * loopback TLS server with a throwaway certificate, which the JVM's https connections trust while
 * the backend is open. Paths with no answer get 404. Each request is kept as "METHOD URI BODY" (the URI of an https request is its path).
 */
public class BackendStandIn implements AutoCloseable {
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final SSLSocketFactory oldSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static File keyStore;
    private volatile File dir;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler handler = exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String uri = exchange.getRequestURI().toString();
            requests.add(exchange.getRequestMethod() + " " + uri + " " + body.toString(StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            String answer = null;
            int longest = -1;
            for (Map.Entry<String, String> e : answers.entrySet()) {
                String key = e.getKey();
                int q = key.indexOf('?');
                boolean match = q < 0 ? path.startsWith(key)
                        : path.startsWith(key.substring(0, q)) && (uri + " " + body.toString(StandardCharsets.UTF_8)).contains(key.substring(q + 1));
                if (match && key.length() > longest) {
                    answer = e.getValue();
                    longest = e.getKey().length();
                }
            }
            byte[] bytes = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            File file = dir == null ? null : new File(new File(dir, host), path);
            if (bytes == null && file != null && file.isFile()) {
                bytes = Files.readAllBytes(file.toPath());
            }
            int status = bytes == null ? 404 : 200;
            if (dir != null) {
                String url = exchange.getRequestURI().isAbsolute() ? uri
                        : (exchange instanceof HttpsExchange ? "https://" : "http://") + host + uri;
                System.err.println("backend: " + exchange.getRequestMethod() + " " + url + " -> " + status);
            }
            if (bytes == null) {
                bytes = new byte[0];
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
        server.createContext("/", handler);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");

        SSLContext tls = tlsContext();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", handler);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptTunnels, "backend-stand-in-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
    }

    /**
     * A TLS context holding a throwaway key and trusting any server: Conscrypt's when the test
     * environment has installed it (the JDK's own TLS then fails on its elliptic curves), else the
     * JDK's.
     */
    private static SSLContext tlsContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        synchronized (BackendStandIn.class) {
            if (keyStore == null) {
                File file = File.createTempFile("backend-stand-in", ".p12");
                file.delete();
                file.deleteOnExit();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "fake", "-keyalg", "RSA",
                        "-keysize", "2048", "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit", "-noprompt")
                        .redirectErrorStream(true).start();
                p.getInputStream().transferTo(OutputStream.nullOutputStream());
                if (p.waitFor() != 0) {
                    throw new IllegalStateException("keytool failed");
                }
                keyStore = file;
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), new TrustManager[] {trustAll}, null);
        return context;
    }

    /** Answers each CONNECT with 200 and then joins the socket to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                int matched = 0;
                while (matched < 4) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
                pump(client, target);
                pump(target, client);
            } catch (Exception e) {
                // the tunnel is closed
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (Exception e) {
                // one side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (Exception e) {
                    // already closed
                }
            }
        }, "backend-stand-in-pump");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Answers every request whose path starts with {@code pathPrefix} with {@code body}. A prefix
     * "path?part" answers only requests on that path whose query or body contains part (e.g. one
     * page of a paged list); the longest matching key wins.
     */
    public BackendStandIn answer(String pathPrefix, String body) {
        answers.put(pathPrefix, body);
        return this;
    }

    /**
     * Answers from the folder {@code dir} as well: the file dir/HOST/PATH answers requests to that
     * host and path, GET or POST, where no answer above does. Each request is then printed to
     * stderr as "backend: METHOD URL -> STATUS".
     */
    public BackendStandIn answerFrom(File dir) {
        this.dir = dir;
        return this;
    }

    /** The requests whose URI contains {@code part}. */
    public List<String> requestsTo(String part) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String r : requests) {
            if (r.contains(part)) found.add(r);
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (Exception e) {
            // already closed
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(oldSocketFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }
}
