package live.onlyp.hypersonic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Plays the single video named by ARG_VIDEO_ID, and closes immediately when the extra is missing.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    public static final String ARG_VIDEO_ID = "video_id";
    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_youtube_player);
        this.youTubePlayerView = findViewById(R.id.youtube_player_view);
        if (getIntent().getStringExtra(ARG_VIDEO_ID) != null) {
            final o4.a_2 options = new o4.a_2.a_3().d(1).f(0).e("pt").c();
            getLifecycle().a(this.youTubePlayerView);
            this.youTubePlayerView.d(false);
            this.youTubePlayerView.e(new n4.a_2() {
                @Override
                public void onReady(m4.e_2 player) {
                    // The id is read again from the intent when the player is ready.
                    player.d(YouTubePlayerActivity.this.getIntent().getStringExtra(YouTubePlayerActivity.ARG_VIDEO_ID), 0.0f);
                }
            }, true, options);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // youTubePlayerView is assigned before the extra check, so it is non-null here even after
        // an early finish().
        this.youTubePlayerView.h();
    }
}
