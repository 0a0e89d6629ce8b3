/*
 * Packs a message into a char array frame and parses such frames back into Message objects.
 * loadHeader joins index, command, a fixed "00" error field and optional data with '+'. A
 * non-empty key sends that text through AuthenticationUtils.encodeAES. The text is then wrapped as
 * start byte 0x02, a two-byte little-endian payload length, the payload, an XOR checksum and end
 * byte 0x03. loadObject checks start byte, length and checksum, optionally decodes with
 * AuthenticationUtils.decodeAES taking the first 16 payload bytes as IV, and splits fields on '+'.
 * An empty key string means plain text on both sides.
 */
package calralix.pkg1;

public class Header {

    public final static char HEADER_START_BTYE = 0x02;
    public final static int HEADER_START_BTYE_SIZE = 1;
    /**
     * Width in chars of the checksum slot, not a checksum value; it is only used in frame size
     * arithmetic.
     */
    private final static int CHECK_SUM = 1;
    private final static int PCKG_SIZE_BYTES = 2;

    public final static char HEADER_END_BTYE = 0x03;
    public final static int HEADER_END_BTYE_SIZE = 1;

    /**
     * Fixed overhead of a frame: start byte, two length bytes, checksum and end byte, so payload
     * length is always frame length minus 5.
     */
    public final static char HEADER_MIN_SIZE = 5;

    /**
     * '+' delimits the index, command, error and data fields of the payload here and in Message.
     */
    public final static char HEADER_SEP_1 = '+';
    public final static char HEADER_SEP_2 = ']';
    public final static char HEADER_SEP_3 = '[';
    public final static char HEADER_SEP_4 = '}';

    /**
     * Returns the frame, or null after printing the exception message if anything throws, for
     * example a null argument. Example with idx "01", cmd "RA", empty data and empty key: payload
     * "01+RA+00" has 8 chars, size is 1+1+2+8+1 = 13, the length bytes are 8 and 0, and the frame
     * ends with the checksum then 0x03.
     */
    public static char[] loadHeader(char[] idx, char[] cmd, char[] data, String aesKey) {
        try {
            int cmdSize = cmd.length;
            int idxSize = idx.length;
            int dataSize = data.length;
            char chksum = 0;
            // The error field is always sent as "00"; callers cannot set it through this method.
            String cmdComplement = "00";
            StringBuilder aux = new StringBuilder();

            for (int j = 0; j < idxSize; j++) {
                aux.append(idx[j]);
            }
            aux.append(HEADER_SEP_1);
            for (int j = 0; j < cmdSize; j++) {
                aux.append(cmd[j]);
            }
            aux.append(HEADER_SEP_1);
            for (int j = 0; j < cmdComplement.length(); j++) {
                aux.append(cmdComplement.charAt(j));
            }

            // With empty data the separator is left out too, so the payload ends after the error
            // field and loadObject reads an empty data string.
            if (dataSize > 0) {
                aux.append(HEADER_SEP_1);
                for (int j = 0; j < dataSize; j++) {
                    aux.append(data[j]);
                }
            }
            int sizeMsg;
            // Any non-empty key replaces the plain payload with the encodeAES output, each byte
            // masked to 0..255 so a negative Java byte still becomes one char.
            if (!aesKey.equals("")) {
                byte arrEncoded[] = AuthenticationUtils.encodeAES(aesKey, aux.toString());
                sizeMsg = arrEncoded.length;
                aux.setLength(0);
                for (int j = 0; j < sizeMsg; j++) {
                    aux.append((char) (arrEncoded[j] & 0xFF));
                }
            } else {
                sizeMsg = aux.toString().length();
            }

            int size = HEADER_START_BTYE_SIZE + CHECK_SUM + PCKG_SIZE_BYTES + sizeMsg + HEADER_END_BTYE_SIZE;
            int i = 0;
            char[] arraytmp = new char[size];

            arraytmp[i++] = HEADER_START_BTYE;

            // msgless equals the payload length; low byte first, so a 300-char payload gives 0x2C
            // then 0x01.
            int msgless = size - HEADER_MIN_SIZE;
            arraytmp[i++] = (char) (msgless & 0xFF);
            arraytmp[i++] = (char) ((msgless >> 8) & 0xFF);

            for (int j = 0; j < sizeMsg; j++) {
                arraytmp[i++] = aux.charAt(j);
            }
            // XOR covers indices 1 to size-3, the two length bytes and the payload, skipping the
            // start byte and the checksum and end slots; loadObject uses the same range.
            for (int k = 1; k < size - 2; k++) {
                chksum ^= arraytmp[k];
            }
            arraytmp[i++] = chksum;

            arraytmp[i++] = HEADER_END_BTYE;
            // Prints the frame's chars to standard output on every successful call.
            System.out.println(arraytmp);
            return arraytmp;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return null;
    }

    /**
     * Returns a Message with empty fields when the frame is shorter than 5 chars, lacks the start
     * byte, declares a length other than frame length minus 5, or fails the checksum; any
     * exception, such as a null array or a payload with no '+', is printed and also yields an
     * empty Message.
     */
    public static Message loadObject(char[] data, String aesKey) {
        try {
            Message obj = new Message("", "", "", "");                  //Objeto a ser retornardo com as informaçes requeridas
            int i = 0;                                                 // Variavel contadora
            int pckgSize;                                              //guarda a quantidade de bytes identificado pelo protocolo
            int size = data.length;                                   //Guarda o tamanho do array de chars
            char chksum = 0;                                         //Variavel do CheckSum

            if (size < HEADER_MIN_SIZE) {
                return obj;
            }
            if (data[i++] != HEADER_START_BTYE) {                  //Verificando se o dado recebido é um pacote de dados no formato requerido
                return obj;                                       //Retorna um objeto vazio
            }
            // Rebuilds the little-endian length; for a 13-char frame the bytes 8 and 0 give 8,
            // matching 13 - 5.
            pckgSize = data[i++];                          //Obtem o tamanho do pacote de dados pelo protocolo
            pckgSize += data[i++] << 8;

            if (pckgSize != size - HEADER_MIN_SIZE) {           //Se o tamanho do pacote informado pelo protocolo não é o tamanho esperado
                return obj;                                    //Retorna Objeto vazio
            }
            // size becomes the checksum index, 11 for a 13-char frame, and from here on bounds
            // parsing so the checksum and end byte are never read as fields.
            size -= HEADER_END_BTYE_SIZE + CHECK_SUM;         //Retira o checksum e o byte final

            for (int j = HEADER_START_BTYE_SIZE; j < size; j++) {     //Calcula o CheckSum do pacote
                chksum ^= data[j];
            }

            if (chksum != data[size]) {                        //Se ouve erro durante a trasnmisão de dados saberemos e retornaremos o objeto vazio
                return obj;
            }

            String msgIdx = "";
            String cmdCode = "";
            String errorCode = "";
            String cmdData = "";
            //Construindo mensagem para descriptografar caso esteja criptografada
            if (!aesKey.equals("")) {
                byte iv[] = new byte[16];     //Inicial vector
                byte[] arrEncoded = new byte[pckgSize - 16]; //nova mensagem sem o iv
                // The payload starts at index 3, so indices 3 to 18 are the 16 IV bytes and the
                // rest up to the checksum, pckgSize - 16 bytes, is the ciphertext; a payload under
                // 16 bytes gives a negative array size, which throws and ends in an empty Message.
                for (int j = 0; ((i < 19) && (i < pckgSize)); i++, j++) {
                    iv[j] = (byte) (data[i] & 0xFF);
                }
                int k = 0;
                for (; i < size; i++, k++) {
                    arrEncoded[k] = (byte) (data[i] & 0xFF);
                }

                byte[] arr = AuthenticationUtils.decodeAES(aesKey, arrEncoded, iv);
                size = arr.length;
                data = new char[arr.length];
                for (int j = 0; j < size; j++) {
                    data[j] = (char) (arr[j] & 0xFF);
                }
                // data now holds only the decoded payload, so parsing restarts at 0 with size as
                // its length.
                i = 0;
            }

            // Fields are read as index, command, error, then data: "01+RA+00+abc" gives "01",
            // "RA", "00" and "abc". This first loop has no bounds check, so a payload without '+'
            // throws into the catch.
            while (data[i] != HEADER_SEP_1) {
                msgIdx += data[i++];
            }
            obj.setIdx(msgIdx);
            i++;
            while (i < size && data[i] != HEADER_SEP_1) {
                cmdCode += String.valueOf(data[i++]);
            }
            obj.setCmd(cmdCode);
            i++;
            while (i < size && data[i] != HEADER_SEP_1) {
                errorCode += String.valueOf(data[i++]);
            }
            obj.setErro(errorCode);
            while (i < size && data[i] != HEADER_SEP_1) {

                i++;
            }
            // Steps over the '+' before data; data runs up to size, so it may itself contain '+'.
            i++;
            if (size > 0) {
                while (i < size) {
                    cmdData += String.valueOf(data[i++]);
                }
                obj.setData(cmdData);
            }
            return obj;
        } catch (Exception e) {
            System.out.println(e);
        }

        return new Message("", "", "", "");
    }
}
