/*
 * Shows two horizontal rows, one of recommended movies and one of recommended series, along with
 * buttons that lead to the app's other sections. onCreate wires the buttons and then calls
 * getResellerParams. That method asks the server for the recommended category ids on an OkHttp
 * background thread. When the reply holds both ids, it switches to the main thread, stores them
 * and calls the two load methods. Each load method reads up to ten items from the local database
 * into a field, and the click listeners later index into that same field by adapter position.
 */
package live.onlyp.hypersonic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.Movie
import live.onlyp.hypersonic.db.Series
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class SubRecommendationsActivity : AppCompatActivity() {

    private lateinit var seriesButton: Button
    private lateinit var moviesButton: Button
    private lateinit var channelsButton: Button
    private lateinit var homeButton: Button
    private lateinit var kidsButton: ImageButton
    /**
     * Category id as sent by the server, kept as text, and parsed with toInt only when the rows
     * are loaded; it is assigned just before the load methods run.
     */
    private lateinit var recommendedCatMovies: String
    private lateinit var recommendedCatSeries: String
    /**
     * Replaced on each load and handed to the adapter itself, so a row position from the adapter
     * indexes the same item here.
     */
    private lateinit var recommendedMovies: MutableList<Movie>
    private lateinit var recommendedSeries: MutableList<Series>

    /**
     * Expects the adapter to tag each item view with its ViewHolder, since the cast otherwise
     * throws; it opens MovieActivity with the chosen movie's num under "movie_num".
     */
    private val onMovieSelectListener = View.OnClickListener { v ->
        val holder = v.tag as RecyclerView.ViewHolder
        val position = holder.bindingAdapterPosition
        val movie = recommendedMovies[position]
        val intent = Intent(applicationContext, MovieActivity::class.java)
        intent.putExtra("movie_num", movie.num)
        startActivity(intent)
    }

    /**
     * Same scheme as the movie listener, opening SeriesActivity with "series_num".
     */
    private val onSeriesSelectListener = View.OnClickListener { v ->
        val holder = v.tag as RecyclerView.ViewHolder
        val position = holder.bindingAdapterPosition
        val serie = recommendedSeries[position]
        val intent = Intent(applicationContext, SeriesActivity::class.java)
        intent.putExtra("series_num", serie.num)
        startActivity(intent)
    }

    private var activeProfile = 0
    private var activeProfileImageId = 0

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun profileImageIdToDrawable(selectedImage: Int): Drawable? {
        // Values 2 to 12 pick the matching drawable and anything else falls to profile_1, e.g. 7
        // gives profile_7 while 0 or 13 give profile_1.
        val resId = when (selectedImage) {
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
        return getDrawable(resId)
    }

    private fun getResellerParams() {
        val client = OkHttpClient()
        // The request URL is the StaticLoader.SCAPP() base, then "recommended/", then this app's
        // app_key string.
        val request = Request.Builder()
            .url(StaticLoader.SCAPP() + "recommended/" + resources.getString(R.string.app_key))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return for a
                // non-success status.
                response.use {
                    if (!response.isSuccessful) {
                        println("Error: $response")
                        return@use
                    }
                    val myResponse = response.body!!.string()
                    val myJson = JSONObject(myResponse)

                    // Both ids are required; if either key is absent nothing is loaded and both
                    // rows stay empty.
                    if (myJson.has("recommended_cat_movies") && myJson.has("recommended_cat_series")) {
                        // The fields and RecyclerViews are touched only on the main thread,
                        // because this callback runs on an OkHttp thread.
                        runOnUiThread {
                            recommendedCatMovies = myJson.getString("recommended_cat_movies")
                            recommendedCatSeries = myJson.getString("recommended_cat_series")
                            try {
                                loadRecommendedMovies()
                                loadRecommendedSeries()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun loadRecommendedMovies() {
        val preferences = getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE)
        // The saved preference chooses getLasts when true and getFirsts when false, with false as
        // the default when it was never set.
        val moviesReverseOrder = preferences.getBoolean("moviesReverseOrder", false)
        // Falls back to the whole catalogue when the recommended category is missing or invalid
        recommendedMovies = if (moviesReverseOrder) {
            // A category such as "12" limits the query to that category, while text toInt cannot
            // parse, like "" or "abc", throws and lands in the catch below.
            try {
                DatabaseClient.getInstance(this).appDatabase.movieDao()
                    .getLasts(10, recommendedCatMovies.toInt())
            } catch (e: Exception) {
                DatabaseClient.getInstance(this).appDatabase.movieDao()
                    .getLasts(10)
            }
        } else {
            try {
                DatabaseClient.getInstance(this).appDatabase.movieDao()
                    .getFirsts(10, recommendedCatMovies.toInt())
            } catch (e: Exception) {
                DatabaseClient.getInstance(this).appDatabase.movieDao()
                    .getFirsts(10)
            }
        }
        
        val moviesListRV = findViewById<RecyclerView>(R.id.moviesList)
        val moviesListLayoutMgr = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        moviesListRV.layoutManager = moviesListLayoutMgr
        // A new layout manager and adapter are built on each call, so a repeated load replaces the
        // row rather than appending to it.
        val mediaViewAdapter = MoviesAdapter(recommendedMovies, moviesListLayoutMgr, onMovieSelectListener, 3)
        moviesListRV.adapter = mediaViewAdapter
    }

    private fun loadRecommendedSeries() {
        // Falls back to the whole catalogue when the recommended category is missing or invalid
        recommendedSeries = try {
            DatabaseClient.getInstance(this).appDatabase.seriesDao()
                .getLasts(10, recommendedCatSeries.toInt())
        } catch (e: Exception) {
            DatabaseClient.getInstance(this).appDatabase.seriesDao()
                .getLasts(10)
        }
        
        val seriesListRV = findViewById<RecyclerView>(R.id.seriesList)
        val seriesListLayoutMgr = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        seriesListRV.layoutManager = seriesListLayoutMgr
        val mediaViewAdapter = SeriesAdapter(recommendedSeries, seriesListLayoutMgr, onSeriesSelectListener, 3)
        seriesListRV.adapter = mediaViewAdapter
    }

    override fun onBackPressed() {
        // The activity is finished before the default back handling runs.
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subrecommendations)

        homeButton = findViewById(R.id.homeButton)
        channelsButton = findViewById(R.id.channelsButton)
        moviesButton = findViewById(R.id.moviesButton)
        seriesButton = findViewById(R.id.seriesButton)
        kidsButton = findViewById(R.id.kidsButton)

        // Home only closes this screen, returning to whatever activity is below it in the back
        // stack.
        homeButton.setOnClickListener { finish() }

        // Each section button starts its target and then finishes this activity, so back from the
        // target skips this screen.
        channelsButton.setOnClickListener {
            startActivity(Intent(this, LivePlayerActivity::class.java))
            finish()
        }

        moviesButton.setOnClickListener {
            startActivity(Intent(this, MovieCategoriesActivity::class.java))
            finish()
        }

        seriesButton.setOnClickListener {
            startActivity(Intent(this, SeriesCategoriesActivity::class.java))
            finish()
        }

        kidsButton.setOnClickListener {
            startActivity(Intent(this, KidsActivity::class.java))
            finish()
        }

        // Runs last so every view exists before the rows are filled; until the reply arrives both
        // lists stay empty.
        getResellerParams()
    }
}
