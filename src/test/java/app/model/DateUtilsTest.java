/*
 * Checks DateUtils' relative times: a recent time is counted in minutes, a time in another year is
 * shown to the minute, and text that is no date gives an empty string or null.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void recentTimeIsCountedInMinutesWithItsSuffix() {
        // 150 seconds ago is two and a half minutes, so the count must begin with 2.
        String twoMinutesAgo = DateUtils.formatDateTime(new Date(System.currentTimeMillis() - 150_000));
        String relative = DateUtils.formatRelativeTime(twoMinutesAgo);
        assertTrue(relative, relative.startsWith("2"));
        assertTrue(relative, relative.endsWith("\ufffd\ufffd\ufffd\ufffd\u01f0"));
    }

    @Test
    public void anotherYearGivesTheFullDateAndMinute() {
        assertEquals("2001-03-04 05:06", DateUtils.formatRelativeTime("2001-03-04 05:06:07"));
    }

    @Test
    public void textThatIsNoDateGivesEmpty() {
        assertEquals("", DateUtils.formatRelativeTime("not a date"));
        assertEquals(null, DateUtils.parseDateTime("not a date"));
    }
}
