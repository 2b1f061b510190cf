/*
 * Checks that random label colors are a hash and six uppercase hex digits, over 200 of them, and
 * that asking for none gives an empty list.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class LabelTest {

    @Test
    public void randomColorsAreSevenCharacterUppercaseHex() {
        List<String> colors = Label.randomColors(200);
        assertEquals(200, colors.size());
        for (String color : colors) {
            assertTrue(color, color.matches("#[0-9A-F]{6}"));
        }
        assertTrue(Label.randomColors(0).isEmpty());
    }
}
