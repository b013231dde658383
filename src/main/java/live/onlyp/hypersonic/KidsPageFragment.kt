/*
 * Builds a kids home page with five clickable banners and a horizontal row of movies from one
 * category. onCreateView binds the views, sets the stored home message and the banner click
 * handlers, and then starts an asynchronous HTTP request. When the JSON reply arrives, its
 * kids_area values are stored on the UI thread, and loadRecommendations copies them into the
 * recommended fields, loads the banner images with Picasso and fills the row from the local
 * database. A banner click does nothing until its recommended field has been set. The movie list
 * is shared between loadRecommendations and the row's click listener.
 */
package live.onlyp.hypersonic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.io.IOException

import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.Movie
import live.onlyp.hypersonic.db.MovieDao

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class KidsPageFragment : Fragment() {
    private lateinit var rootView: View
    private lateinit var applicationContext: Context

    private lateinit var homeMessage: TextView

    private lateinit var bannerFeatured: FrameLayout
    private lateinit var bannerFeaturedImg: ImageView
    private lateinit var banner1: FrameLayout
    private lateinit var banner1Img: ImageView
    private lateinit var banner2: FrameLayout
    private lateinit var banner2Img: ImageView
    private lateinit var banner3: FrameLayout
    private lateinit var banner3Img: ImageView
    private lateinit var banner4: FrameLayout
    private lateinit var banner4Img: ImageView

    /**
     * Raw values from the JSON reply. The target strings carry a two-character prefix that
     * selectBanner parses, for example "m.302". kidsArea3Cat must be an integer in text form.
     */
    private lateinit var kidsArea1: String
    private lateinit var kidsArea2_1: String
    private lateinit var kidsArea2_2: String
    private lateinit var kidsArea2_3: String
    private lateinit var kidsArea2_4: String
    private lateinit var kidsArea3Cat: String

    private lateinit var kidsArea1Banner: String
    private lateinit var kidsArea2_1Banner: String
    private lateinit var kidsArea2_2Banner: String
    private lateinit var kidsArea2_3Banner: String
    private lateinit var kidsArea2_4Banner: String

    /**
     * These are assigned only in loadRecommendations, so the isInitialized checks in onCreateView
     * turn early banner clicks into no-ops.
     */
    private lateinit var recommendedFeatured: String
    private lateinit var recommended1: String
    private lateinit var recommended2: String
    private lateinit var recommended3: String
    private lateinit var recommended4: String

    /**
     * Starts as one empty Movie and is replaced by the database result. onMovieSelectListener
     * indexes this list with the adapter position, so it must stay the same list that was given to
     * MoviesAdapter.
     */
    private var area3MovieList: List<Movie> = listOf(
        Movie()
    )

    /**
     * Requests StaticLoader.SCAPP() + "recommended/" + the app_key string resource. enqueue runs
     * the callback on OkHttp's background thread, so view work must be posted back to the UI
     * thread.
     */
    private fun getResellerParams() {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(StaticLoader.SCAPP() + "recommended/" + getResources().getString(R.string.app_key))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Failures are only logged. The banners then stay blank and their clicks keep
                // doing nothing.
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // Inside the anonymous Callback, `this` is the Callback, so the fragment is
                // captured here for the field assignments.
                val mThis = this@KidsPageFragment
                response.use {
                    // A non-success status is only printed, and parsing still goes on. A body that
                    // is not valid JSON ends the handler through return@use, and response.use
                    // closes the response.
                    if (!response.isSuccessful) println("Error: $response")
                    val responseBody = response.body!!.string()

                    val jsonResponse = try {
                        JSONObject(responseBody)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return@use
                    }
                    // Only these three keys are checked up front. A missing banner key or
                    // area2_2–2_4 key is caught later by the try block.
                    if (jsonResponse.has("kids_area1") && jsonResponse.has("kids_area2_1") && jsonResponse.has("kids_area3_cat")) {
                        // If the fragment is detached, activity is null and the whole update is
                        // skipped. Picasso targets and RecyclerView must be touched on the main
                        // thread.
                        activity?.runOnUiThread {
                            try {
                            // If a getString call throws partway through, the fields set before it
                            // keep their new values, but no recommended field changes, because
                            // loadRecommendations is never reached.
                            mThis.kidsArea1 = jsonResponse.getString("kids_area1")
                            mThis.kidsArea1Banner = jsonResponse.getString("kids_area1_banner")
                            mThis.kidsArea2_1 = jsonResponse.getString("kids_area2_1")
                            mThis.kidsArea2_1Banner = jsonResponse.getString("kids_area2_1_banner")
                            mThis.kidsArea2_2 = jsonResponse.getString("kids_area2_2")
                            mThis.kidsArea2_2Banner = jsonResponse.getString("kids_area2_2_banner")
                            mThis.kidsArea2_3 = jsonResponse.getString("kids_area2_3")
                            mThis.kidsArea2_3Banner = jsonResponse.getString("kids_area2_3_banner")
                            mThis.kidsArea2_4 = jsonResponse.getString("kids_area2_4")
                            mThis.kidsArea2_4Banner = jsonResponse.getString("kids_area2_4_banner")
                            mThis.kidsArea3Cat = jsonResponse.getString("kids_area3_cat")

                            // Catches a missing key (JSONException from getString), a non-numeric
                            // kids_area3_cat (NumberFormatException from toInt) as well as
                            // database or view errors.
                                loadRecommendations()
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
     * Mirrors each area target into the field its banner click reads, then loads the matching
     * banner URL into each image. Runs on the UI thread from the response callback.
     */
    private fun loadRecommendations() {
        recommendedFeatured = kidsArea1
        Picasso.get().load(kidsArea1Banner).into(bannerFeaturedImg)
        recommended1 = kidsArea2_1
        Picasso.get().load(kidsArea2_1Banner).into(banner1Img)
        recommended2 = kidsArea2_2
        Picasso.get().load(kidsArea2_2Banner).into(banner2Img)
        recommended3 = kidsArea2_3
        Picasso.get().load(kidsArea2_3Banner).into(banner3Img)
        recommended4 = kidsArea2_4
        Picasso.get().load(kidsArea2_4Banner).into(banner4Img)

        val db = DatabaseClient.getInstance(applicationContext).appDatabase
        val movieDao: MovieDao = db.movieDao()
        // Asks for up to 10 random movies in the category. For example, kids_area3_cat "7" gives
        // getRandoms(10, 7), and "abc" makes toInt throw, which the caller catches.
        area3MovieList = movieDao.getRandoms(10, kidsArea3Cat.toInt())

        val rec3View: RecyclerView = rootView.findViewById(R.id.area3MoviesList)
        val gridLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rec3View.setLayoutManager(gridLayoutManager)
        // The same layout manager instance goes both to the RecyclerView and to MoviesAdapter,
        // together with the click listener and the value 2.
        rec3View.setAdapter(MoviesAdapter(area3MovieList, gridLayoutManager, onMovieSelectListener, 2))
    }

    // Banner targets are prefixed: "c." movie category, "q." series category, "m." movie, "s." series
    private fun selectBanner(selected: String) {
        // substring(2) drops the prefix before toInt. For example, "c.15" opens
        // MovieCategoriesActivity with category_id 15, and "s.8" opens SeriesActivity with
        // series_num 8. A string with none of the four prefixes starts nothing.
        var intent: Intent
        if (selected.startsWith("c.")) {
            intent = Intent(applicationContext, MovieCategoriesActivity::class.java)
            intent.putExtra("category_id", selected.substring(2).toInt())
            startActivity(intent)
        } else if (selected.startsWith("q.")) {
            intent = Intent(applicationContext, SeriesCategoriesActivity::class.java)
            intent.putExtra("category_id", selected.substring(2).toInt())
            startActivity(intent)
        } else if (selected.startsWith("m.")) {
            intent = Intent(applicationContext, MovieActivity::class.java)
            intent.putExtra("movie_num", selected.substring(2).toInt())
            startActivity(intent)
        } else if (selected.startsWith("s.")) {
            intent = Intent(applicationContext, SeriesActivity::class.java)
            intent.putExtra("series_num", selected.substring(2).toInt())
            startActivity(intent)
        }
    }

    /**
     * Casts the clicked view's tag to a ViewHolder and uses its bindingAdapterPosition as the
     * index into area3MovieList, then opens MovieActivity with that movie's num.
     */
    private val onMovieSelectListener = View.OnClickListener {
        val holder = it.tag as RecyclerView.ViewHolder
        val movie = area3MovieList[holder.bindingAdapterPosition]
        val intent = Intent(applicationContext, MovieActivity::class.java)
        intent.putExtra("movie_num", movie.num)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_kids_page, container, false)
        // This is the inflated view's context rather than the application object. It is used for
        // intents, the database client and the layout manager.
        applicationContext = rootView.context
        homeMessage = rootView.findViewById(R.id.homeMessage)

        bannerFeatured = rootView.findViewById(R.id.bannerFeatured)
        bannerFeaturedImg = rootView.findViewById(R.id.bannerFeaturedImg)
        banner1 = rootView.findViewById(R.id.banner1)
        banner1Img = rootView.findViewById(R.id.banner1Img)
        banner2 = rootView.findViewById(R.id.banner2)
        banner2Img = rootView.findViewById(R.id.banner2Img)
        banner3 = rootView.findViewById(R.id.banner3)
        banner3Img = rootView.findViewById(R.id.banner3Img)
        banner4 = rootView.findViewById(R.id.banner4)
        banner4Img = rootView.findViewById(R.id.banner4Img)
        // Clips each banner image to its view outline. Each click handler sits on the surrounding
        // FrameLayout, not on the image.
        bannerFeaturedImg.setClipToOutline(true)
        bannerFeatured.setOnClickListener {
            if (::recommendedFeatured.isInitialized) selectBanner(recommendedFeatured)
        }
        banner1Img.setClipToOutline(true)
        banner1.setOnClickListener {
            if (::recommended1.isInitialized) selectBanner(recommended1)
        }
        banner2Img.setClipToOutline(true)
        banner2.setOnClickListener {
            if (::recommended2.isInitialized) selectBanner(recommended2)
        }
        banner3Img.setClipToOutline(true)
        banner3.setOnClickListener {
            if (::recommended3.isInitialized) selectBanner(recommended3)
        }
        banner4Img.setClipToOutline(true)
        banner4.setOnClickListener {
            if (::recommended4.isInitialized) selectBanner(recommended4)
        }
        // Reads "homeMessage" from the IPTVHypersonicData preferences. It falls back to an empty
        // string when the key is absent or the fragment has no activity.
        homeMessage.text = activity?.getSharedPreferences("IPTVHypersonicData", Context.MODE_PRIVATE)?.getString("homeMessage", "") ?: ""
        // Started last, so every view and lateinit view field is bound before the callback can use
        // them.
        getResellerParams()
        return rootView
    }
}
