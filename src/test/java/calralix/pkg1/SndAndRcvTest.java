/*
 * Checks the two error texts that SndAndRcv.sendPckg returns instead of a reply: one when the
 * TcpClient never connected, and one when the peer connects but never answers. Both tests use
 * loopback ports picked by the system.
 */
package calralix.pkg1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;
import tcpcom.TcpClient;

class SndAndRcvTest {

    private static final char[] PCKG = Header.loadHeader("01".toCharArray(), "RA".toCharArray(), "".toCharArray(), "");

    @Test
    void notConnected() throws Exception {
        int port;
        // The socket is closed as soon as its port is read, so a later connect to that port is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals("Equipamento não conectado", new String(SndAndRcv.sendPckg(PCKG, new TcpClient("localhost", port))));
    }

    @Test
    void silentPeer() throws Exception {
        // The backlog completes the connection without accept() ever being called, so the client
        // connects but receives nothing.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpClient tcpClient = new TcpClient("localhost", silent.getLocalPort());
            assertEquals("Não houve resposta", new String(SndAndRcv.sendPckg(PCKG, tcpClient)));
        }
    }
}
