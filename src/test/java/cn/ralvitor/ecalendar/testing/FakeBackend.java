package cn.ralvitor.ecalendar.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test's own answers for the app's backend: a loopback HTTP server that the JVM's proxy
 * settings point every plain-http request at, so the code keeps its URLs. Paths with no answer
 * get 404. Each request is kept as "METHOD URI BODY".
 */
public class FakeBackend implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public FakeBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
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
                if (path.startsWith(e.getKey()) && e.getKey().length() > longest) {
                    answer = e.getValue();
                    longest = e.getKey().length();
                }
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Answers every request whose path starts with {@code pathPrefix} with {@code body}. */
    public FakeBackend answer(String pathPrefix, String body) {
        answers.put(pathPrefix, body);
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
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }
}
