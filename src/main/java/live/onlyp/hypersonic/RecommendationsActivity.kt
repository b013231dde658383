/*
 * Shows a home screen of recommendations and routes taps to the app's other screens. onCreate
 * binds views, reads the active profile from shared preferences and wires buttons, then
 * getResellerParams fetches a JSON object over OkHttp. On the UI thread that response fills the
 * recommendation string fields, and three loaders use them to fill a featured carousel, four
 * banners and a horizontal movie list. Those fields are lateinit and arrive later, so click
 * handlers check isInitialized before using them. Banner codes made of a prefix ("c.", "q.", "m."
 * or "s.") and a number are turned into intents by selectBanner. fragmentContainer holds either
 * the profile selector or the user page, and back closes it before the exit dialog is offered.
 */
package live.onlyp.hypersonic

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.picasso.Picasso

import de.blinkt.openvpn.core.OpenVPNThread

import java.io.IOException

import live.onlyp.hypersonic.apiservices.TMDBAPI
import live.onlyp.hypersonic.apiservices.TMDBEntry
import live.onlyp.hypersonic.apiservices.TMDBResponseAPI
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.Movie
import live.onlyp.hypersonic.db.MovieDao
import live.onlyp.hypersonic.db.Series

import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem
import org.json.JSONException
import org.json.JSONObject

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class RecommendationsActivity : AppCompatActivity() {

    private var profileSelectorOpened = false
    /**
     * Set by showUserPage and cleared by hideUserPage, which only hides the container while this
     * is true.
     */
    private var userPageOpened = false
    private lateinit var profileButton: ImageButton
    private lateinit var aboutButton: ImageButton
    private lateinit var settingsButton: ImageButton
    private lateinit var featuredButton: Button
    private lateinit var channelsButton: Button
    private lateinit var moviesButton: Button
    private lateinit var seriesButton: Button
    private lateinit var kidsButton: ImageButton
    private lateinit var fragmentContainer: FrameLayout
    /**
     * Updated by the carousel scroll listener and used as an index into featuredMovies or
     * featuredSeries when bannerFeatured is clicked.
     */
    var carouselPosition: Int = 0
    private var activeProfile = 0
    private var activeProfileImageId = 0
    private lateinit var carouselFeatured: ImageCarousel
    internal lateinit var bannerFeatured: FrameLayout
    private lateinit var bannerFeaturedImg: ImageView
    private lateinit var banner1: FrameLayout
    private lateinit var banner1Img: ImageView
    private lateinit var banner2: FrameLayout
    private lateinit var banner2Img: ImageView
    private lateinit var banner3: FrameLayout
    private lateinit var banner3Img: ImageView
    private lateinit var banner4: FrameLayout
    private lateinit var banner4Img: ImageView
    private lateinit var bannerFeaturedSmallImg: ImageView
    /**
     * Replaced on the worker thread by only the movies that got a carousel item, so its indices
     * match carousel positions.
     */
    private lateinit var featuredMovies: List<Movie>
    private lateinit var featuredSeries: List<Series>
    /**
     * Backs the horizontal list; onMovieSelectListener indexes it by adapter position, so it must
     * be the same list given to the adapter.
     */
    private lateinit var recentMovies: List<Movie>

    //Values from the recommendations response:
    private lateinit var recommended1: String
    /**
     * The four banner fields are image URLs for Picasso, while recommended1 to recommended4 are
     * prefixed codes passed to selectBanner.
     */
    private lateinit var recommended1Banner: String
    private lateinit var recommended2: String
    private lateinit var recommended2Banner: String
    private lateinit var recommended3: String
    private lateinit var recommended3Banner: String
    private lateinit var recommended4: String
    private lateinit var recommended4Banner: String
    /**
     * Parsed as an Int category id in loadRecommendedList; if it does not parse, the list falls
     * back to queries with no category.
     */
    private lateinit var recommendedCat1: String
    /**
     * A "m." prefix plus a category id selects the featured movies; the prefix also decides which
     * list the featured banner click indexes.
     */
    private lateinit var recommendedCat2: String
    /**
     * Empty when the response has no "featured_smallbanner" key; loadRecommendedBanners hides the
     * small image in that case.
     */
    private lateinit var featuredSmallBanner: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommendations)

        profileButton = findViewById(R.id.profileButton)
        aboutButton = findViewById(R.id.aboutButton)
        settingsButton = findViewById(R.id.settingsButton)
        featuredButton = findViewById(R.id.featuredButton)
        channelsButton = findViewById(R.id.channelsButton)
        moviesButton = findViewById(R.id.moviesButton)
        seriesButton = findViewById(R.id.seriesButton)
        kidsButton = findViewById(R.id.kidsButton)
        carouselFeatured = findViewById(R.id.carouselFeatured)
        bannerFeatured = findViewById(R.id.bannerFeatured)
        bannerFeaturedSmallImg = findViewById(R.id.bannerFeaturedSmallImg)
        bannerFeaturedImg = findViewById(R.id.bannerFeaturedImg)
        banner1 = findViewById(R.id.banner1)
        banner1Img = findViewById(R.id.banner1Img)
        banner2 = findViewById(R.id.banner2)
        banner2Img = findViewById(R.id.banner2Img)
        banner3 = findViewById(R.id.banner3)
        banner3Img = findViewById(R.id.banner3Img)
        banner4 = findViewById(R.id.banner4)
        banner4Img = findViewById(R.id.banner4Img)


        fragmentContainer = findViewById(R.id.fragmentContainer)
        // Profile 1 is used when nothing has been saved yet.
        activeProfile =
            getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getInt("active_profile", 1)
        // The image id defaults to the profile number, so profile 3 with no saved image shows
        // image 3.
        activeProfileImageId =
            getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getInt(
                "profile" + activeProfile + "_image",
                activeProfile.toInt()
            )
        profileButton.setImageDrawable(profileImageIdToDrawable(activeProfileImageId))
        profileButton.setOnClickListener { showProfileSelect() }
        aboutButton.setOnClickListener {
            hideProfileSelect()
            showUserPage()
        }
        settingsButton.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        featuredButton.setOnClickListener {
            startActivity(Intent(this, SubRecommendationsActivity::class.java))
        }
        channelsButton.setOnClickListener {
            startActivity(Intent(this, LivePlayerActivity::class.java))
        }
        moviesButton.setOnClickListener {
            startActivity(Intent(this, MovieCategoriesActivity::class.java))
        }
        seriesButton.setOnClickListener {
            startActivity(Intent(this, SeriesCategoriesActivity::class.java))
        }
        kidsButton.setOnClickListener {
            startActivity(Intent(this, KidsActivity::class.java))
        }
        // Clips the image to its view's outline, so it follows the view's background shape.
        bannerFeaturedImg.clipToOutline = true
        bannerFeaturedSmallImg.clipToOutline = true
        bannerFeatured.setOnClickListener {
            // A click before the response arrives does nothing; the check avoids reading an unset
            // lateinit property.
            if (!::recommendedCat2.isInitialized) return@setOnClickListener
            if (recommendedCat2.startsWith("m.") && ::featuredMovies.isInitialized) {
                // Example: carouselPosition 2 and featuredMovies[2].num 41 build "m.41", which
                // opens MovieActivity with movie_num 41.
                selectBanner("m." + featuredMovies[carouselPosition].num)
            } else if (recommendedCat2.startsWith("s.") && ::featuredSeries.isInitialized) {
                selectBanner("s." + featuredSeries[carouselPosition].num)
            }
        }
        banner1Img.clipToOutline = true
        banner1.setOnClickListener {
            // Each banner does nothing until its code has been read from the response.
            if (::recommended1.isInitialized) selectBanner(recommended1)
        }
        banner2Img.clipToOutline = true
        banner2.setOnClickListener {
            if (::recommended2.isInitialized) selectBanner(recommended2)
        }
        banner3Img.clipToOutline = true
        banner3.setOnClickListener {
            if (::recommended3.isInitialized) selectBanner(recommended3)
        }
        banner4Img.clipToOutline = true
        banner4.setOnClickListener {
            if (::recommended4.isInitialized) selectBanner(recommended4)
        }

        // Another screen can start this activity with this extra to open the profile selector at
        // once in forced mode.
        if (intent.getBooleanExtra("open_profile_selector", false)) {
            showProfileSelect(true)
        }
        // Runs after every view is bound, since the response callback later writes to those views.
        getResellerParams()
    }


    /**
     * OkHttp calls back on a background thread, so all field and view work is posted to the UI
     * thread. The URL is StaticLoader.SCAPP() + "recommended/" + the app_key string.
     */
    private fun getResellerParams() {
        val request: Request = Request.Builder()
            .url(StaticLoader.SCAPP() + "recommended/" + resources.getString(R.string.app_key))
            .build()
        OkHttpClient().newCall(request).enqueue(object :
            Callback {
            // A network failure is only logged; the fields stay unset, so banner clicks stay
            // no-ops.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // use closes the response when the block ends, including on the early return.
                response.use {
                    // A non-success status is only printed; the body is still parsed below.
                    if (!response.isSuccessful) println("Error: $response")
                    val jsonResponse = try {
                        JSONObject(response.body!!.string())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Unparseable JSON leaves the screen without recommendations.
                        return
                    }

                    // Only the six code keys are checked here; if any is missing, nothing is
                    // loaded at all.
                    if (jsonResponse.has("recommended_cat1") && jsonResponse.has("recommended_cat2") &&
                        jsonResponse.has("recommended_1") && jsonResponse.has("recommended_2")
                        && jsonResponse.has("recommended_3") && jsonResponse.has("recommended_4")
                    ) {
                        // Fields are written on the UI thread, the same thread the click listeners
                        // run on.
                        runOnUiThread {
                            try {
                            // Assignments run in order, so a throw part way leaves the earlier
                            // fields set; for example a missing "recommended_1_banner" still
                            // leaves recommended1 set and banner1 clickable.
                            recommendedCat1 = jsonResponse.getString("recommended_cat1")
                            recommendedCat2 = jsonResponse.getString("recommended_cat2")
                            recommended1 = jsonResponse.getString("recommended_1")
                            recommended1Banner = jsonResponse.getString("recommended_1_banner")
                            recommended2 = jsonResponse.getString("recommended_2")
                            recommended2Banner = jsonResponse.getString("recommended_2_banner")
                            recommended3 = jsonResponse.getString("recommended_3")
                            recommended3Banner = jsonResponse.getString("recommended_3_banner")
                            recommended4 = jsonResponse.getString("recommended_4")
                            recommended4Banner = jsonResponse.getString("recommended_4_banner")
                            // The small banner key is optional, unlike the four banner keys.
                            featuredSmallBanner = if (jsonResponse.has("featured_smallbanner")) {
                                jsonResponse.getString("featured_smallbanner")
                            } else {
                                ""
                            }
                            // These run in order on the UI thread, after the keys are read. A
                            // missing banner key skips all three. loadRecommendedFeatured only
                            // starts a thread, so failures inside that thread are not caught here.
                            // A throw in loadRecommendedBanners skips loadRecommendedList.
                                loadRecommendedFeatured()
                                loadRecommendedBanners()
                                loadRecommendedList()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Only the flag's owner clears the container, so a container showing the profile selector is
     * left alone.
     */
    private fun hideUserPage() {
        if (userPageOpened) {
            userPageOpened = false
            fragmentContainer.visibility = View.GONE
        }
    }

    /**
     * Picasso loads each URL asynchronously and sets the image when done; into() must be called on
     * the main thread, which holds since this runs inside runOnUiThread.
     */
    private fun loadRecommendedBanners() {
        Picasso.get().load(recommended1Banner).into(banner1Img)
        Picasso.get().load(recommended2Banner).into(banner2Img)
        Picasso.get().load(recommended3Banner).into(banner3Img)
        Picasso.get().load(recommended4Banner).into(banner4Img)
        // The empty string marks a missing small banner.
        if (featuredSmallBanner != "") {
            Picasso.get().load(featuredSmallBanner).into(bannerFeaturedSmallImg)
        } else {
            bannerFeaturedSmallImg.visibility = View.GONE
        }
    }

    private fun loadRecommendedFeatured() {
        // The worker thread fills builtList and hands it to the carousel on the UI thread only
        // after the loop ends. Titles with no match or no image add no item, and are dropped from
        // featuredMovies too, so carousel positions stay equal to featuredMovies indices.
        var builtList: MutableList<CarouselItem> = ArrayList()
        // Collected in step with builtList so the carousel and featuredMovies keep the same order.
        val shownMovies: MutableList<Movie> = ArrayList()
        Thread {
            // For any prefix other than "m.", builtList stays empty and the carousel is given no
            // items.
            if (recommendedCat2.startsWith("m.")) {
                val moviesDao: MovieDao = DatabaseClient.getInstance(this).appDatabase.movieDao()
                featuredMovies =
                    moviesDao.getFromCategory(recommendedCat2.substring(2).toInt())
                        .let { it.subList(0, minOf(5, it.size)) }
                for (i in 0..featuredMovies.size - 1) {
                    val movieName: String = featuredMovies[i].clearName
                    // One lookup per title, made on this worker thread, one after another.
                    val tmdbEntry: TMDBResponseAPI? =
                        TMDBAPI().getMovieInfo(featuredMovies[i].clearName)
                    if (tmdbEntry != null && tmdbEntry.total_results > 0) {
                        // Only the first search result is used.
                        val tmdbEntry2: TMDBEntry =
                            tmdbEntry.results[0]
                        // The backdrop is preferred, the poster is the fallback, and both are
                        // joined to the prefix from StaticLoader.TMDBW1920().
                        if (tmdbEntry2.backdrop_path != null) {
                            builtList.add(
                                CarouselItem(
                                    StaticLoader.TMDBW1920() +
                                            tmdbEntry2.backdrop_path, movieName
                                )
                            )
                            shownMovies.add(featuredMovies[i])
                        } else if (tmdbEntry2.poster_path != null) {
                            builtList.add(
                                CarouselItem(
                                    StaticLoader.TMDBW1920() +
                                            tmdbEntry2.poster_path, movieName
                                )
                            )
                            shownMovies.add(featuredMovies[i])
                        }
                    }
                }
                // Example: of 5 movies, the second has no match, so 4 remain and carousel position
                // 1 now maps to the original third movie.
                featuredMovies = shownMovies
            }
            //Run the carousel on UI Thread
            runOnUiThread {
                // The carousel is set up only after the data list is complete, so it gets one
                // setData call.
                carouselFeatured.registerLifecycle(lifecycle)
                carouselFeatured.setData(builtList)
                carouselFeatured.setOnScrollListener(object : CarouselOnScrollListener {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int,
                        position: Int,
                        carouselItem: CarouselItem?
                    ) {
                        // Only the latest position is kept; the featured banner click reads it.
                        carouselPosition = position
                    }
                })
                carouselFeatured.setCarouselListener(object : CarouselListener {
                    override fun onClick(position: Int, carouselItem: CarouselItem) {
                        // A tap on a carousel item reuses bannerFeatured's handler, so it gets the
                        // same guards and routing.
                        bannerFeatured.callOnClick()
                    }
                })
            }
        }.start()
    }

    /**
     * Reads the "moviesReverseOrder" preference to choose getLasts or getFirsts, each asked for 10
     * movies from category recommendedCat1.
     */
    private fun loadRecommendedList() {
        val moreRecentLast: Boolean = getSharedPreferences(
            "IPTVHypersonicData",
            MODE_PRIVATE
        ).getBoolean("moviesReverseOrder", false)
        try {
            if (moreRecentLast) {
                val moviesDao1: MovieDao = DatabaseClient.getInstance(this).appDatabase.movieDao()
                recentMovies = moviesDao1.getLasts(10, recommendedCat1.toInt())
            } else {
                val moviesDao: MovieDao = DatabaseClient.getInstance(this).appDatabase.movieDao()
                recentMovies = moviesDao.getFirsts(10, recommendedCat1.toInt())
            }
        } catch (ex: Exception) {
            if (moreRecentLast) {
                val moviesDao: MovieDao = DatabaseClient.getInstance(this).appDatabase.movieDao()
                recentMovies = moviesDao.getLasts(10)
            } else {
                val moviesDao: MovieDao = DatabaseClient.getInstance(this).appDatabase.movieDao()
                recentMovies = moviesDao.getFirsts(10)
            }
        }
        val rvHorizontalLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The layout manager is shared with the adapter.
        val moviesView: RecyclerView = findViewById(R.id.moviesList)
        moviesView.setLayoutManager(rvHorizontalLayoutManager)
        // The adapter and onMovieSelectListener both use recentMovies, so a click position maps to
        // the movie that was shown.
        val moviesAdapter = MoviesAdapter(
            recentMovies,
            rvHorizontalLayoutManager,
            onMovieSelectListener,
            3
        )
        moviesView.setAdapter(moviesAdapter)
    }

    /**
     * Example: "q.7" opens SeriesCategoriesActivity with category_id 7, and "s.7" opens
     * SeriesActivity with series_num 7. A code with any other prefix returns without navigating.
     */
    private fun selectBanner(position: String) {
        val detailIntent: Intent
        if (position.startsWith("c.")) {
            detailIntent = Intent(applicationContext, MovieCategoriesActivity::class.java)
            detailIntent.putExtra("category_id", position.substring(2).toInt())
        } else if (position.startsWith("q.")) {
            detailIntent = Intent(applicationContext, SeriesCategoriesActivity::class.java)
            detailIntent.putExtra("category_id", position.substring(2).toInt())
        } else if (position.startsWith("m.")) {
            detailIntent = Intent(applicationContext, MovieActivity::class.java)
            detailIntent.putExtra("movie_num", position.substring(2).toInt())
        } else if (position.startsWith("s.")) {
            detailIntent = Intent(applicationContext, SeriesActivity::class.java)
            detailIntent.putExtra("series_num", position.substring(2).toInt())
        } else {
            return
        }
        startActivity(detailIntent)
    }

    /**
     * Expects the clicked view's tag to hold its ViewHolder; the cast throws for any other tag.
     */
    private val onMovieSelectListener =
        View.OnClickListener { view ->
            val adapter: RecyclerView.ViewHolder = view.tag as RecyclerView.ViewHolder
            // bindingAdapterPosition is the item's index within this adapter, used directly on
            // recentMovies.
            val position: Int = adapter.bindingAdapterPosition
            val selectMovie: Movie = recentMovies[position]
            val detailIntent = Intent(applicationContext, MovieActivity::class.java)
            detailIntent.putExtra("movie_num", selectMovie.num)
            startActivity(detailIntent)
        }


    @SuppressLint("UseCompatLoadingForDrawables")
    fun reloadProfile() {
        val profileButton: ImageButton = findViewById(R.id.profileButton)
        val activeProfile: Int =
            getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getInt("active_profile", 1)
        val activeProfileImageId: Int = getSharedPreferences(
            "IPTVHypersonicData",
            MODE_PRIVATE
        ).getInt("profile" + activeProfile + "_image", activeProfile.toInt())
        profileButton.setImageDrawable(profileImageIdToDrawable(activeProfileImageId))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun profileImageIdToDrawable(imageId: Int): Drawable? {
        return getDrawable(
            when (imageId) {
                2 -> R.drawable.profile_2
                3 -> R.drawable.profile_3
                4 -> R.drawable.profile_4
                5 -> R.drawable.profile_5
                6 -> R.drawable.profile_6
                7 -> R.drawable.profile_7
                8 -> R.drawable.profile_8
                9 -> R.drawable.profile_9
                10 -> R.drawable.profile_10
                11 -> R.drawable.profile_11
                12 -> R.drawable.profile_12
                else -> R.drawable.profile_1
            }
        )
    }

    /**
     * Unlike the forced overload, this one does not set profileSelectorOpened. replace swaps out
     * any fragment already in the container.
     */
    private fun showProfileSelect() {
        hideUserPage()
        val profileSelectFragment: ProfileSelectFragment = ProfileSelectFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, profileSelectFragment)
            .commit()
        fragmentContainer.visibility = View.VISIBLE
    }

    fun showProfileSelect(forced: Boolean) {
        // Closes the user page first, so only one fragment shows in the container.
        hideUserPage()
        profileSelectorOpened = true
        val profileSelectFragment: ProfileSelectFragment = ProfileSelectFragment(forced)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, profileSelectFragment)
            .commit()
        fragmentContainer.visibility = View.VISIBLE
    }

    /**
     * Refreshes the profile button first so its image matches any new choice, then hides the
     * container whatever fragment it holds.
     */
    fun hideProfileSelect() {
        reloadProfile()
        fragmentContainer.visibility = View.GONE
    }

    /**
     * hideProfileSelect runs first, which also reloads the profile button, then the container is
     * shown again with the user page.
     */
    private fun showUserPage() {
        hideProfileSelect()
        userPageOpened = true
        val userPageFragment: UserPageFragment = UserPageFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, userPageFragment)
            .commit()
        fragmentContainer.visibility = View.VISIBLE
    }

    /**
     * super is not called, so back never closes the activity on its own; leaving happens only
     * through the dialog's positive button.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Close the open fragment instead of asking to leave the app
        if (fragmentContainer.visibility == View.VISIBLE) {
            // Only hides the container; the fragment stays attached and userPageOpened is not
            // reset.
            fragmentContainer.visibility = View.GONE
        } else {
            val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
            builder.setTitle("Fechando o app")
            builder.setMessage("Tem certeza que deseja sair do app?")
            builder.setPositiveButton("SIM") { dialog: DialogInterface?, which: Int ->
                //Stop the activity
                try {
                    // The VPN thread is stopped before every activity in the task is finished. If
                    // stop throws, finishAffinity is still tried, and System.exit(0) is the last
                    // step if that throws too.
                    OpenVPNThread.stop()
                    finishAffinity()
                } catch (e: Exception) {
                    try {
                        finishAffinity()
                    } catch (ex: Exception) {
                        System.exit(0)
                    }
                }
            }
            builder.setNegativeButton("NÃO") { dialogInterface: DialogInterface, i: Int ->
                //Cancel the dialog
                dialogInterface.cancel()
            }

            // Remember, create doesn't show the dialog
            val dialog: AlertDialog = builder.create()

            //Focus the negative button once the dialog is shown
            dialog.setOnShowListener { dialogInterface: DialogInterface? ->
                val cancelButton: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                // With the negative button focused, a key press on the focused button cancels by
                // default.
                cancelButton.requestFocus()
            }
            dialog.show()
        }
    }
}
