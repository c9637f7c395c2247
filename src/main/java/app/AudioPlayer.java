package app;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Осуществляет воспроизведение звуков, контролирует уровень громкости.
 */
public final class AudioPlayer implements PlayerListener {

    /**
     * One player is shared by all AudioPlayer instances, so opening a new sound stops any sound
     * already playing.
     */
    private static Player player;
    private static VolumeControl volumeControl;

    // самая большая громкость
    public static int volumeInDay = 100;
    // самая маленькая громкость
    public static int volumeInNight = 25;
    // время начала тихой игры
    public static String nightStart = "20-00";
    // время окончания тихой игры
    public static String nightEnd = "08-00";

    public Vector queue = new Vector();

    /**
     * Играет ли что-то в данный момент.
     */
    public static boolean isPlaying() {
        // A player exists only from a successful open until release, so this reports whether a
        // sound is open.
        if (player != null) {
            return true;
        }
        return false;
    }

    /**
     * Определяет mime тип музыки
     */
    private static String mimeTypeOf(String src) {
        // Unknown extensions give an empty type, which is passed to createPlayer unchanged.
        String value = "";
        src = src.trim().toUpperCase();
        if (src.endsWith(".WAV")) {
            value = "audio/x-wav";
        } else if (src.endsWith(".MP3")) {
            value = "audio/mpeg";
        } else if (src.endsWith(".MID")) {
            value = "audio/midi";
        } else if (src.endsWith(".MIDI")) {
            value = "audio/midi";
        } else if (src.endsWith(".AMR")) {
            value = "audio/amr";
        } else if (src.endsWith(".IMY")) {
            value = "audio/imy";
        }
        return value;
    }

    /**
     * Закрывает поток перед загрузкой нового.
     */
    public static void release() {
        if (volumeControl != null) {
            volumeControl = null;
        }
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
            try {
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }

    /**
     * Создаёт проигрыватель с пустой очередью звучаний.
     */
    public AudioPlayer(ClockCanvas formCanvas) {
    }

    private static void openPlayer(String locator) {
        // The previous player is always closed first, so only one sound is ever open.
        release();
        // пытаемся создать и проиграть аудио-файл
        try {
            // если указан путь к файлу
            if (locator != null) {
                // если это ресурс приложения
                if (!locator.startsWith("file:/")) {
                    player = Manager.createPlayer(Player.class.getResourceAsStream(locator), mimeTypeOf(locator));
                }
                // если это файл из телефона
                else {
                    player = Manager.createPlayer(locator);
                }
            }
            // иначе проигрывается собранная озвучка времени
            else {
                player = Manager.createPlayer(TimeAnnouncer.is, "audio/amr");
            }
            player.realize();
            player.prefetch();
            try {
                // управляем громкостью
                volumeControl = (VolumeControl) player.getControl("VolumeControl");
                // уровень громкости
                int vol = 0;
                // "HH-MM" is turned into minutes since midnight, for example "20-00" gives 1200
                // and "08-00" gives 480.
                int startNight = Integer.parseInt(AudioPlayer.nightStart.substring(0, AudioPlayer.nightStart.indexOf('-'))) * 60 +
                        Integer.parseInt(AudioPlayer.nightStart.substring(AudioPlayer.nightStart.indexOf('-') + 1, AudioPlayer.nightStart.length()));
                int endNight = Integer.parseInt(AudioPlayer.nightEnd.substring(0, AudioPlayer.nightEnd.indexOf('-'))) * 60 +
                        Integer.parseInt(AudioPlayer.nightEnd.substring(AudioPlayer.nightEnd.indexOf('-') + 1, AudioPlayer.nightEnd.length()));
                Calendar c = Calendar.getInstance();
                int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                // With a night span across midnight, such as 1200 to 480, the times between end
                // and start are day; both ends count as day.
                if (startNight > endNight) {
                    if (startNight >= now & now >= endNight) {
                        // дневное время
                        vol = AudioPlayer.volumeInDay;
                    } else {
                        // ночное время
                        vol = AudioPlayer.volumeInNight;
                    }
                } else {
                    // Without crossing midnight, night is the closed range from start to end.
                    if (startNight <= now & now <= endNight) {
                        // ночное время
                        vol = AudioPlayer.volumeInNight;
                    } else {
                        // дневное время
                        vol = AudioPlayer.volumeInDay;
                    }
                }
                // Any error reading the times or getting the control leaves the volume at the
                // player's default.
                volumeControl.setLevel(vol);
            } catch (Exception v) {
            }
        } catch (Exception e) {
            release();
        }
    }

    /**
     * Воспроизводит очередной кадр звучания.
     */
    public final void playNext() {
        // если в очереди что-то есть
        if (queue.size() > 0) {
            if (queue.elementAt(0) != null) {
                openPlayer("" + queue.elementAt(0));
            } else {
                openPlayer(null);
            }
            // If opening or starting failed the entry is treated as finished so the queue keeps
            // advancing instead of stopping.
            if (player != null) {
                player.addPlayerListener(this);
                try {
                    player.start();
                } catch (Exception e) {
                    playerUpdate(player, PlayerListener.END_OF_MEDIA, null);
                }
            } else {
                playerUpdate(player, PlayerListener.END_OF_MEDIA, null);
            }
        }
    }

    /**
     * Закрывает очередной кадр звучания, открывает следующий, либо опорожняет поток.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        // Only end of media advances the queue; an error or a stop leaves the remaining entries
        // unplayed.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            release();
            // The head entry is removed after the player is released, and playNext stops once the
            // queue is empty.
            queue.removeElementAt(0);
            playNext();
        }
    }
}
