/*
 * Stand-in for the equipamento, the network device that these machines lack.
 * A TCP server on this machine's loopback that speaks the device's framed protocol
 * (STX, two size bytes, text, XOR checksum, ETX): it makes its own RSA key pair when it
 * starts, answers RA with its public key and EA with error 000 when the RSA-encrypted
 * login and password match one of the pairs it was started with, 001 otherwise.
 * Start: java stubs/equipamento/Equipamento.java PORT login:senha [login:senha ...]
 */
package equipamento;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;

public class Equipamento {

    public static void main(String[] args) throws Exception {
        Map<String, String> usuarios = new HashMap<>();
        for (int j = 1; j < args.length; j++) {
            String[] par = args[j].split(":", 2);
            usuarios.put(par[0], par.length > 1 ? par[1] : "");
        }
        KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
        gerador.initialize(2048);
        KeyPair chaves = gerador.generateKeyPair();
        ServerSocket servidor = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Equipamento em " + servidor.getInetAddress().getHostAddress() + ":" + servidor.getLocalPort());
        while (true) {
            Socket cliente = servidor.accept();
            new Thread(() -> atender(cliente, chaves, usuarios)).start();
        }
    }

    //Responde cada pacote na mesma conexão até o cliente fechá-la
    private static void atender(Socket cliente, KeyPair chaves, Map<String, String> usuarios) {
        try (cliente) {
            DataInputStream in = new DataInputStream(cliente.getInputStream());
            while (true) {
                if (in.readUnsignedByte() != 0x02) {
                    continue;
                }
                int tamanho = in.readUnsignedByte() + (in.readUnsignedByte() << 8);
                byte[] texto = new byte[tamanho];
                in.readFully(texto);
                int chksum = in.readUnsignedByte();
                in.readUnsignedByte(); //ETX
                if (chksum == checksum(tamanho, texto)) {
                    String resposta = responder(new String(texto, StandardCharsets.ISO_8859_1), chaves, usuarios);
                    cliente.getOutputStream().write(enquadrar(resposta.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
        } catch (EOFException e) {
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private static String responder(String texto, KeyPair chaves, Map<String, String> usuarios) {
        String[] campos = texto.split("\\+", 4); //idx, cmd, erro, dados
        String idx = campos[0];
        String cmd = campos.length > 1 ? campos[1] : "";
        if (cmd.equals("RA")) {
            RSAPublicKey publica = (RSAPublicKey) chaves.getPublic();
            return idx + "+RA+000+" + Base64.getEncoder().encodeToString(publica.getModulus().toByteArray())
                    + "]" + Base64.getEncoder().encodeToString(publica.getPublicExponent().toByteArray());
        }
        if (cmd.equals("EA") && campos.length == 4) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, chaves.getPrivate());
                String[] login = new String(rsa.doFinal(Base64.getDecoder().decode(campos[3])), StandardCharsets.ISO_8859_1).split("\\]", -1);
                if (login.length == 4 && !login[1].isEmpty() && login[2].equals(usuarios.get(login[1]))) {
                    return idx + "+EA+000";
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return idx + "+" + cmd + "+001";
    }

    private static int checksum(int tamanho, byte[] texto) {
        int chksum = (tamanho & 0xFF) ^ (tamanho >> 8);
        for (byte b : texto) {
            chksum ^= b & 0xFF;
        }
        return chksum;
    }

    private static byte[] enquadrar(byte[] texto) {
        byte[] pacote = new byte[texto.length + 5];
        pacote[0] = 0x02;
        pacote[1] = (byte) texto.length;
        pacote[2] = (byte) (texto.length >> 8);
        System.arraycopy(texto, 0, pacote, 3, texto.length);
        pacote[pacote.length - 2] = (byte) checksum(texto.length, texto);
        pacote[pacote.length - 1] = 0x03;
        return pacote;
    }
}
