package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The settings are static fields so Clock can save and load them without holding a canvas
 * instance.
 */
public final class ClockCanvas extends Canvas {
    // настройки
    // цвет фона
    public static int bgColor = 0x408080;
    // цвет цифр
    public static int timeColor = 0x000000;
    // цвет даты
    public static int dateColor = 0xffff00;
    // путь к файлу с цифрами
    public static String imageFileName = "/res/digits.png";
    /**
     * Entries are replaced by loadLocalizedStrings, so this array is shared and changes for every
     * user of the class.
     */
    public static String[] months = {"january", "february", "march", "april", "may", "june", "july",
            "august", "september", "october", "november",
            "december"};
    // интервал смены позиции цифр в секундах
    public static int moveInterval = 60;
    // разрешить отображать дату или нет
    public static boolean dateEnabled = true;
    // разрешить отображать фоновое изображение или нет
    public static boolean bgImageEnabled = true;
    // экземпляр мидлета
    public Clock midlet;
    // изображение с цифрами
    private Image image;
    // спрайт цифр
    private Sprite digits;
    // фоновое изображение
    private Image bgImage;
    // псевдослучайное число
    private Random rnd = new Random(System.currentTimeMillis());
    // координаты отображения цифр на экране
    private int x = 0;
    private int y = 0;
    // интервал озвучки времени в минутах
    public static int phoneSayInterval = 30;
    // переменная для подсчёта слотов до озвучки времени
    private long lastAnnouncedSlot = System.currentTimeMillis() / 1000 / 60;
    // разрешить проиговать звонки через каждые 60 минут
    public static boolean ringHoursEnabled = true;
    // разрешить проиговать звонки через каждые 30 минут
    public static boolean ringHalfHoursEnabled = true;
    // разрешить отбивать число часов в полный час
    public static boolean hoursCountEnabled = true;
    // имя файла для фонового изображения
    public static String bgImageFileName = "";
    // имя файла для часов для звонков
    public static String ring60FileName = "/res/every60.amr";
    public static String ring30FileName = "/res/every30.amr";
    // последние учтённые минута и час для звонков
    private long currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
    private long currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    //число милисекунд для включения подсветки
    public static int backlightTime = 20000;

    // конструктор
    public ClockCanvas(Clock midlet) {
        this.midlet = midlet;

        // показываем расширеную рабочюю область
        setFullScreenMode(true);
        // читаем языковые строки
        loadLocalizedStrings();
        Timer timer = new Timer();
        // The timer thread calls tick once per second, starting one second after construction; it
        // is never cancelled.
        timer.scheduleAtFixedRate(new TickTask(this), 1000, 1000);
        setBacklight(backlightTime);
    }

    /**
     * Задаёт длительность включения подсветки
     */
    private void setBacklight(int time) {
        System.out.println("time=" + time);
        Clock.display.flashBacklight(time);
    }

    /**
     * Читает файл с локализованными названиями месяцев и пунктов меню
     */
    private void loadLocalizedStrings() {
        try {
            String locale = System.getProperty("microedition.locale");
            // A phone that sets no locale keeps the built-in English texts.
            if (locale == null) {
                return;
            }
            // A locale such as "ru-RU" becomes "ru_RU", and if no resource exists for that name
            // the language part "ru" alone is tried.
            locale = locale.replace('-', '_');
            InputStream is = getClass().getResourceAsStream("/res/Resource_" + locale);
            if (is == null) {
                int ix = locale.indexOf('_');
                if (ix != -1) {
                    locale = locale.substring(0, ix);
                }
                is = getClass().getResourceAsStream("/res/Resource_" + locale);
            }
            if (is != null) {
                // The resource must hold exactly this sequence of UTF strings in this order; a
                // shorter file throws at the missing entry and leaves the later strings unchanged.
                DataInputStream dis = new DataInputStream(is);
                for (int i = 0; i < 12; i++) {
                    months[i] = dis.readUTF();
                }
                SettingsForm.titleText = dis.readUTF();
                SettingsForm.cancelLabel = dis.readUTF();
                SettingsForm.selectLabel = dis.readUTF();
                SettingsForm.saveLabel = dis.readUTF();
                SettingsForm.backgroundColorLabel = dis.readUTF();
                SettingsForm.timeColorLabel = dis.readUTF();
                SettingsForm.dateColorLabel = dis.readUTF();
                SettingsForm.changeIntervalLabel = dis.readUTF();
                SettingsForm.showDateLabel = dis.readUTF();
                SettingsForm.aboutText = dis.readUTF();
                SettingsForm.authorText = dis.readUTF();
                SettingsForm.backgroundImageLabel = dis.readUTF();
                SettingsForm.volumeDayLabel = dis.readUTF();
                SettingsForm.volumeNightLabel = dis.readUTF();
                SettingsForm.nightBeginLabel = dis.readUTF();
                SettingsForm.nightEndLabel = dis.readUTF();
                SettingsForm.sayEveryLabel = dis.readUTF();
                SettingsForm.selectBackgroundLabel = dis.readUTF();
                SettingsForm.ring60Label = dis.readUTF();
                SettingsForm.ring30Label = dis.readUTF();
                SettingsForm.hoursCountLabel = dis.readUTF();
                // эта строка не используется
                dis.readUTF();
                SettingsForm.selectSound1Label = dis.readUTF();
                SettingsForm.selectSound2Label = dis.readUTF();
                SettingsForm.resetSettingsLabel = dis.readUTF();
                is.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Загружает изображение цифр и перекрашивает его в цвет цифр
     */
    public final void loadImages() {
        digits = null;
        image = null;
        try {
            image = Image.createImage(imageFileName);
            // Only pure black pixels are recoloured, keeping their alpha, so when the chosen
            // colour is black the copy is skipped.
            if (timeColor != 0x000000) {
                int[] colorBuffer = new int[image.getWidth() * image.getHeight()];
                image.getRGB(colorBuffer, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                for (int i = 0; i < colorBuffer.length; i++) {
                    if ((colorBuffer[i] & 0xffffff) == 0) {
                        colorBuffer[i] = (colorBuffer[i] & 0xff000000) | timeColor;
                    }
                }
                image = Image.createRGBImage(colorBuffer, image.getWidth(), image.getHeight(), true);
            }
            // The strip holds 12 frames of equal width; frame 10 is the colon and the time uses 5
            // frames, hence the width times 5/12 for the block.
            digits = new Sprite(image, image.getWidth() / 12, image.getHeight());
            x = (getWidth() - image.getWidth() * 5 / 12) / 2;
            y = (getHeight() - image.getHeight()) / 2;
            // заново устанавливаем изображение фона
            setBackground(bgImageFileName, false);
        } catch (IOException e) {
            image = null;
            digits = null;
        }
    }

    /**
     * расчёт цифр
     */
    private static byte[] dig(int num) {
        // Always returns two digits, so 7 becomes {0, 7} and 45 becomes {4, 5}.
        if (num < 10) {
            return new byte[]{0, (byte) num};
        } else {
            return new byte[]{(byte) (num / 10), (byte) (num % 10)};
        }
    }

    /**
     * Высов процедур для отображения фона и даты.
     */
    public final void paint(Graphics g) {
        paintBackground(g);
        paintDateAndTime(g);
    }

    /**
     * Отображает фон и фоновое изображение.
     */
    private void paintBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (bgImageEnabled & bgImage != null) {
            g.drawImage(bgImage, (getWidth() - bgImage.getWidth()) / 2, (getHeight() - bgImage.getHeight()) / 2, 0);
        }
    }

    /**
     * Рисует дату и цифры времени в случайном месте экрана.
     */
    private void paintDateAndTime(Graphics g) {
        // создаём календарь
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        int d = c.get(Calendar.DAY_OF_MONTH);
        String ms = months[c.get(Calendar.MONTH)];
        int year = c.get(Calendar.YEAR);

        // рисуем полоску с датой, если включена эта опция
        if (dateEnabled) {
            g.setColor(dateColor);
            String date = ("" + d) + " " + ms + " " + year;
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString(date, getWidth() - g.getFont().stringWidth(date) - 4, getHeight() - g.getFont().getHeight() - 4, 0);
        }

        if (digits != null) {
            // выбираем размер нижней полоски даты
            int dateHeight = 0;
            if (dateEnabled) {
                // The time block is kept above the date line by the font height plus 8 pixels of
                // margin.
                dateHeight = g.getFont().getHeight() + 8;
            }
            try {
                // случайно мигрирует с заданым интервалом,
                // если поставить 1, то мигнёт с периодом в секунду
                if (moveInterval != 0) {
                    // A new position is chosen only on seconds divisible by moveInterval, for
                    // example 0, 15, 30 and 45 when the interval is 15.
                    if (s % moveInterval == 0) {
                        // высчитывает координаты блока цифр
                        x = Math.abs(rnd.nextInt()) / (Integer.MAX_VALUE / (getWidth() - image.getWidth() * 5 / 12));
                        y = Math.abs(rnd.nextInt()) / (Integer.MAX_VALUE / (getHeight() - dateHeight - image.getHeight()));
                    }
                } else {
                    x = (getWidth() - image.getWidth() * 5 / 12) / 2;
                    y = (getHeight() - image.getHeight() - dateHeight) / 2;
                }
            } catch (Exception e) {
                x = (getWidth() - image.getWidth() * 5 / 12) / 2;
                y = (getHeight() - image.getHeight() - dateHeight) / 2;
            }
            // каждые 2 секуны мигает точка между двумя цифрами
            int xx = x;
            int yy = y;
            byte[] hour = dig(h);
            digits.setFrame(hour[0]);
            digits.setRefPixelPosition(xx, yy);
            digits.paint(g);
            xx += image.getWidth() / 12;
            digits.setFrame(hour[1]);
            digits.setRefPixelPosition(xx, yy);
            digits.paint(g);
            xx += image.getWidth() / 12;
            // The colon is drawn only on even seconds, so it blinks with a two second period.
            if (s % 2 == 0) {
                digits.setFrame(10);
                digits.setRefPixelPosition(xx, yy);
                digits.paint(g);
            }
            xx += image.getWidth() / 12;
            byte[] min = dig(m);
            digits.setFrame(min[0]);
            digits.setRefPixelPosition(xx, yy);
            digits.paint(g);
            xx += image.getWidth() / 12;
            digits.setFrame(min[1]);
            digits.setRefPixelPosition(xx, yy);
            digits.paint(g);
        }
    }

    /**
     * tick
     */
    public final void tick() {
        // обновление на экране
        repaint();
        // создание экземпляра проигрывателя для звонков
        AudioPlayer player = new AudioPlayer(this);
        // считываем системное время
        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int hours = hourOfDay;
        int min = cal.get(Calendar.MINUTE);
        // звонки в полнный час
        if (currentHour != hours) {
            currentHour = hours;
            if (ringHoursEnabled) {
                // Converts to a 12-hour count for the strikes, for example 15 gives 3 and 0 gives
                // 12.
                if (hours > 12) {
                    hours = hours - 12;
                }
                if (hours == 0) {
                    hours = 12;
                }
                player.queue.addElement(ring60FileName);
                if (hoursCountEnabled) {
                    for (int i = 0; i < hours; i++) {
                        player.queue.addElement(ring30FileName);
                    }
                }
            }
        }
        // звонки в полчаса
        if (currentMinute != min) {
            currentMinute = min;
            if (min % 30 == 0) {
                // The half-hour ring is skipped when the hourly chime was already queued in the
                // same tick.
                if (ringHalfHoursEnabled & player.queue.size() == 0) {
                    player.queue.addElement(ring30FileName);
                }
            }
        }
        // проговаривание времени по интервалу
        if (phoneSayInterval != 0) {
            long currentSlot = System.currentTimeMillis() / 1000 / 60;
            // True when the minute count is a multiple of the interval; lastAnnouncedSlot ensures
            // it is announced only once during that minute.
            if (currentSlot == currentSlot / phoneSayInterval * phoneSayInterval) {
                if (lastAnnouncedSlot != currentSlot) {
                    lastAnnouncedSlot = currentSlot;
                    TimeAnnouncer.announceTime(hourOfDay, min);
                    // A null entry tells AudioPlayer to play the stream just built by
                    // TimeAnnouncer.
                    player.queue.addElement(null);
                }
            }
        }
        // Does nothing when the queue is empty, so most ticks play no sound.
        player.playNext();
    }

    /**
     * Реагирование на нажатие клавиш.
     */
    public final void keyPressed(int keyCode) {
        // включается подсветка
        setBacklight(backlightTime);
        // игровое действие нажатой клавиши
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // # или *: выход
        if (keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR) {
            midlet.exit();
        }
        // клавиша 3, софт-клавиша или центр джойстика
        else if (keyCode == -22 || keyCode == Canvas.KEY_NUM3 || action == Canvas.FIRE) {
            switchPlayer();
        }
        // клавиша 0 или софт-клавиша
        else if (keyCode == -23 || keyCode == Canvas.KEY_NUM0) {
            // включается максимальная подсветка
            setBacklight(Integer.MAX_VALUE);
            // вызов экрана настроек
            Clock.display.setCurrent(new SettingsForm(this));
        }
        // клавиша 1 или софт-клавиша
        else if (keyCode == -21 || keyCode == Canvas.KEY_NUM1) {
            // создание экземпляра проигрывателя
            AudioPlayer player = new AudioPlayer(this);
            // считываем системное время
            Calendar cal = Calendar.getInstance();
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int hours = hourOfDay;
            int min = cal.get(Calendar.MINUTE);
            if (hours > 12) {
                hours = hours - 12;
            }
            if (hours == 0) {
                hours = 12;
            }
            player.queue.addElement(ring60FileName);
            for (int i = 0; i < hours; i++) {
                player.queue.addElement(ring30FileName);
            }
            TimeAnnouncer.announceTime(hourOfDay, min);
            player.queue.addElement(null);
            player.playNext();
        }
    }

    public final void show() {
        // включается заданый период подсветки
        setBacklight(backlightTime);
        // вызываем экран
        Clock.display.setCurrent(this);
    }

    /**
     * Показывает экран и перезагружает изображения
     */

    public final void refresh() {
        show();
        loadImages();
    }

    /**
     * Останавливает воспроизведение или озвучивает текущее время.
     */
    private void switchPlayer() {
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.release();
        } else {
            // создание экземпляра проигрывателя
            Calendar cal = Calendar.getInstance();
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            AudioPlayer player = new AudioPlayer(this);
            TimeAnnouncer.announceTime(h, m);
            player.queue.addElement(null);
            player.playNext();
        }
    }

    public final void setBackground(String fileName, boolean show) {
        bgImageFileName = fileName;
        try {
            bgImage = null;
            // An empty name selects the built-in background; a failure to load leaves no
            // background image at all.
            if (!bgImageFileName.equals("")) {
                FileLister lister = new FileLister(bgImageFileName);
                InputStream is = lister.openStream();
                try {
                    bgImage = Image.createImage(is);
                } finally {
                    lister.close(is);
                }
            } else {
                bgImage = Image.createImage("/res/background.png");
            }
        } catch (Exception e) {
        }
        if (show) {
            Clock.display.setCurrent(this);
        }

    }

    public final void setHourSound(String ringFileName) {

        show();

        // An empty name restores the built-in hourly ring.
        if (!ringFileName.equals("")) {
            ring60FileName = ringFileName;
        } else {
            ring60FileName = "/res/every60.amr";
        }

    }

    public final void setHalfHourSound(String ringFileName) {

        show();

        // An empty name restores the built-in half-hour ring.
        if (!ringFileName.equals("")) {
            ring30FileName = ringFileName;
        } else {
            ring30FileName = "/res/every30.amr";
        }
    }
}
