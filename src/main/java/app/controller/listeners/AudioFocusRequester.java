/*
 * Requests transient audio focus on the music stream without a change listener; any Throwable is
 * printed and swallowed so the caller continues.
 */
package app.controller.listeners;

import android.media.AudioManager;

/** Runnable that requests audio focus from the AudioManager. */
public final class AudioFocusRequester implements Runnable {

    public AudioManager audioManager;

    @Override
    public void run() {
        try {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
