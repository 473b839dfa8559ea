/*
 * Static wrappers that pass named sounds to SoundPlayer. The start sound is passed -1, while
 * select and special are passed 1.
 */
package app.store;

import sound.SoundPlayer;

public class Sounds {
    protected static void setMuted(boolean m) {
        SoundPlayer.setMuted(m);
    }

    protected static void playStart() {
        SoundPlayer.play("start", -1);
    }

    protected static void stopSound() {
        SoundPlayer.stop();
    }

    protected static void playSelect() {
        SoundPlayer.play("select", 1);
    }

    protected static void playSpecial() {
        SoundPlayer.play("sp", 1);
    }

}
