/*
 * Plays one movie or series episode stream full-screen with a media3 ExoPlayer, building the
 * stream URL from stored, decrypted server credentials and the launching intent's extras. onCreate
 * binds the views, loads the credentials, starts a once-per-second main-thread monitor and then
 * builds the player. For series it also fetches the season list on a background thread to find the
 * next episode. The monitor saves the watch position to the database and, near the end, either
 * offers the next episode, marks the season watched and closes, or relaunches this activity for
 * the next episode. Key handling turns D-pad left and right into seeks that grow while held, and
 * the lifecycle callbacks pause, resume and release the player.
 */
package live.onlyp.hypersonic

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import crypto.CipherHelper
import crypto.CipherConfig
import crypto.KeyStoreManager
import live.onlyp.hypersonic.apiservices.DnsSetting
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.SeriesEpisode
import live.onlyp.hypersonic.db.SeriesSeason
import live.onlyp.hypersonic.db.WatchedMovie
import live.onlyp.hypersonic.db.WatchedSeriesEpisode
import live.onlyp.hypersonic.db.WatchedSeriesSeason

class MediaPlayerActivity : AppCompatActivity() {
    private lateinit var mediaTitle: String
    private lateinit var mediaUrl: String
    /**
     * Held in seconds, not milliseconds: startPlaying multiplies it by 1000 before seeking, so a
     * value of 90 seeks to 90000 ms.
     */
    private var playbackPosition: Long = 0
    private lateinit var player: ExoPlayer
    private var serverUrl: String? = null
    private var username: String? = null
    private var password: String? = null
    private var dnsQuery: String? = null
    private var dnsPrimary: String? = null
    private var dnsSecondary: String? = null
    private lateinit var playerView: PlayerView
    private lateinit var playerHeader: FrameLayout
    private lateinit var mediaTitleView: TextView
    private var useDefAudio: Boolean = false
    /**
     * Set on the UI thread once the background season fetch succeeds; it stays null until then,
     * and also if the fetch fails.
     */
    private var seriesSeason: SeriesSeason? = null
    private var currentEpisodeIndex = 0
    /**
     * Filled only when the current season has an episode after currentEpisodeIndex; the three
     * nextEpisode* fields below become the extras of the relaunch intent.
     */
    private var nextEpisode: SeriesEpisode? = null
    private var nextEpisodeSeriesId: Int = 0
    private var nextEpisodeSeasonNumber: Int = 0
    private var nextEpisodePosition: Int = 0
    /**
     * Makes the near-end branch in monitorPlayingProgress run at most once for each activity
     * instance, even though the monitor keeps firing every second.
     */
    private var nextEpisodeConfirmShown = false
    /**
     * Set when the user cancels the next-episode dialog, which blocks the automatic advance at 5
     * seconds before the end.
     */
    private var nextEpisodeDenied = false
    private var seriesId: Int = 0
    private var activeProfile = 0
    /**
     * Time of the last handled key press; a gap under 300 ms between presses counts as a held key.
     */
    private var lastKeyEventTimestamp: Long = 0
    /**
     * Time the current hold started, or 0 when no key is being held; it drives the growing seek
     * step in dispatchKeyEvent.
     */
    private var startedLongPress: Long = 0
    /**
     * Bound to the main looper, so the progress monitor runs on the UI thread; onDestroy clears
     * every callback it has queued.
     */
    private val monitorPlayingHandler = Handler(Looper.getMainLooper())
    /**
     * Remembers whether playback should resume in onStart after onStop paused it.
     */
    private var resumeOnStart = false

    /**
     * Needs playerView, playerHeader, mediaTitleView and mediaTitle set first; loadRequestedData
     * calls it only after the intent extras have been checked.
     */
    private fun initializePlayer() {
        val renderersFactory = DefaultRenderersFactory(this)
        // Prefer extension renderers over the platform decoders
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        // Passing true to setAudioAttributes lets the player handle audio focus itself.
        player = ExoPlayer.Builder(this, renderersFactory)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .build()

        // Playback starts by itself as soon as prepare in startPlaying has buffered enough.
        player.playWhenReady = true
        // Fullscreen mode zooms the video to fill the screen and crops the edges; leaving
        // fullscreen fits the whole frame back inside the view.
        playerView.setFullscreenButtonClickListener { isFullScreen ->
            if (isFullScreen) {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }
        // The header starts hidden 80 px above its place, matching the start values of the
        // slide-down animation below.
        playerHeader.alpha = 0f
        playerHeader.translationY = -80f;

        playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                // Skips when the header is not fully hidden, so repeated VISIBLE callbacks do not
                // restart the fade-in.
                if (playerHeader.alpha > 0f)
                    return@ControllerVisibilityListener
                val fadeIn = ObjectAnimator.ofFloat(
                    playerHeader, "alpha", 0f, 1f
                )
                val slideDown = ObjectAnimator.ofFloat(
                    playerHeader,
                    "translationY", -80f, 0f
                )

                val animatorSet = AnimatorSet()
                animatorSet.duration = 250
                animatorSet.play(fadeIn).with(slideDown)
                animatorSet.start()

            } else {
                // The mirror guard: fade out only from a fully shown header.
                if (playerHeader.alpha < 1f)
                    return@ControllerVisibilityListener
                val fadeOut = ObjectAnimator.ofFloat(
                    playerHeader, "alpha", 1f, 0f
                )
                val slideUp = ObjectAnimator.ofFloat(
                    playerHeader,
                    "translationY", 0f, -80f
                )

                val animatorSet = AnimatorSet()
                animatorSet.duration = 250

                animatorSet.play(fadeOut).with(slideUp)
                animatorSet.start()


            }
        })
        playerView.player = player

        // Only one item is ever queued, so the controller's shuffle, repeat, previous and next
        // buttons are hidden.
        findViewById<ImageButton>(androidx.media3.ui.R.id.exo_shuffle).visibility =
            View.GONE
        findViewById<ImageButton>(androidx.media3.ui.R.id.exo_repeat_toggle).visibility =
            View.GONE

        findViewById<ImageButton>(androidx.media3.ui.R.id.exo_prev).visibility =
            View.GONE
        findViewById<ImageButton>(androidx.media3.ui.R.id.exo_next).visibility =
            View.GONE

        mediaTitleView.text = mediaTitle
    }

    /**
     * Gets or creates the keystore key, reads the encrypted preference values and decrypts them
     * into the fields. It returns false when the server URL, username or password is missing, and
     * onCreate then closes the activity.
     */
    private fun loadCryptoData(): Boolean {
        val keyStoreManager = KeyStoreManager(this.applicationContext)
        if (!keyStoreManager.containsAlias("IPTVHypersonic")) {
            keyStoreManager.generateKey("IPTVHypersonic", null)
        }
        val secretKey = keyStoreManager.getSecretKey("IPTVHypersonic", null)
        val cipherHelper = CipherHelper(CipherConfig.DEFAULT)
        val sharedPreferences = getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE)
        serverUrl = sharedPreferences.getString("x98fqqwdok", null)
        username = sharedPreferences.getString("username", null)
        password = sharedPreferences.getString("password", null)
        useDefAudio = sharedPreferences.getBoolean("useDefAudio", false)
        dnsQuery = sharedPreferences.getString("dnsQuery", null)
        dnsPrimary = sharedPreferences.getString("dnsPrimary", null)
        dnsSecondary = sharedPreferences.getString("dnsSecondary", null)
        // The profile defaults to 1; every watched record is written and looked up under this
        // profile.
        activeProfile = sharedPreferences.getInt("active_profile", 1)
        if (serverUrl == null || username == null || password == null) {
            return false
        } else {
            serverUrl = cipherHelper.decrypt(serverUrl!!, secretKey)
            username = cipherHelper.decrypt(username!!, secretKey)
            password = cipherHelper.decrypt(password!!, secretKey)
            dnsQuery = cipherHelper.decrypt(dnsQuery!!, secretKey)
            dnsPrimary = cipherHelper.decrypt(dnsPrimary!!, secretKey)
            dnsSecondary = cipherHelper.decrypt(dnsSecondary!!, secretKey)
        }
        return true
    }

    /**
     * Returns without building a player if any of the four required extras is missing, which is
     * why later code checks player.isInitialized.
     */
    private fun loadRequestedData() {
        if (intent.getStringExtra(ARG_STREAM_ID) == null || intent.getStringExtra(
                ARG_MEDIA_TITLE
            ) == null || intent.getStringExtra(
                ARG_MEDIA_TYPE
            ) == null || intent.getStringExtra(
                ARG_EXTENSION
            ) == null
        )
            return
        this.mediaUrl =
            serverUrl + intent.getStringExtra(ARG_MEDIA_TYPE) + "/" + username + "/" + password + "/" + intent.getStringExtra(
                ARG_STREAM_ID
            ) + "." + intent.getStringExtra(ARG_EXTENSION)
        this.mediaTitle = intent.getStringExtra(ARG_MEDIA_TITLE)!!
        // The position extra is in seconds, like the field it fills.
        playbackPosition = intent.getLongExtra(ARG_PLAYBACK_POSITION, 0)//play from this position in timeline
        initializePlayer()
        startPlaying()
        if (intent.getStringExtra(ARG_MEDIA_TYPE) == "series") {
            seriesId = intent.getIntExtra(ARG_SERIES_ID, 0)
            val seasonNumber = intent.getIntExtra(ARG_SEASON_NUMBER, 0)//season number (index zero based)
            currentEpisodeIndex = intent.getIntExtra(ARG_EPISODE_POSITION, 0)
            val dnsSetting = DnsSetting(dnsQuery!!, dnsPrimary!!, dnsSecondary!!)
            val xtreamAPI =
                XtreamAPI(
                    serverUrl,
                    username,
                    password,
                    dnsSetting
                )
            // The network request and the database reads run off the main thread, and the results
            // reach the UI fields through runOnUiThread.
            Thread {
                try {
                    val seasons =
                        xtreamAPI.getSeriesInfo(seriesId).seasons
                    val tempSorted = ArrayList<SeriesSeason>()
                    // Each season key maps to its episode list; every episode is copied into a
                    // SeriesEpisode whose watched flag is looked up for the active profile.
                    for ((season, episodes) in seasons) {
                        val tempEpisodes = ArrayList<SeriesEpisode>()
                        for (episode in episodes) {
                            val seriesEpisode = SeriesEpisode().apply {
                                this.id = episode.id
                                this.episodeNum = episode.episode_num
                                this.title = episode.title
                                this.containerExtension = episode.container_extension
                                this.cover = episode.info.movie_image
                                this.seriesId = this@MediaPlayerActivity.seriesId
                                val savedEpisodeData = DatabaseClient.getInstance(
                                    this@MediaPlayerActivity
                                ).appDatabase.watchedSeriesEpisodeDao().getOne(
                                    episode.id.toInt(),
                                    activeProfile
                                )
                                this.isWatched = savedEpisodeData != null && savedEpisodeData.isWatched
                            }
                            tempEpisodes.add(seriesEpisode)
                        }
                        val seasonSeason = SeriesSeason().apply {
                            this.number = season.toInt()
                            this.episodes = tempEpisodes
                        }
                        // A season is skipped when the list already holds an equal SeriesSeason,
                        // as judged by that class's equality.
                        if (!tempSorted.contains(seasonSeason))
                            tempSorted.add(seasonSeason)
                    }
                    // After sorting by SeriesSeason's own ordering, the zero-based seasonNumber
                    // picks the season, so with seasons 1, 2 and 3 the value 1 selects season 2.
                    // An index out of range throws into the empty catch, and nextEpisode stays
                    // null.
                    tempSorted.sort()
                    val selectedSeason = tempSorted[seasonNumber]
                    runOnUiThread {
                        this.seriesSeason = selectedSeason
                        // A next episode is looked for only inside the same season. With 10
                        // episodes and index 9 there is none, and the near-end branch takes the
                        // path without a next episode.
                        if (this.seriesSeason!!.episodes.size > (currentEpisodeIndex + 1)) {
                            this.nextEpisode = this.seriesSeason!!.episodes[currentEpisodeIndex + 1]
                            nextEpisodeSeriesId = seriesId
                            nextEpisodeSeasonNumber = seasonNumber
                            nextEpisodePosition = currentEpisodeIndex + 1
                        }
                    }
                } catch (_: java.lang.Exception) {
                }
            }.start()
        }

    }

    /**
     * Called every second by the runnable from setupMonitors, and it does nothing until the player
     * exists and is actually playing. Positions are whole seconds, and the duration check also
     * skips a duration that is not known yet.
     */
    private fun monitorPlayingProgress() {
        if (::player.isInitialized && player.isPlaying) {
            val position = player.currentPosition / 1000
            val duration = player.duration / 1000
            if (position > 0 && duration > 0) {
                // Saves only when the current second is a multiple of 10, so 130 s is saved and
                // 131 s is not; with one-second ticks this is about one write every ten seconds.
                if (player.currentPosition / 1000 % 10 == 0L)
                    try {
                        // Movies and episodes go to separate tables, both keyed by the stream id
                        // extra parsed as an int.
                        if (intent.getStringExtra(ARG_MEDIA_TYPE) == "movie") {
                            DatabaseClient.getInstance(applicationContext).appDatabase.watchedMovieDao()
                                .insert(WatchedMovie().apply {
                                    this.movieId = intent.getStringExtra(ARG_STREAM_ID)!!.toInt()
                                    this.isWatched = true
                                    this.timestamp = System.currentTimeMillis()
                                    this.currentPosition = position
                                    this.profile = activeProfile
                                })
                        } else if (intent.getStringExtra(ARG_MEDIA_TYPE) == "series") {
                            DatabaseClient.getInstance(applicationContext).appDatabase.watchedSeriesEpisodeDao()
                                .insert(WatchedSeriesEpisode().apply {
                                    this.seriesId = this@MediaPlayerActivity.seriesId
                                    this.episodeId = intent.getStringExtra(ARG_STREAM_ID)!!.toInt()
                                    this.isWatched = true
                                    this.profile = activeProfile
                                    this.currentPosition = position
                                    this.timestamp = System.currentTimeMillis()
                                })
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e("IPTVHypersonic", "Update position error", e)
                    }
                // Fires once when 30 seconds or less remain: with a duration of 2400 s this first
                // happens at position 2370 s.
                if ((duration - position) <= 30L && !nextEpisodeConfirmShown) {
                    nextEpisodeConfirmShown = true
                    // The dialog appears only when the season fetch found a following episode.
                    if (nextEpisode != null && nextEpisodeSeriesId != 0) {
                        // "Yes" opens a new instance of this activity for the next episode with no
                        // playback position, so it starts at 0, and closes this one. "Cancel" sets
                        // nextEpisodeDenied and playback continues.
                        val alertDialog = MaterialAlertDialogBuilder(this@MediaPlayerActivity)
                            .setTitle("Deseja avançar para o próximo episódio?")
                            .setCancelable(false)
                            .setPositiveButton("Sim") { _, _ ->
                                val intent = Intent(
                                    this@MediaPlayerActivity,
                                    MediaPlayerActivity::class.java
                                )
                                intent.putExtra(ARG_MEDIA_TITLE, nextEpisode!!.title)
                                intent.putExtra(ARG_MEDIA_TYPE, "series")
                                intent.putExtra(ARG_STREAM_ID, nextEpisode!!.id)
                                intent.putExtra(
                                    ARG_EXTENSION,
                                    nextEpisode!!.containerExtension
                                )
                                intent.putExtra(ARG_SERIES_ID, nextEpisodeSeriesId)
                                intent.putExtra(ARG_SEASON_NUMBER, nextEpisodeSeasonNumber)
                                intent.putExtra(ARG_EPISODE_POSITION, nextEpisodePosition)
                                startActivity(intent)
                                try {
                                    finish()
                                } catch (_: Exception) {
                                }
                            }
                            .setNegativeButton("Cancelar") { dialog, _ ->
                                try {
                                    dialog.cancel()
                                } catch (_: java.lang.Exception) {
                                }
                                nextEpisodeDenied = true
                            }
                            .show()
                        // Focusing the positive button lets a D-pad user confirm with a single
                        // press.
                        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        positiveButton.requestFocus()
                    } else {
                        // This branch also runs for movies and whenever no next episode was found.
                        // The season is recorded as watched only when the season is loaded and
                        // this is its last episode, and the activity then closes with up to 30
                        // seconds left.
                        if (seriesSeason != null && seriesSeason!!.episodes.size <= (currentEpisodeIndex + 1)) {//last episode, no next
                            try {
                                val episode = seriesSeason!!.episodes[currentEpisodeIndex]
                                DatabaseClient.getInstance(this).appDatabase.watchedSeriesSeasonDao()
                                    .insert(WatchedSeriesSeason().apply {
                                        this.seasonNumber = seriesSeason!!.number
                                        this.seriesId = episode.seriesId
                                        this.isWatched = true
                                        this.profile = activeProfile
                                    })
                            } catch (_: java.lang.Exception) {
                            }
                        }
                        try {
                            finish()
                        } catch (_: java.lang.Exception) {
                        }
                    }
                }
                // Automatic advance: once 5 seconds or less remain, for example at 2395 s of 2400
                // s, after the dialog was shown and not cancelled, the next episode is marked
                // watched and opened.
                if ((duration - position) <= 5L && nextEpisodeConfirmShown && !nextEpisodeDenied && nextEpisode != null && nextEpisodeSeriesId != 0) {
                    try {
                        DatabaseClient.getInstance(this).appDatabase.watchedSeriesEpisodeDao()
                            .insert(WatchedSeriesEpisode().apply {
                                this.seriesId = nextEpisode!!.seriesId
                                this.episodeId = nextEpisode!!.id.toInt()
                                this.isWatched = true
                                this.profile = activeProfile
                            })
                    } catch (_: Exception) {
                    }
                    val intent = Intent(this@MediaPlayerActivity, MediaPlayerActivity::class.java)
                    intent.putExtra(ARG_MEDIA_TITLE, nextEpisode!!.title)
                    intent.putExtra(ARG_MEDIA_TYPE, "series")
                    intent.putExtra(ARG_STREAM_ID, nextEpisode!!.id)
                    intent.putExtra(ARG_EXTENSION, nextEpisode!!.containerExtension)
                    intent.putExtra(ARG_SERIES_ID, nextEpisodeSeriesId)
                    intent.putExtra(ARG_SEASON_NUMBER, nextEpisodeSeasonNumber)
                    intent.putExtra(ARG_EPISODE_POSITION, nextEpisodePosition)
                    startActivity(intent)
                    try {
                        finish()
                    } catch (_: java.lang.Exception) {
                    }
                }
            }
        }
    }

    /**
     * A runnable that posts itself again every 1000 ms. It starts before the player exists, which
     * is why monitorPlayingProgress checks that the player is initialized.
     */
    private fun setupMonitors() {
        monitorPlayingHandler.post(object : Runnable {
            override fun run() {
                monitorPlayingProgress()
                monitorPlayingHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Seeks before prepare so loading starts at the saved position, converting seconds to
     * milliseconds.
     */
    private fun startPlaying() {
        val mediaItem = MediaItem.fromUri(mediaUrl)
        player.setMediaItem(mediaItem)
        player.seekTo(playbackPosition * 1000)
        player.prepare()
    }

    private fun stopAndRelease() {
        // The player only exists once the requested media has been loaded
        if (!::player.isInitialized)
            return
        // Stop ends playback before release frees the player's resources; the player must not be
        // used afterwards.
        player.stop()
        player.release()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Most keys act on key-up only. Left and right act on key-down only; their key-up is
        // still consumed while seeking is on.
        if ((event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.action != KeyEvent.ACTION_DOWN)
            // While paused, the key-up for left or right falls through to default handling, so the
            // controller can move focus with it.
            return if (::player.isInitialized && player.playWhenReady) true else super.dispatchKeyEvent(event)
        // Entered on key-up for every key except left and right, and on key-down for left and
        // right.
        if (event.action != KeyEvent.ACTION_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Presses less than 300 ms apart count as holding the key. The first repeat doubles
            // the step, after which the step is the hold time divided by 300, so after 1500 ms of
            // holding it is 5, a 50 s jump.
            val durationMultiplier: Int =
                if ((System.currentTimeMillis() - lastKeyEventTimestamp) < 300) {//300==on hold
                    if (startedLongPress == 0L) {//first long press
                        startedLongPress = System.currentTimeMillis()
                        2
                    } else
                        ((System.currentTimeMillis() - startedLongPress) / 300).toInt()
                } else {
                    startedLongPress = 0L
                    1
                }
            lastKeyEventTimestamp = System.currentTimeMillis()
            when (event.keyCode) {
                // Only pauses; when not playing, the key goes to default handling so the focused
                // controller button, such as play, receives it.
                KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    try {
                        if (!player.isPlaying)
                            return super.dispatchKeyEvent(event)
                        player.pause()
                    } catch (_: java.lang.Exception) {
                    }
                    return true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    try {
                        // Seeks in steps of 10 s times the multiplier only while playback is meant
                        // to run; when paused, left goes to default focus navigation instead.
                        if (player.playWhenReady)
                            player.seekTo(player.currentPosition - durationMultiplier * 10000)
                        else
                            return super.dispatchKeyEvent(event)
                    } catch (_: java.lang.Exception) {
                    }
                    return true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    try {
                        // The same as left, but forward by the same step.
                        if (player.playWhenReady)
                            player.seekTo(player.currentPosition + durationMultiplier * 10000)
                        else
                            return super.dispatchKeyEvent(event)
                    } catch (_: java.lang.Exception) {
                    }
                    return true
                }
            }
        }
        // Return the super method result for all other key events
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be looked up before loadRequestedData, because initializePlayer uses
        // them.
        setContentView(R.layout.activity_mediaplayer)
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        playerView = findViewById(R.id.player_view)
        playerHeader = findViewById(R.id.player_header)
        mediaTitleView = findViewById(R.id.media_title)
        // The monitor starts before the player is built; it does nothing until the player exists
        // and is playing.
        if (loadCryptoData()) {
            setupMonitors()
            loadRequestedData()
        } else
            finish()//no data to load
    }

    override fun onStart() {
        super.onStart()
        // Resumes only if playback was meant to run when the activity was stopped.
        if (::player.isInitialized && resumeOnStart)
            player.play()
    }

    override fun onStop() {
        super.onStop()
        if (::player.isInitialized) {
            // Read playWhenReady before pausing, because pause sets it to false.
            resumeOnStart = player.playWhenReady
            player.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the self-posting monitor runnable so it stops running before the player is
        // released.
        monitorPlayingHandler.removeCallbacksAndMessages(null)
        stopAndRelease()
    }

    /**
     * Intent extra keys. Stream id, title, media type and extension are required strings; the
     * playback position is a long in seconds; the series id, season index and episode index are
     * ints.
     */
    companion object {
        const val ARG_STREAM_ID = "stream_id"
        const val ARG_MEDIA_TITLE = "media_title"
        const val ARG_MEDIA_TYPE = "media_type"
        const val ARG_PLAYBACK_POSITION = "playback_position"
        const val ARG_EXTENSION = "container_extension"
        const val ARG_SERIES_ID = "series_id" //for auto next episode
        const val ARG_SEASON_NUMBER = "season_number"//for auto next episode
        const val ARG_EPISODE_POSITION = "episode_position"//for auto next episode
    }
}
