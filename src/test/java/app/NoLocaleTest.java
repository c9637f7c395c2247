/*
 * Without a microedition.locale property the clock must still start and fall back to English month
 * names.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NoLocaleTest {

    @Test
    public void aPhoneWithoutALocaleStartsInEnglish() {
        System.clearProperty("microedition.locale");
        assertNotNull(Phone.start());
        assertEquals("january", ClockCanvas.months[0]);
    }
}
