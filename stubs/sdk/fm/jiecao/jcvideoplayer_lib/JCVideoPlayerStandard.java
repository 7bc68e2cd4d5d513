/*
 * Stand-in for JCVideoPlayer's standard player view (the library is not served by any
 * registry): a picture, a title and a start button over the video; the button plays it.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public final ImageView thumbImageView;
    public final Button startButton;
    private final TextView titleView;
    private String url;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        startButton = new Button(context);
        startButton.setText("播放");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbImageView.setVisibility(GONE);
                startButton.setVisibility(GONE);
                play(url);
            }
        });
    }

    /** Shows or hides the title over the video. */
    public void setTitle(boolean show) {
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        titleView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        return true;
    }

    /** A live stream has no end to seek to; its title says it is live. */
    public void setIsLive(boolean live) {
        if (live) {
            titleView.setText("直播 · " + titleView.getText());
        }
    }
}
