/*
 * Stand-in for the phone's audio device, used by the tests and the start command only (never in
 * the suite jar). MicroEmulator's own Manager plays no AMR stream and no "file:" locator, so this
 * one takes every sound the clock asks for and plays it silently: an AMR stream for as long as it
 * lasts (32 bytes a 20 ms frame after the 6-byte header), a locator not at all. Each start prints
 * one line with what is played and the volume level.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return new SilentPlayer(null, locator, 0);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        int length = bytes.size();
        return new SilentPlayer(type, type + ", " + length + " bytes", Math.max(0, (length - 6) / 32) * 20L);
    }

    private static final class SilentPlayer implements Player, VolumeControl {

        private final String type;
        private final String what;
        private final long millis;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;
        private int level = 100;
        private boolean muted;

        SilentPlayer(String type, String what, long millis) {
            this.type = type;
            this.what = what;
            this.millis = millis;
        }

        public void realize() {
            state = REALIZED;
        }

        public void prefetch() {
            state = PREFETCHED;
        }

        /**
         * Only END_OF_MEDIA reaches listeners in this stub; a real MMAPI player also posts STARTED
         * when it starts.
         */
        public synchronized void start() {
            state = STARTED;
            System.out.println("play " + what + ", volume " + level);
            new Thread() {
                public void run() {
                    synchronized (SilentPlayer.this) {
                        long end = System.currentTimeMillis() + millis;
                        for (long left = millis; state == STARTED && left > 0; left = end - System.currentTimeMillis()) {
                            try {
                                SilentPlayer.this.wait(left);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        if (state != STARTED) {
                            return;
                        }
                        state = PREFETCHED;
                    }
                    for (int i = 0; i < listeners.size(); i++) {
                        ((PlayerListener) listeners.elementAt(i)).playerUpdate(SilentPlayer.this, PlayerListener.END_OF_MEDIA, null);
                    }
                }
            }.start();
        }

        public synchronized void stop() {
            if (state == STARTED) {
                state = PREFETCHED;
            }
            notifyAll();
        }

        /**
         * Empty in this stub, where a real MMAPI player moves from PREFETCHED back to REALIZED.
         */
        public void deallocate() {
        }

        public synchronized void close() {
            state = CLOSED;
            notifyAll();
        }

        /**
         * Ignores the requested time and returns 0, where a real player seeks and returns the time
         * reached.
         */
        public long setMediaTime(long now) {
            return 0;
        }

        /**
         * Always 0 here, while a real player reports its playback position.
         */
        public long getMediaTime() {
            return 0;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return millis * 1000;
        }

        public String getContentType() {
            return type;
        }

        /**
         * Ignored, so each sound plays once; in MMAPI the count sets how many times playback runs.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener playerListener) {
            listeners.addElement(playerListener);
        }

        public void removePlayerListener(PlayerListener playerListener) {
            listeners.removeElement(playerListener);
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public Control getControl(String controlType) {
            return controlType.endsWith("VolumeControl") ? this : null;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            return this.level;
        }

        public int getLevel() {
            return level;
        }
    }
}
