/*
 * Application entry point: it binds the display, builds the clock canvas, restores persisted
 * settings into the static fields of ClockCanvas and AudioPlayer, and only then loads images, so
 * the digits and background reflect the stored values. Pausing remembers the visible screen so
 * that resuming returns to it, and destroying writes the settings back before the display is
 * cleared.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Clock extends MIDlet {

    public static Display display;

    private Displayable savedScreen = null;

    private ClockCanvas clockCanvas;

    public Clock() {
        // The display must be set before the canvas is built, because the ClockCanvas constructor
        // flashes the backlight through Clock.display.
        Clock.display = Display.getDisplay(this);
        clockCanvas = new ClockCanvas(this);
        // Settings load before loadImages, which recolors the digits with timeColor and reloads
        // the background from bgImageFileName.
        loadSettings();
        clockCanvas.loadImages();
    }

    public final void startApp() {
        // On first start savedScreen is null; after pauseApp it holds whatever was current then,
        // such as the settings form, so resuming shows that screen again.
        if (savedScreen == null) {
            display.setCurrent(clockCanvas);
        } else {
            display.setCurrent(savedScreen);
        }
    }

    public final void pauseApp() {
        savedScreen = display.getCurrent();
    }

    public final void destroyApp(boolean unconditional) {
        saveSettings();
        savedScreen = null;
        display.setCurrent(null);
    }

    public final void exit() {
        // Settings are saved here, before the platform is told the MIDlet is gone.
        destroyApp(false);
        notifyDestroyed();
    }

    private static void saveSettings() {
        try {
            SettingsStore rms = new SettingsStore("SETTINGS");
            // The position of each value is the storage format, since loadSettings reads them back
            // by index 0 to 16, so both lists must change together.
            String values[] = {
                    ClockCanvas.bgColor + "",
                    ClockCanvas.timeColor + "",
                    ClockCanvas.dateColor + "",
                    ClockCanvas.moveInterval + "",
                    ClockCanvas.dateEnabled ? "true" : "false",
                    ClockCanvas.bgImageEnabled ? "true" : "false",
                    // 6
                    AudioPlayer.nightStart,
                    AudioPlayer.nightEnd,
                    AudioPlayer.volumeInDay + "",
                    AudioPlayer.volumeInNight + "",
                    // 10
                    ClockCanvas.phoneSayInterval + "",
                    ClockCanvas.ringHoursEnabled ? "true" : "false",
                    ClockCanvas.ringHalfHoursEnabled ? "true" : "false",
                    // 13
                    ClockCanvas.ring60FileName,
                    ClockCanvas.ring30FileName,
                    ClockCanvas.hoursCountEnabled ? "true" : "false",
                    ClockCanvas.bgImageFileName,
            };
            rms.write(values);
        } catch (Exception e) {
        }
    }

    private static void loadSettings() {
        try {
            SettingsStore rms = new SettingsStore("SETTINGS");
            // If the store cannot be read, the array is too short or a number fails to parse, the
            // exception is swallowed, so fields already assigned keep their loaded values and the
            // rest keep their defaults.
            String[] values = rms.read();

            ClockCanvas.bgColor = Integer.parseInt(values[0]);
            ClockCanvas.timeColor = Integer.parseInt(values[1]);
            ClockCanvas.dateColor = Integer.parseInt(values[2]);

            ClockCanvas.moveInterval = Integer.parseInt(values[3]);

            // Any stored value other than exactly "true" gives false.
            if (values[4].equals("true")) {
                ClockCanvas.dateEnabled = true;
            } else {
                ClockCanvas.dateEnabled = false;
            }
            if (values[5].equals("true")) {
                ClockCanvas.bgImageEnabled = true;
            } else {
                ClockCanvas.bgImageEnabled = false;
            }

            // The night bounds are copied unchecked; AudioPlayer later splits them at '-' into
            // hours and minutes.
            AudioPlayer.nightStart = values[6];
            AudioPlayer.nightEnd = values[7];
            AudioPlayer.volumeInDay = Integer.parseInt(values[8]);
            AudioPlayer.volumeInNight = Integer.parseInt(values[9]);

            ClockCanvas.phoneSayInterval = Integer.parseInt(values[10]);
            if (values[11].equals("true")) {
                ClockCanvas.ringHoursEnabled = true;
            } else {
                ClockCanvas.ringHoursEnabled = false;
            }
            if (values[12].equals("true")) {
                ClockCanvas.ringHalfHoursEnabled = true;
            } else {
                ClockCanvas.ringHalfHoursEnabled = false;
            }
            ClockCanvas.ring60FileName = values[13];
            ClockCanvas.ring30FileName = values[14];
            if (values[15].equals("true")) {
                ClockCanvas.hoursCountEnabled = true;
            } else {
                ClockCanvas.hoursCountEnabled = false;
            }
            ClockCanvas.bgImageFileName = values[16];

        } catch (Exception e) {
        }
    }
}
