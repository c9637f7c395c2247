/*
 * Drives the file picker reached from the settings form through a phone file system built on disk
 * before the clock starts. The list shows the roots, then each folder's entries prefixed with its
 * path, and picking a file returns to the clock with the choice stored: a bare path for the
 * background, a "file:" locator for each sound. Cancel on the picker returns to the settings form.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class FilePickerTest {

    /**
     * A set is compared, so the order of the listing does not matter.
     */
    private static HashSet entries() {
        List list = (List) Phone.waitFor(FilePickerList.class);
        HashSet entries = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        return entries;
    }

    private static void pick(String entry) {
        List list = (List) Phone.waitFor(FilePickerList.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
            }
        }
        // Select acts on the entry just marked, which opens a folder or picks a file.
        Phone.command("Select");
    }

    private static void openPicker(String command) {
        Phone.press('0');
        Phone.waitFor(SettingsForm.class);
        Phone.command(command);
    }

    @Test
    public void picksABackgroundPictureAndBothSoundsFromThePhoneFileSystem() throws Exception {
        // Using Phone.home runs Phone's static block, which deletes the whole home first, so only
        // the files made here exist when the clock starts.
        File c = new File(Phone.home, "filesystem/c");
        new File(c, "pics").mkdirs();
        new File(c, "snd").mkdirs();
        BufferedImage red = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 176, 220);
        ImageIO.write(red, "png", new File(c, "pics/a.png"));
        new FileOutputStream(new File(c, "notes.txt")).close();
        new FileOutputStream(new File(c, "snd/bell.amr")).close();
        ClockCanvas canvas = Phone.start();

        openPicker("Select background");
        assertEquals(new HashSet(Arrays.asList("c/")), entries());
        pick("c/");
        // notes.txt in c/ is not listed, so the background picker shows folders and the picture
        // but not that text file.
        assertEquals(new HashSet(Arrays.asList("c/pics/", "c/snd/")), entries());
        pick("c/pics/");
        assertEquals(new HashSet(Arrays.asList("c/pics/a.png")), entries());
        pick("c/pics/a.png");
        assertEquals(canvas, Phone.waitFor(ClockCanvas.class));
        assertEquals("c/pics/a.png", ClockCanvas.bgImageFileName);
        int[] corner = new int[1];
        // Pixel (1, 1) must be the red of a.png, showing the picture is drawn instead of the
        // background colour.
        Phone.paint(canvas).getRGB(corner, 0, 1, 1, 1, 1, 1);
        assertEquals(0xff0000, corner[0] & 0xffffff);

        openPicker("Select sound 1");
        pick("c/");
        pick("c/snd/");
        assertEquals(new HashSet(Arrays.asList("c/snd/bell.amr")), entries());
        pick("c/snd/bell.amr");
        Phone.waitFor(ClockCanvas.class);
        // A sound is stored as a "file:" locator with one slash, where the background keeps the
        // bare path.
        assertEquals("file:/c/snd/bell.amr", ClockCanvas.ring60FileName);

        openPicker("Select sound 2");
        pick("c/");
        pick("c/snd/");
        pick("c/snd/bell.amr");
        Phone.waitFor(ClockCanvas.class);
        assertEquals("file:/c/snd/bell.amr", ClockCanvas.ring30FileName);

        openPicker("Select sound 2");
        Phone.waitFor(FilePickerList.class);
        Phone.command("Cancel");
        assertEquals(SettingsForm.class, Phone.waitFor(SettingsForm.class).getClass());
    }
}
