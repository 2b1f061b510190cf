/*
 * Checks ResponseParser, whose outcome is read back from static ParseResult state. Each parse
 * therefore replaces what the last one left, unless the input fails to parse.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseParserTest {

    @Test
    public void objectPayloadIsStoredAsItsRawString() {
        ResponseParser.parseResponse("{\"data\":{\"uid\":\"7\"}}", "data");
        assertFalse(ParseResult.isError());
        assertEquals("{\"uid\":\"7\"}", ParseResult.getPayload());
    }

    @Test
    public void errorKeyAtTopOrInTheFirstArrayItemSetsTheErrorText() {
        ResponseParser.parseResponse("{\"e\":\"top\"}", "data");
        assertTrue(ParseResult.isError());
        assertEquals("top", ParseResult.getErrorText());

        // With an array under the key, only its first item is checked for the error key.
        ResponseParser.parseResponse("{\"data\":[{\"e\":\"first\"},{}]}", "data");
        assertTrue(ParseResult.isError());
        assertEquals("first", ParseResult.getErrorText());
    }

    @Test
    public void malformedJsonLeavesTheEarlierResult() {
        ResponseParser.parseResponse("{\"data\":[{\"a\":1}]}", "data");
        // Malformed JSON changes nothing, so the array payload from the line above stays.
        ResponseParser.parseResponse("{oops", "data");
        assertFalse(ParseResult.isError());
        assertEquals("[{\"a\":1}]", ParseResult.getPayload());
    }
}
