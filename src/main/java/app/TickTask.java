package app;

import java.util.TimerTask;

/**
 * Задача таймера: раз в секунду вызывает tick у экрана часов.
 */
public final class TickTask extends TimerTask {

    private ClockCanvas canvas;

    public TickTask(ClockCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Runs on the Timer's background thread, not the display's event thread.
        canvas.tick();
    }
}
