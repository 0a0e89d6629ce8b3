/*
 * Holds the four text fields of a protocol message, index, command, error and data, with getters
 * and setters. constructMessage fills them by splitting an unframed '+'-separated char array the
 * way Header.loadObject splits a payload.
 */
package calralix.pkg1;

public class Message {

    private String idx;
    private String cmd;
    private String erro;
    private String data;

    public Message(String idx, String cmd, String erro, String data) {
        this.idx = idx;
        this.cmd = cmd;
        this.erro = erro;
        this.data = data;
    }

    public String getIdx() {
        return this.idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getCmd() {
        return this.cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Parses msg without frame bytes; the first two fields must each end in '+', since those loops
     * have no bounds check and otherwise throw out of this method. Data is set only when chars
     * follow a third '+', so with "01+RA+00" the data field keeps its earlier value.
     */
    public void constructMessage(char[] msg) {

        int i = 0;

        String msgIdx = "";
        String cmdCode = "";
        String codErro = "";
        String cmdData = "";

        while (msg[i] != Header.HEADER_SEP_1) {
            msgIdx += msg[i++];
        }
        setIdx(msgIdx);
        i++;

        while (msg[i] != Header.HEADER_SEP_1) {
            cmdCode += msg[i++];
        }
        setCmd(cmdCode);
        i++;

        while (i < msg.length && msg[i] != Header.HEADER_SEP_1) {
            codErro += String.valueOf(msg[i++]);
        }
        setErro(codErro);

        while (i < msg.length && msg[i] != Header.HEADER_SEP_1) {
            i++;
        }
        i++;

        if (i < msg.length) {
            while (i < msg.length) {
                cmdData += msg[i++];
            }
            setData(cmdData);
        }
    }
}
