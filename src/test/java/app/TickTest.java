package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

public class TickTest {

    @Test
    public void theTimerRingsTheNewHourAndSpeaksEverySayEveryMinutes() throws Exception {
        ClockCanvas canvas = Phone.start();
        ClockCanvas.ringHalfHoursEnabled = false;
        ClockCanvas.phoneSayInterval = 1;
        // As if the hour had turned since the last tick, not so late in a minute that the spoken
        // time of the next one cuts the strikes short.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Phone.sleep(200);
        }
        // The field is set with setLong, so it must stay a long; -1 matches no hour, so the next
        // tick finds a new hour.
        Field lastHour = ClockCanvas.class.getDeclaredField("currentHour");
        lastHour.setAccessible(true);
        lastHour.setLong(canvas, -1);
        int strikes = Phone.strikes(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // The strikes start at index 0, since this JVM has played nothing before.
        Phone.assertStrikes(Phone.waitPlayed(1 + strikes, 5000), 0, strikes);
        // The first minute that starts after the clock does is spoken, with no key pressed.
        Vector played = Phone.waitPlayed(2 + strikes, 65000);
        assertEquals(2 + strikes, played.size());
        // The last line must be the spoken time, not one more strike.
        assertFalse(((String) played.lastElement()).startsWith("play audio/amr, 326 bytes"));
    }
}
