/*
 * Pausing and resuming the MIDlet must keep the settings form on screen instead of returning to
 * the clock; the 300 ms wait gives any display change made by startApp time to show before the
 * check.
 */
package app;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseResumeTest {

    @Test
    public void theScreenShownAtPauseComesBackAtResume() throws Exception {
        Phone.start();
        Phone.press('0');
        Displayable settings = Phone.waitFor(SettingsForm.class);
        MIDletAccess phone = MIDletBridge.getMIDletAccess();
        phone.pauseApp();
        phone.startApp();
        Phone.sleep(300);
        assertSame(settings, Clock.display.getCurrent());
    }
}
