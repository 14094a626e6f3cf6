/*
 * Asks FileServer for the port serving a temporary folder and first connects to it on the loopback
 * address. It then looks for a non-loopback, non-link-local address on an interface that is up,
 * and expects a connection there to fail. The test is skipped when no such address exists.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local file server that serves a folder to the browser on this machine. */
class FileServerTest {

    @Test
    void servesTheFolderOnTheLoopbackAddressOnly(@TempDir File dir) throws Exception {
        int port = FileServer.portFor(dir.getAbsolutePath());
        new Socket(InetAddress.getLoopbackAddress(), port).close();
        InetAddress other = null;
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                // The last matching address found wins; which interface it comes from does not
                // matter to the test.
                if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && nic.isUp()) {
                    other = address;
                }
            }
        }
        assumeTrue(other != null, "no network address besides the loopback");
        InetSocketAddress remote = new InetSocketAddress(other, port);
        assertThrows(IOException.class, () -> {
            try (Socket socket = new Socket()) {
                // The 2000 ms timeout makes a dropped connection attempt end in a
                // SocketTimeoutException, which is an IOException, instead of waiting without
                // limit.
                socket.connect(remote, 2000);
            }
        });
    }
}
