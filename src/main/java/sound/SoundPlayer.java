package sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI resources under /sounds, one at a time. While muted nothing plays.
 */
public class SoundPlayer {
    private static boolean muted;

    private static Player player;

    public static void setMuted(boolean m) {
        muted = m;
    }

    /**
     * Stops what played before and plays /sounds/name.mid loopCount times, -1 for endless.
     */
    public static void play(String name, int loopCount) {
        stop();
        if (muted) {
            return;
        }
        try {
            InputStream in = SoundPlayer.class.getResourceAsStream("/sounds/" + name + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
            player.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
    }
}
