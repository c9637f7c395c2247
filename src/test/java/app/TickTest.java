package app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TickTest {

    @Test
    public void theTimerSpeaksTheTimeOnItsOwnEverySayEveryMinutes() {
        Phone.start();
        ClockCanvas.ringHoursEnabled = false;
        ClockCanvas.saySemiHoursEnabled = false;
        ClockCanvas.phoneSayInterval = 1;
        // The first minute that starts after the clock does is spoken, with no key pressed.
        assertTrue(Phone.waitPlayed(1, 65000).size() > 0);
        assertTrue(((String) Phone.played.elementAt(0)).startsWith("play audio/amr, "));
    }
}
