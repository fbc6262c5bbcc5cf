package app.controller.listeners;

import android.media.AudioManager;

/** Runnable that abandons audio focus for the AudioManager. */
public final class AudioFocusAbandoner implements Runnable {

    public AudioManager audioManager;

    @Override
    public void run() {
        try {
            // The null listener matches the null one passed by AudioFocusRequester.
            audioManager.abandonAudioFocus(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
