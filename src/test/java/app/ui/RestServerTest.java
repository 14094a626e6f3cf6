/*
 * Starts the main window and a REST server on the default parsed options. It then sends HTTP
 * requests to the loopback address and compares each answer with what the configuration helpers
 * produce for the same case. The call helper opens a connection, writes an optional UTF-8 body and
 * reads the whole response as UTF-8. The finally block clears the busy mark, stops the server and
 * closes the main window, whatever the asserts did.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The REST calls over HTTP on this machine, handed to the request processors on the main window's project. */
class RestServerTest {

    @Test
    void handsCallsToTheProcessorsOnTheOpenProject() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        ArgParser parser = new ArgParser(new String[0]);
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = Main.start(parser, gc));
        Project project = MainFrame3.getProject(main[0]);
        RestServer server = new RestServer(parser.options);
        try {
            assertTrue(call(server, "GET", "/version", null).contains(Environment.name()));
            // behind the licence check (the project marked as loading) the table export names the unknown action
            project.setBusy(true);
            // Built with the same helper the answer is compared against, so the test checks the
            // whole JSON text rather than picking out fields.
            JsonNode unknown = JsonNode.createMap();
            ConfigUtil.reportUnknown(Map.of(), unknown, "-x");
            assertEquals(unknown.toJson(), call(server, "GET", "/-x", null));
            JsonNode malformed = JsonNode.createMap();
            ConfigUtil.reportError(Map.of(), malformed, null, "");
            // The body "[1" is unterminated JSON; the answer must equal the map that reportError
            // fills for these arguments.
            assertEquals(malformed.toJson(), call(server, "POST", "/?=-x", "[1"));
            // a method the API doesn't serve is refused, not taken for a delete
            HttpURLConnection put = (HttpURLConnection) new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                    server.getPort(), "/-x").openConnection();
            put.setRequestMethod("PUT");
            // 405 is the HTTP status for a method that is not allowed; getResponseCode sends the
            // request itself, so no stream is opened.
            assertEquals(HttpURLConnection.HTTP_BAD_METHOD, put.getResponseCode());
        } finally {
            project.setBusy(false);
            server.stop();
            SwingUtilities.invokeAndWait(() -> MainFrame3.handleCloseOf(main[0], gc));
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
        // HttpURLConnection.getInputStream throws an IOException for an error status, so a call
        // fails the test unless the server answers with a success code.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
