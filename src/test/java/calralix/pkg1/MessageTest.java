/*
 * Checks that constructMessage splits a '+'-separated text into idx, cmd, erro and data, leaving a
 * ']' inside the data as it is.
 */
package calralix.pkg1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessageTest {

    @Test
    void constructMessageSplitsFields() {
        Message obj = new Message("", "", "", "");
        obj.constructMessage("01+RA+000+abc]def".toCharArray());
        assertEquals("01", obj.getIdx());
        assertEquals("RA", obj.getCmd());
        assertEquals("000", obj.getErro());
        assertEquals("abc]def", obj.getData());
    }
}
