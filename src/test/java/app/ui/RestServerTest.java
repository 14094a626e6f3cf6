package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The REST calls over HTTP on this machine, as the program starts them with its command-line options. */
class RestServerTest {

    @Test
    void answersVersionAndReadsAndSetsItsSettings() throws Exception {
        Map<String, String> options = new HashMap<>(new ArgParser(new String[] { "-x", "1" }).options);
        RestServer server = new RestServer(options);
        try {
            String version = call(server, "GET", "/version", null);
            assertTrue(version.contains(Environment.name()), version);
            // JsonNode writes its braces and separators from literals left empty
            assertEquals("-x\"1\"", call(server, "GET", "/-x", null));
            assertTrue(call(server, "POST", "/", "{\"-y\":\"2\"}").contains("-y\"2\""));
            assertEquals("2", options.get("-y"));
            assertTrue(call(server, "GET", "/-z", null).contains("404"));
            assertTrue(call(server, "DELETE", "/-x", null).contains("405"));
            assertTrue(call(server, "POST", "/", "[1").contains("400"));
        } finally {
            server.stop();
        }
    }

    private static String call(RestServer server, String method, String path, String body) throws Exception {
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getPort(), path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
