/*
 * Paints the clock screen into an image and checks it pixel by pixel. The four digit cells of
 * HH:MM are compared with frames of digits.png in the time colour over the background colour, and
 * the bottom strip with a reference image that has the date drawn right-aligned in the date colour
 * with the same font.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ClockScreenTest {

    @Test
    public void showsTheTimeInTheTimeColourAndTheDate() throws Exception {
        ClockCanvas canvas = Phone.start();
        // The checks below expect the digits at the centred position once moveInterval is 0.
        ClockCanvas.moveInterval = 0;
        ClockCanvas.timeColor = 0xff0000;
        canvas.loadImages();

        Image screen;
        Calendar now;
        // Repaints until the minute read before painting is still current afterwards, so the
        // expected digits match the painted ones even across a minute boundary.
        do {
            now = Calendar.getInstance();
            screen = Phone.paint(canvas);
        } while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Image digits = Image.createImage("/res/digits.png");
        // The strip is split into 12 equal frames, and frame n is taken for digit n.
        int frameWidth = digits.getWidth() / 12;
        int frameHeight = digits.getHeight();
        // Five cells are centred across the width; the digits, a font line and 8 pixels are
        // centred together vertically, e.g. width 176 with 30-pixel frames gives x = (176 - 150) /
        // 2 = 13.
        int x = (width - frameWidth * 5) / 2;
        int y = (height - frameHeight - font.getHeight() - 8) / 2;
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        // -1 marks the separator cell, which is skipped rather than checked.
        int[] cells = {h / 10, h % 10, -1, m / 10, m % 10};
        int[] frame = new int[frameWidth * frameHeight];
        int[] shown = new int[frameWidth * frameHeight];
        for (int i = 0; i < 5; i++) {
            if (cells[i] < 0) {
                continue;
            }
            digits.getRGB(frame, 0, frameWidth, cells[i] * frameWidth, 0, frameWidth, frameHeight);
            screen.getRGB(shown, 0, frameWidth, x + i * frameWidth, y, frameWidth, frameHeight);
            for (int p = 0; p < frame.length; p++) {
                // Only fully opaque frame pixels must show the time colour and fully transparent
                // ones the background; partly transparent edge pixels are blended and left
                // unchecked.
                int alpha = frame[p] >>> 24;
                if (alpha == 255) {
                    assertEquals("cell " + i + " pixel " + p, 0xff0000, shown[p] & 0xffffff);
                } else if (alpha == 0) {
                    assertEquals("cell " + i + " pixel " + p, ClockCanvas.bgColor, shown[p] & 0xffffff);
                }
            }
        }

        // The expected text is the day, the English month in lower case and the year, separated by
        // spaces.
        String date = now.get(Calendar.DAY_OF_MONTH) + " "
                + new SimpleDateFormat("MMMM", Locale.ENGLISH).format(now.getTime()).toLowerCase() + " " + now.get(Calendar.YEAR);
        Image expected = Image.createImage(width, height);
        Graphics g = expected.getGraphics();
        g.setColor(ClockCanvas.bgColor);
        g.fillRect(0, 0, width, height);
        g.setColor(ClockCanvas.dateColor);
        g.setFont(font);
        // Anchor 0 means top-left in MIDP, so the text's right edge is 4 pixels from the screen
        // edge and its bottom 4 pixels above the screen bottom; the compared strip of font height
        // + 4 rows covers it and that margin.
        g.drawString(date, width - font.stringWidth(date) - 4, height - font.getHeight() - 4, 0);
        int stripHeight = font.getHeight() + 4;
        int[] want = new int[width * stripHeight];
        int[] got = new int[width * stripHeight];
        expected.getRGB(want, 0, width, 0, height - stripHeight, width, stripHeight);
        screen.getRGB(got, 0, width, 0, height - stripHeight, width, stripHeight);
        for (int p = 0; p < want.length; p++) {
            assertEquals("date pixel " + p, want[p], got[p]);
        }
    }
}
