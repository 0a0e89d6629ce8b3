/*
 * Drives the Swing forms end to end against an Equipamento started in this JVM with the single
 * login pair admin/1234. It also covers a missing device and a peer that answers with an empty
 * frame. The helpers read private fields by reflection and click buttons through invokeAndWait, so
 * the listener has finished on the event thread before a result label is read. The device starts
 * once for the whole class, and windows are disposed after every test so that a later test finds
 * only its own frmLogin.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import equipamento.Equipamento;
import java.awt.Frame;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoginFlowTest {

    private static int port;

    @BeforeAll
    static void startDevice() throws Exception {
        port = freePort();
        Thread device = new Thread(() -> {
            try {
                // Arguments are the port followed by login:password pairs.
                Equipamento.main(new String[]{String.valueOf(port), "admin:1234"});
            } catch (Exception e) {
                System.out.println(e);
            }
        });
        // Daemon, so the device's endless accept loop does not keep the test JVM alive.
        device.setDaemon(true);
        device.start();
        // Polls up to 100 times, 100 ms apart (about 10 seconds), until a probe connect succeeds.
        // If none does, it returns without failing.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterEach
    void disposeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object form, String name) throws Exception {
        java.lang.reflect.Field field = form.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(form);
    }

    private static void click(Object form, String button) throws Exception {
        AbstractButton jbtn = field(form, button);
        // doClick runs the listener synchronously, so invokeAndWait returns only after the
        // listener's work is done.
        SwingUtilities.invokeAndWait(jbtn::doClick);
    }

    private static frmMain connect(int port) throws Exception {
        frmMain[] main = new frmMain[1];
        // The one-element array lets the lambda hand back the frame it built on the event thread.
        SwingUtilities.invokeAndWait(() -> main[0] = new frmMain());
        ((JTextComponent) field(main[0], "jtfIp")).setText("localhost");
        ((JTextComponent) field(main[0], "jtfPort")).setText(String.valueOf(port));
        click(main[0], "jbtnConnect");
        return main[0];
    }

    private static String send(frmLogin login, String user, String password) throws Exception {
        ((JTextComponent) field(login, "jtfLogin")).setText(user);
        ((JTextComponent) field(login, "jpfPsswrd")).setText(password);
        click(login, "jbtnSend");
        return ((JLabel) field(login, "jlbOk")).getText();
    }

    @Test
    void loginOnDevice() throws Exception {
        connect(port);
        frmLogin login = null;
        // Keeps the last visible frmLogin found. Earlier tests' windows were disposed, so that is
        // the one this connect opened.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof frmLogin && frame.isVisible()) {
                login = (frmLogin) frame;
            }
        }
        assertEquals("Autenticado com sucesso", send(login, "admin", "1234"));
        assertEquals("Erro na Autenticação", send(login, "admin", "4321"));
        // An empty login is expected to fail even when the password is right.
        assertEquals("Erro na Autenticação", send(login, "", "1234"));
    }

    @Test
    void noDevice() throws Exception {
        // freePort returns a port that is already closed, so the connect fails.
        frmMain main = connect(freePort());
        assertTrue(((JLabel) field(main, "jlbStatus")).isVisible());
        for (Frame frame : Frame.getFrames()) {
            assertTrue(!(frame instanceof frmLogin) || !frame.isVisible());
        }
        // Built directly with an unconnected client and an empty key, which still has to yield the
        // error text.
        frmLogin login = new frmLogin(new tcpcom.TcpClient("localhost", freePort()), "");
        assertEquals("Erro na Autenticação", send(login, "admin", "1234"));
    }

    @Test
    void emptyAnswer() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket client = device.accept()) {
                    // Answers each read with an empty frame: STX, size bytes 0 and 0, checksum 0
                    // (the XOR of the two size bytes with no text), then ETX. read returns -1 when
                    // the client closes, which ends the loop.
                    while (client.getInputStream().read(new byte[512]) > 0) {
                        client.getOutputStream().write(new byte[]{2, 0, 0, 0, 3});
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            });
            answer.setDaemon(true);
            answer.start();
            frmLogin login = new frmLogin(new tcpcom.TcpClient("localhost", device.getLocalPort()), "");
            // An empty reply must end in the authentication error.
            assertEquals("Erro na Autenticação", send(login, "admin", "1234"));
        }
    }
}
