package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class AudioTest {

    /**
     * Runs once, so all tests share one started clock and one growing played list, and each test
     * compares against the count it took before acting.
     */
    @BeforeClass
    public static void startQuietly() {
        Phone.start();
        // No chime or spoken time of the clock's own comes between the keys' sounds.
        ClockCanvas.phoneSayInterval = 0;
        ClockCanvas.ringHoursEnabled = false;
        ClockCanvas.ringHalfHoursEnabled = false;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static String spokenLine(int hour, int minute) throws Exception {
        TimeAnnouncer.announceTime(hour, minute);
        return "play audio/amr, " + TimeAnnouncer.is.available() + " bytes";
    }

    private static void waitSilence() {
        // Polls at most 500 times 20 ms, about 10 s, then fails if a sound is still playing.
        for (int i = 0; i < 500 && AudioPlayer.isPlaying(); i++) {
            Phone.sleep(20);
        }
        assertFalse(AudioPlayer.isPlaying());
    }

    @Test
    public void spokenTimeJoinsTheRightPieces() throws Exception {
        // Each case is hour, minute, then the names of the pieces in the order they must be
        // joined.
        String[][] cases = {{"0", "0", "0", "5h", "eq"}, {"21", "42", "20", "1", "1h", "40", "2e", "2m"}};
        for (int c = 0; c < cases.length; c++) {
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            for (int i = 2; i < cases[c].length; i++) {
                byte[] piece = bytes(getClass().getResourceAsStream("/sound/" + cases[c][i] + ".amr"));
                // The first piece keeps its 6-byte header and every later piece drops it, giving
                // one stream with one header; three 100-byte pieces give 100 + 94 + 94 = 288
                // bytes.
                expected.write(piece, i == 2 ? 0 : 6, i == 2 ? piece.length : piece.length - 6);
            }
            TimeAnnouncer.announceTime(Integer.parseInt(cases[c][0]), Integer.parseInt(cases[c][1]));
            assertArrayEquals(cases[c][0] + ":" + cases[c][1], expected.toByteArray(), bytes(TimeAnnouncer.is));
        }
    }

    @Test
    public void keyOneRingsSoundOneThenSoundTwoForEachHourThenSpeaks() throws Exception {
        Calendar now = Calendar.getInstance();
        // Hour 0 gives 12 strikes, 13 gives 1, 12 gives 12.
        int strikes = Phone.strikes(now.get(Calendar.HOUR_OF_DAY));
        int before = Phone.played.size();
        Phone.press('1');
        // Sound 1, the strikes and the spoken time make strikes + 2 sounds; the count is checked
        // only after playback ends, so an extra sound would fail it.
        Vector played = Phone.waitPlayed(before + strikes + 2, 20000);
        waitSilence();
        assertEquals(before + strikes + 2, played.size());
        Phone.assertStrikes(played, before, strikes);
        String spoken = spokenLine(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(((String) played.lastElement()).startsWith(spoken));
    }

    @Test
    public void keyThreeSpeaksTheTimeAndAgainStopsIt() throws Exception {
        int before = Phone.played.size();
        Phone.press('3');
        Calendar now = Calendar.getInstance();
        Phone.waitPlayed(before + 1, 5000);
        assertTrue(AudioPlayer.isPlaying());
        Phone.press('3');
        // The second press must silence playback within 25 × 20 ms = 0.5 s; the later 500 ms sleep
        // checks that nothing else starts, so played grows by exactly one.
        for (int i = 0; i < 25 && AudioPlayer.isPlaying(); i++) {
            Phone.sleep(20);
        }
        assertFalse(AudioPlayer.isPlaying());
        Phone.sleep(500);
        assertEquals(before + 1, Phone.played.size());
        assertTrue(((String) Phone.played.lastElement()).startsWith(
                spokenLine(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))));
    }

    /**
     * Sets the night range as HH-MM strings, starts and at once stops the spoken time with key 3,
     * and returns the volume printed at the end of the first new play line.
     */
    private static int volumeBetween(String begin, String end) {
        AudioPlayer.nightStart = begin;
        AudioPlayer.nightEnd = end;
        int before = Phone.played.size();
        Phone.press('3');
        Phone.waitPlayed(before + 1, 5000);
        Phone.press('3');
        waitSilence();
        return Phone.volumeOf((String) Phone.played.elementAt(before));
    }

    @Test
    public void nightVolumeFromNightBeginToNightEndDayVolumeOutside() {
        // Levels 90 and 10 make plain which one a line used; these statics stay set for any later
        // test in the class.
        AudioPlayer.volumeInDay = 90;
        AudioPlayer.volumeInNight = 10;
        Calendar now = Calendar.getInstance();
        boolean afternoon = now.get(Calendar.HOUR_OF_DAY) >= 12;
        // Within one day.
        assertEquals(10, volumeBetween("00-00", "23-59"));
        // The range is chosen by half of the day so the current time lies outside it: in the
        // afternoon 00-00 to 06-00 excludes it, in the morning 18-00 to 23-59 does.
        assertEquals(90, afternoon ? volumeBetween("00-00", "06-00") : volumeBetween("18-00", "23-59"));
        // Across midnight.
        assertEquals(10, afternoon ? volumeBetween("06-00", "05-00") : volumeBetween("23-59", "13-00"));
        // This wrapping range one minute wide is expected to leave the current time at day volume.
        assertEquals(90, volumeBetween("23-59", "00-00"));
    }
}
