/*
 * Sends one frame over a TcpClient and waits briefly for the reply, returning its raw chars.
 */
package calralix.pkg1;

import tcpcom.TcpClient;

public class SndAndRcv {

    public static char[] sendPckg(char[] msg, TcpClient tcpClient) {
        char[] response = null; // armazenar a resposta
        try {
            if (msg == null) {
                return response;
            }
            if (!tcpClient.isConnected()) {
                // Failures come back as text, not a frame; it does not start with 0x02, so
                // Header.loadObject turns it into an empty Message.
                return "Equipamento não conectado".toCharArray();
            }

            if (!tcpClient.sendData(msg)) {
                return "Os dados não foram enviados".toCharArray();
            }

            // Polls every 10 ms for 200 rounds, about two seconds, stopping at the first non-null
            // read of all available chars.
            for (int i = 0; i < 2000; i += 10) {// Um determinado tempo em aguardo da resposta
                Thread.sleep(10);
                if (tcpClient.availableData() > 0) {            //se houve uma resposta
                    response = tcpClient.receiveData(tcpClient.availableData());
                    if (response != null) {
                        break;
                    }
                }
            }
            if (response == null) {
                return "Não houve resposta".toCharArray();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return response;
    }
}
