/*
 * Blocking TCP connection to the device that carries chars as single bytes in both directions. The
 * constructor connects with a 5-second timeout and prints a failure instead of throwing, so
 * callers must check isConnected, which then reports false. sendData keeps only the low 8 bits of
 * each char, and receiveData maps each byte back to a char from 0 to 255, so text whose chars are
 * all at most 255 round-trips unchanged.
 */
package tcpcom;

import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpClient {

    private Socket socket;

    public TcpClient(String ip, int port) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 5000);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public boolean isConnected() {
        // Both checks are needed because isConnected stays true after the socket has been closed.
        return socket.isConnected() && !socket.isClosed();
    }

    //Envia cada char como um byte
    public boolean sendData(char[] data) {
        try {
            byte[] bytes = new byte[data.length];
            for (int j = 0; j < data.length; j++) {
                bytes[j] = (byte) data[j];
            }
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            System.out.println(e);
        }
        return false;
    }

    public int availableData() {
        try {
            return socket.getInputStream().available();
        } catch (Exception e) {
            System.out.println(e);
        }
        return 0;
    }

    //Le n bytes, cada um devolvido como um char de 0 a 255
    public char[] receiveData(int n) {
        try {
            // Blocks until n bytes arrive or the stream ends, so at end of stream the array can be
            // shorter than n.
            byte[] bytes = socket.getInputStream().readNBytes(n);
            char[] data = new char[bytes.length];
            for (int j = 0; j < bytes.length; j++) {
                data[j] = (char) (bytes[j] & 0xFF);
            }
            return data;
        } catch (Exception e) {
            System.out.println(e);
        }
        return null;
    }
}
