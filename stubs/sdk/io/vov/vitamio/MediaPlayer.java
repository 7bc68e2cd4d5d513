/*
 * Stand-in for Vitamio's MediaPlayer (Vitamio is not served by any registry): it wraps Android's
 * own android.media.MediaPlayer, which does the playing, and carries Vitamio's listener types.
 */
package io.vov.vitamio;

public class MediaPlayer {

    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
