package app;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Player;

/**
 * Компилирует необходимые amr файлы в запрашиваемое системное время с учётом особенностей русской грамматики.
 */
public final class TimeAnnouncer {

    /**
     * Shared static state, so announceTime is not safe to run from two threads at once; each call
     * clears the list first.
     */
    private static Vector pieces = new Vector();
    private static String ext = ".amr";
    private static String dir = "/sound/";

    private static final String[] ZERO_MINUTES = {"eq"};
    private static final String[] ZERO_HOURS = {"0"};
    private static final String[] FEMININE = {"1a", "2e"};
    private static final String[] NUMERALS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
            "17", "18", "19",
    };
    private static final String[] TENS = {
            "20", "30", "40", "50",
    };
    private static final String[][] WORDS = {
            {"1h", "2h", "5h"},
            {"1m", "2m", "5m"},
    };
    public static InputStream is;

    /**
     * Высчитывает окончание слова в зависимости от значения числительного.
     * wordType - 1 или 2 (ЧАС или МИНУТА)
     */
    private static String wordForm(int wordType, int i) {
        int x;
        // Russian plural form: 1 and 21 take the first form, 2 to 4 and 22 to 24 the second, 0, 5
        // to 20 and 25 to 30 the third.
        i = i % 100;
        if (i == 0) {
            x = 3;
        } else if (i == 1) {
            x = 1;
        } else if (i <= 4) {
            x = 2;
        } else if (i <= 20) {
            x = 3;
        } else {
            i = i % 10;
            if (i == 0) {
                x = 3;
            } else if (i == 1) {
                x = 1;
            } else if (i <= 4) {
                x = 2;
            } else {
                x = 3;
            }
        }
        return WORDS[wordType - 1][x - 1];
    }

    /**
     * i - число
     * feminine - 0 или 1 ("муж. род" для часов или "жен. род" для минут)
     */
    private static void addNumber(int i, int feminine) {

        // Numbers from 20 to 59 are spoken as a tens word plus an optional unit, for example 42
        // gives "40" then "2".
        if (i > 19) {
            pieces.addElement(dir + TENS[i / 10 - 2] + ext);

            i = i % 10;
        }

        if (i != 0) {

            // One and two have different forms for minutes, so with feminine set they come from
            // FEMININE instead of NUMERALS.
            if (i < 3 && feminine != 0) {
                pieces.addElement(dir + FEMININE[i - 1] + ext);

            } else {
                pieces.addElement(dir + NUMERALS[i - 1] + ext);

            }
        }

    }

    /**
     * Составляет звучание времени из нескольких звучаний цифр.
     */
    public static void announceTime(int hours, int minutes) {
        pieces.removeAllElements();

        // Midnight uses a dedicated zero word followed by the third hour form.
        if (hours == 0) {
            pieces.addElement(dir + ZERO_HOURS[0] + ext);
            pieces.addElement(dir + wordForm(1, hours) + ext);
        } else {
            addNumber(hours, 0);
            pieces.addElement(dir + wordForm(1, hours).trim() + ext);
        }

        if (minutes == 0) {
            pieces.addElement(dir + ZERO_MINUTES[0] + ext);
        } else {
            addNumber(minutes, 1);
            pieces.addElement(dir + wordForm(2, minutes).trim() + ext);
        }

        buildAudio(pieces);
    }

    /**
     * Превращает вектор со звучанием времени во входящую аудио-последовательность.
     */
    private static void buildAudio(Vector vec) {
        is = null;
        try {
            if (vec.size() > 0) {
                // последовательность в махимум 20000 байт
                byte[] buffer = new byte[20000];
                int len = 0;
                for (int i = 0; i < vec.size(); i++) {
                    InputStream resource = Player.class.getResourceAsStream("" + vec.elementAt(i));
                    // The resource is read to its end, as available and a single read may give
                    // less than its size.
                    byte[] byteMedia = new byte[buffer.length];
                    int got = 0;
                    int n;
                    while ((n = resource.read(byteMedia, got, byteMedia.length - got)) > 0) {
                        got = got + n;
                    }
                    resource.close();
                    // у всех файлов, кроме первого, пропускается 6-байтовый заголовок
                    if (i == 0) {
                        System.arraycopy(byteMedia, 0, buffer, 0, got);
                        len = len + got;
                    } else {
                        System.arraycopy(byteMedia, 6, buffer, len, got - 6);
                        len = len + got - 6;
                    }
                }
                is = new ByteArrayInputStream(buffer, 0, len);
            }
        } catch (Exception e) {
        }
    }
}
