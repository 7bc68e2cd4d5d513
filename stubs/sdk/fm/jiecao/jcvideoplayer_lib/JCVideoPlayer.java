/*
 * Stand-in for JCVideoPlayer (the library is not served by any registry): a player view on
 * Android's own VideoView. Only one plays at a time; it has no full-screen mode, so Back is never
 * taken by it, and the auto-full-screen sensor listener has nothing to turn.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public abstract class JCVideoPlayer extends FrameLayout {

    private static JCVideoPlayer playing;
    protected final VideoView videoView;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays the address in this view, stopping the one that played before. */
    protected void play(String url) {
        releaseAllVideos();
        playing = this;
        videoView.setVideoPath(url);
        videoView.start();
    }

    public static void releaseAllVideos() {
        if (playing != null) {
            playing.videoView.stopPlayback();
            playing = null;
        }
    }

    public static boolean backPress() {
        return false;
    }

    public static class JCAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
