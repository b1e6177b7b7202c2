/*
 * Types Telex key sequences through a fresh Transliterator and compares the Vietnamese text it
 * returns.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {

    private static String type(String keys) {
        return new Transliterator().transliterate(keys, 0);
    }

    @Test
    public void telexKeysBecomeVietnameseLetters() {
        assertEquals("việt", type("vieejt"));
        assertEquals("Tiếng Việt", type("Tieengs Vieetj"));
        assertEquals("người", type("nguwowif"));
        assertEquals("đây", type("ddaay"));
        assertEquals("hòa", type("hoaf"));
        assertEquals("toán", type("toans"));
        assertEquals("VIỆT", type("VIEETJ"));
        // z after a toned word drops the tone but keeps the hat, and an s with no vowel to take it
        // stays a plain letter.
        assertEquals("viêt", type("vieejtz"));
        assertEquals("bs", type("bs"));
    }

    @Test
    public void aNewToneReplacesTheOldAndZWithoutAToneIsTyped() {
        // The later f then s leaves only the acute tone.
        assertEquals("hóa", type("hoafs"));
        assertEquals("baz", type("baz"));
    }
}
