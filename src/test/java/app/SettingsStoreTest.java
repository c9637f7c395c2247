/*
 * Changes settings, leaves with the # key, puts the statics back to their start values by hand and
 * starts again, expecting the changed values to come back. It covers an int, a boolean, strings
 * with dashes, slashes and a colon, and a setting kept in AudioPlayer rather than ClockCanvas.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsStoreTest {

    @Test
    public void settingsSavedOnExitAreLoadedAtTheNextStart() {
        ClockCanvas first = Phone.start();
        assertEquals(0x000000, ClockCanvas.timeColor);
        assertEquals("/res/every30.amr", ClockCanvas.ring30FileName);

        ClockCanvas.timeColor = 0x123456;
        ClockCanvas.bgImageEnabled = false;
        AudioPlayer.nightEnd = "07-45";
        ClockCanvas.phoneSayInterval = 5;
        ClockCanvas.ring30FileName = "file:/c/half.amr";
        ClockCanvas.bgImageFileName = "c/pics/a.png";
        Phone.press('#');
        // Waits at most 100 × 50 ms = 5 s until Clock is no longer the current MIDlet, so the next
        // start is a new one.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof Clock; i++) {
            Phone.sleep(50);
        }

        // What a new start of the program has before it loads its settings.
        ClockCanvas.timeColor = 0x000000;
        ClockCanvas.bgImageEnabled = true;
        AudioPlayer.nightEnd = "08-00";
        ClockCanvas.phoneSayInterval = 30;
        ClockCanvas.ring30FileName = "/res/every30.amr";
        ClockCanvas.bgImageFileName = "";
        // A different canvas proves a fresh start, and since the statics were reset, the expected
        // values can only come from what was stored at exit.
        assertNotSame(first, Phone.start());
        assertEquals(0x123456, ClockCanvas.timeColor);
        assertFalse(ClockCanvas.bgImageEnabled);
        assertEquals("07-45", AudioPlayer.nightEnd);
        assertEquals(5, ClockCanvas.phoneSayInterval);
        assertEquals("file:/c/half.amr", ClockCanvas.ring30FileName);
        assertEquals("c/pics/a.png", ClockCanvas.bgImageFileName);
    }
}
