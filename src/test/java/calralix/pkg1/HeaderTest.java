package calralix.pkg1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class HeaderTest {

    private static final String KEY = "AAECAwQFBgcICQoLDA0ODw==";

    private static void assertMessage(Message obj, String idx, String cmd, String erro, String data) {
        assertEquals(idx, obj.getIdx());
        assertEquals(cmd, obj.getCmd());
        assertEquals(erro, obj.getErro());
        assertEquals(data, obj.getData());
    }

    @Test
    void plainPacketComesBack() {
        char[] pckg = Header.loadHeader("01".toCharArray(), "RA".toCharArray(), "abc]def".toCharArray(), "");
        assertEquals("\u0002\u0010\u000001+RA+00+abc]def", new String(pckg, 0, 19));
        assertMessage(Header.loadObject(pckg, ""), "01", "RA", "00", "abc]def");
    }

    @Test
    void encryptedPacketComesBack() {
        char[] pckg = Header.loadHeader("01".toCharArray(), "EA".toCharArray(), "abc]def".toCharArray(), KEY);
        assertFalse(new String(pckg).contains("abc]def"));
        assertMessage(Header.loadObject(pckg, KEY), "01", "EA", "00", "abc]def");
    }

    @Test
    void damagedPacketIsEmpty() {
        char[] pckg = Header.loadHeader("01".toCharArray(), "RA".toCharArray(), "".toCharArray(), "");
        char[] checksum = pckg.clone();
        checksum[pckg.length - 2] ^= 1;
        assertMessage(Header.loadObject(checksum, ""), "", "", "", "");
        char[] size = pckg.clone();
        size[1]++;
        assertMessage(Header.loadObject(size, ""), "", "", "", "");
        assertMessage(Header.loadObject("Equipamento não conectado".toCharArray(), ""), "", "", "", "");
    }
}
