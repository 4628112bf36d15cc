/*
 * Plays a short key tone only when music is enabled, and ignores any playback error.
 */
package unnamed;

import javax.microedition.media.Manager;

/**
 * 按键音效
 */
public final class Sound {

    public static void playSound() {
        if (!GameResources.musicEnabled) {
            return;
        }
        try {
            // Manager.playTone takes a note number, a duration in milliseconds and a volume.
            Manager.playTone(72, 80, 60);
        } catch (Exception e) {
        }
    }
}
