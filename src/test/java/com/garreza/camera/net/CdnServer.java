package com.garreza.camera.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garreza.camera.config.CdnUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A CDN on 127.0.0.1 for the download tests: serves the files put in {@link #files} by name and
 * answers 404 for the rest. CdnUrls reads its host once, so one server serves every test.
 */
public final class CdnServer {
    public static final CdnServer instance = new CdnServer();

    public final Map<String, byte[]> files;
    public final List<String> requests;

    /**
     * Each Robolectric sandbox loads this class again, while the server and the cdn.server
     * property are the JVM's: the first instance starts the server, later ones share its lists.
     */
    @SuppressWarnings("unchecked")
    private CdnServer() {
        Properties global = System.getProperties();
        synchronized (global) {
            if (global.get("cdn.server.files") != null) {
                files = (Map<String, byte[]>) global.get("cdn.server.files");
                requests = (List<String>) global.get("cdn.server.requests");
                return;
            }
            files = new ConcurrentHashMap<>();
            requests = Collections.synchronizedList(new ArrayList<String>());
            start();
            global.put("cdn.server.files", files);
            global.put("cdn.server.requests", requests);
        }
    }

    private void start() {
        try {
            try (ServerSocket probe = new ServerSocket(0)) {
                System.setProperty("cdn.server", "127.0.0.1:" + probe.getLocalPort());
            }
            // CdnUrls may already hold a host from an earlier test: serve where it points.
            String host = CdnUrls.cdnHost;
            System.setProperty("cdn.server", host);
            int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                requests.add(name);
                byte[] body = files.get(name);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void reset() {
        files.clear();
        requests.clear();
    }

    /** Runs the main looper until the condition holds (downloads answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
