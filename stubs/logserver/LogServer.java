package com.quanorio.jrtc.logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's log server, not the real one: a JDK HttpServer on the loopback address
 * and a free port that keeps each upload (its deviceId and fileDate headers and its bytes) and
 * answers 200 with the count of bytes received. Compiled with the tests and used by the example.
 */
public final class LogServer implements AutoCloseable {
    /**
     * One uploaded log file.
     */
    public static final class Upload {
        public final String deviceId;
        public final String fileDate;
        public final byte[] body;

        Upload(String deviceId, String fileDate, byte[] body) {
            this.deviceId = deviceId;
            this.fileDate = fileDate;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The URL to upload to, for the jrtc.log.upload.url system property.
     */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/log/upload";
    }

    public List<Upload> uploads() {
        return uploads;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        uploads.add(new Upload(exchange.getRequestHeaders().getFirst("deviceId"),
                exchange.getRequestHeaders().getFirst("fileDate"), body));
        byte[] reply = ("received " + body.length + " bytes").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
