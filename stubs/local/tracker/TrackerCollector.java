/*
 * Stand-in for the tracker (statistics) server that com.calbedex.track.CalbeDexAPI and
 * com.calbedex.v2.CalbeDexV2API report to: a loopback HTTP receiver that answers every event with
 * {"error_code":0} and keeps what it received so tests can read it.
 */
package local.tracker;

import android.content.Context;

import com.calbedex.track.config.RequestConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TrackerCollector {

    /** One received request: its path below the tracker address and its body. */
    public static class Event {
        public final String path;
        public final String body;

        Event(String path, String body) {
            this.path = path;
            this.body = body;
        }

        public String toString() {
            return path + " " + body;
        }
    }

    private final BlockingQueue<Event> received = new LinkedBlockingQueue<Event>();
    private HttpServer server;

    /**
     * Listens on a free loopback port and points the tracker address setting (the server address
     * RequestConfig keeps) at itself; CalbeDexAPI.initApi / CalbeDexV2API.initApi pick it up.
     */
    public String start(Context context) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                received.add(new Event(exchange.getRequestURI().getPath().substring(1), bytes.toString("UTF-8")));
                byte[] answer = "{\"error_code\":0}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        context.getSharedPreferences(RequestConfig.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RequestConfig.KEY_SERVER_URL, url).commit();
        return url;
    }

    /** The next received event, or null after timeoutMs. */
    public Event next(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
