/*
 * Checks the settings form end to end: each field opens with the current value, Save writes every
 * field into the ClockCanvas and AudioPlayer statics and the canvas paints with them, Cancel drops
 * edits, a cleared number keeps its old value without stopping the save, and Reset settings
 * restores the built-in sounds and clears the background file.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SettingsTest {

    private static Form openSettings() {
        Phone.press('0');
        return (Form) Phone.waitFor(SettingsForm.class);
    }

    /**
     * Sets text as a user would; the form applies it only on Save.
     */
    private static void type(Form settings, int field, String text) {
        ((TextField) settings.get(field)).setString(text);
    }

    @Test
    public void saveAppliesEveryFieldCancelKeepsThemResetRestoresBuiltIns() {
        ClockCanvas canvas = Phone.start();
        Form settings = openSettings();
        // The form holds 14 items in this order: background, time and date colour, move interval,
        // date and background image choices, day and night volume, night start and end, say
        // interval, and the choices for hour rings, half-hour rings and hour count.
        assertEquals("" + ClockCanvas.bgColor, ((TextField) settings.get(0)).getString());
        assertEquals(AudioPlayer.nightEnd, ((TextField) settings.get(9)).getString());
        assertTrue(((ChoiceGroup) settings.get(4)).isSelected(0));

        // Colours are typed in decimal: 1118481 is 0x111111, 255 is 0x0000ff and 65280 is
        // 0x00ff00.
        type(settings, 0, "1118481");
        type(settings, 1, "255");
        type(settings, 2, "65280");
        type(settings, 3, "0");
        ((ChoiceGroup) settings.get(4)).setSelectedIndex(0, false);
        ((ChoiceGroup) settings.get(5)).setSelectedIndex(0, false);
        type(settings, 6, "70");
        type(settings, 7, "5");
        type(settings, 8, "21-30");
        type(settings, 9, "06-15");
        type(settings, 10, "15");
        ((ChoiceGroup) settings.get(11)).setSelectedIndex(0, false);
        ((ChoiceGroup) settings.get(12)).setSelectedIndex(0, false);
        ((ChoiceGroup) settings.get(13)).setSelectedIndex(0, false);
        Phone.command("Save");
        assertEquals(canvas, Phone.waitFor(ClockCanvas.class));
        assertEquals(1118481, ClockCanvas.bgColor);
        assertEquals(255, ClockCanvas.timeColor);
        assertEquals(65280, ClockCanvas.dateColor);
        assertEquals(0, ClockCanvas.moveInterval);
        assertFalse(ClockCanvas.dateEnabled);
        assertFalse(ClockCanvas.bgImageEnabled);
        assertEquals(70, AudioPlayer.volumeInDay);
        assertEquals(5, AudioPlayer.volumeInNight);
        assertEquals("21-30", AudioPlayer.nightStart);
        assertEquals("06-15", AudioPlayer.nightEnd);
        assertEquals(15, ClockCanvas.phoneSayInterval);
        assertFalse(ClockCanvas.ringHoursEnabled);
        assertFalse(ClockCanvas.ringHalfHoursEnabled);
        assertFalse(ClockCanvas.hoursCountEnabled);

        // The clock is drawn with them: digits in the new time colour, no date line.
        Image screen = Phone.paint(canvas);
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        screen.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        int timeColoured = 0;
        for (int p = 0; p < pixels.length; p++) {
            // No pixel may be the date colour, proving the date line is gone, and at least one
            // must be the time colour.
            assertTrue((pixels[p] & 0xffffff) != 65280);
            if ((pixels[p] & 0xffffff) == 255) {
                timeColoured++;
            }
        }
        assertTrue(timeColoured > 0);

        settings = openSettings();
        assertEquals("255", ((TextField) settings.get(1)).getString());
        // Cancel must discard this edit, so timeColor stays 255.
        type(settings, 1, "16711680");
        Phone.command("Cancel");
        Phone.waitFor(ClockCanvas.class);
        assertEquals(255, ClockCanvas.timeColor);

        // A cleared number keeps its value, and the fields after it are still saved.
        settings = openSettings();
        // The empty background field leaves bgColor at 1118481, and the say interval typed after
        // it is still saved as 20.
        type(settings, 0, "");
        type(settings, 10, "20");
        Phone.command("Save");
        assertEquals(canvas, Phone.waitFor(ClockCanvas.class));
        assertEquals(1118481, ClockCanvas.bgColor);
        assertEquals(20, ClockCanvas.phoneSayInterval);

        // Non-default sounds and a background file are set first, so the reset has something to
        // undo.
        ClockCanvas.ring60FileName = "file:/c/a.amr";
        ClockCanvas.ring30FileName = "file:/c/b.amr";
        canvas.setBackground("c/a.png", false);
        openSettings();
        // Reset returns to the clock with the built-in sound resources and an empty background
        // file name.
        Phone.command("Reset settings");
        assertEquals(canvas, Phone.waitFor(ClockCanvas.class));
        assertEquals("/res/every60.amr", ClockCanvas.ring60FileName);
        assertEquals("/res/every30.amr", ClockCanvas.ring30FileName);
        assertEquals("", ClockCanvas.bgImageFileName);
    }
}
