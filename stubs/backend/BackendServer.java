/*
 * Stand-in, on a loopback port, for the two servers the SDK calls: the company backend, which
 * answers a company's NFC settings from companies.properties for its register token only, and the
 * key-validation (licence) server, which refuses every validation.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BackendServer {
    private final Properties companies = new Properties();
    private final HttpServer server;

    public BackendServer() throws IOException {
        try (InputStream in = new FileInputStream("stubs/backend/companies.properties")) {
            companies.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/company/", this::nfcStatus);
        server.createContext("/validate-key", exchange -> answer(exchange, 403, "{\"valid\":false,\"message\":\"key refused\"}"));
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // GET /company/{uuid}/nfc-status with "Authorization: Bearer {register token}"
    private void nfcStatus(HttpExchange exchange) throws IOException {
        String company = companies.getProperty(exchange.getRequestURI().getPath().split("/")[2]);
        if (company == null) {
            answer(exchange, 404, "{\"message\":\"unknown company\"}");
            return;
        }
        String[] settings = company.split(",");
        if (!("Bearer " + settings[0]).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "{\"message\":\"wrong register token\"}");
            return;
        }
        answer(exchange, 200, "{\"data\":{\"skip_nfc\":" + settings[1] + ",\"max_try\":" + settings[2] + "}}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
