/*
 * Plays one YouTube video whose id arrives in the launching intent. If the extra is missing, the
 * activity finishes at once; otherwise the player view is set up with custom IFrame options and
 * starts the video from 0 seconds once ready.
 */
package live.onlyp.hypersonic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YouTubePlayerActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the video id.
     */
    public static final String ARG_VIDEO_ID = "video_id";
    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_youtube_player);
        this.youTubePlayerView = findViewById(R.id.youtube_player_view);
        if (getIntent().getStringExtra(ARG_VIDEO_ID) != null) {
            // Controls are shown, related videos are limited, and Portuguese is the preferred
            // language.
            final IFramePlayerOptions options = new IFramePlayerOptions.Builder().controls(1).rel(0).langPref("pt").build();
            // Registering the view as a lifecycle observer lets it follow the activity's
            // lifecycle.
            getLifecycle().addObserver(this.youTubePlayerView);
            // The library only accepts a manual initialize call with custom options after
            // automatic initialization is turned off.
            this.youTubePlayerView.setEnableAutomaticInitialization(false);
            // The second argument, true, lets the view handle network connectivity events itself.
            this.youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer player) {
                    // Reads the id from the intent again when the player becomes ready and starts
                    // at 0 seconds.
                    player.loadVideo(YouTubePlayerActivity.this.getIntent().getStringExtra(YouTubePlayerActivity.ARG_VIDEO_ID), 0.0f);
                }
            }, true, options);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player view, which is also reached after the early finish() path.
        this.youTubePlayerView.release();
    }
}
