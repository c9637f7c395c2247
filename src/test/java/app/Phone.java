package app;

import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts app.Clock in MicroEmulator without a window, in the test's JVM, presses its keys and
 * commands as the phone does, and keeps the lines that the audio stand-in prints when it plays.
 * Each test class runs in a JVM of its own, whose phone starts with an empty file system and no
 * record stores.
 */
final class Phone {

    /**
     * A Vector, since the lines arrive from the players' threads while the tests read it.
     */
    static final Vector played = new Vector();

    static final File home = new File(System.getProperty("user.home"), ".microemulator");

    static {
        // Runs once per JVM, on the first use of Phone, so the file system and record stores start
        // empty.
        delete(home);
        // Every line still reaches the console; only those beginning "play " are also kept.
        System.setOut(new PrintStream(System.out, true) {
            public void println(String line) {
                if (line.startsWith("play ")) {
                    played.addElement(line);
                }
                super.println(line);
            }
        });
    }

    static ClockCanvas start() {
        // The system class loader lets the tests read and set the same ClockCanvas statics the
        // program uses. File record stores live under home, so they last from one start to the
        // next within the JVM.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem", "app.Clock"});
        return (ClockCanvas) waitFor(ClockCanvas.class);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable waitFor(Class screen) {
        // Polls up to 100 × 50 ms = 5 seconds; gives null if another screen is current then.
        for (int i = 0; i < 100 && !screen.isInstance(Clock.display.getCurrent()); i++) {
            sleep(50);
        }
        return screen.isInstance(Clock.display.getCurrent()) ? Clock.display.getCurrent() : null;
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Runs the command with this label on the current screen, as its soft key does. */
    static void command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            // The label must match exactly, so in another locale the translated one is needed.
            if (command.getLabel().equals(label)) {
                display().commandAction(command, Clock.display.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Waits until the stand-in has played count sounds in all, and returns them. */
    static Vector waitPlayed(int count, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (played.size() < count && System.currentTimeMillis() < end) {
            sleep(20);
        }
        // On timeout this returns fewer than count lines; callers check the size.
        return played;
    }

    /** The hours of a 12-hour dial that the clock strikes at this hour of the day. */
    static int strikes(int hourOfDay) {
        // For example 0 and 12 give 12, 13 gives 1, 23 gives 11.
        return (hourOfDay + 11) % 12 + 1;
    }

    /** Asserts that sound 1 and then strikes sounds 2 played from index first on. */
    static void assertStrikes(Vector played, int first, int strikes) {
        Assert.assertTrue(played.size() >= first + 1 + strikes);
        // 486 and 326 are the byte lengths the audio stub prints for sound 1 and sound 2.
        Assert.assertTrue(((String) played.elementAt(first)).startsWith("play audio/amr, 486 bytes"));
        for (int i = 1; i <= strikes; i++) {
            Assert.assertTrue(((String) played.elementAt(first + i)).startsWith("play audio/amr, 326 bytes"));
        }
    }

    static int volumeOf(String line) {
        // The number after the last space, as in "..., volume 90".
        return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }

    /** The clock screen as the phone paints it. */
    static Image paint(ClockCanvas canvas) {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = screen.getGraphics();
        // Paints straight onto an off-screen image, not through the display.
        canvas.paint(g);
        return screen;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which then is only deleted.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
