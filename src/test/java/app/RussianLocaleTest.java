/*
 * With ru-RU set before start, month names must be the genitive forms used in dates, and the
 * settings form's title, labels, reset label and commands must be Russian; the Russian cancel
 * command must lead back to the clock.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class RussianLocaleTest {

    @Test
    public void monthsAndSettingsComeFromResourceRu() {
        System.setProperty("microedition.locale", "ru-RU");
        Phone.start();
        assertArrayEquals(new String[] {"января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа",
                "сентября", "октября", "ноября", "декабря"}, ClockCanvas.months);

        Phone.press('0');
        Form settings = (Form) Phone.waitFor(SettingsForm.class);
        assertEquals("Настройки:", settings.getTitle());
        // Items 0 and 7 are the background colour and night volume fields, in the field order
        // SettingsTest also uses.
        assertEquals("Цвет фона:", settings.get(0).getLabel());
        assertEquals("Громкость ночью:", settings.get(7).getLabel());
        assertEquals("Сбросить настройки", SettingsForm.resetSettingsLabel);
        Phone.command("Отмена");
        assertNotNull(Phone.waitFor(ClockCanvas.class));
    }
}
