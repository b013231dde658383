/*
 * Builds a kids screen with a row of navigation buttons, five clickable banners and a horizontal
 * movie row. onCreate binds the views and sets the click listeners, then starts an asynchronous
 * HTTP request for a JSON object. A usable response is handed to the UI thread, which stores its
 * strings in the kidsArea fields and calls loadRecommendations. That method loads the banner
 * images, copies each banner's target into a recommended field and fills the movie row from the
 * local database. A banner click passes its recommended string to selectBanner, which picks a
 * screen from the string's two-character prefix.
 */
package live.onlyp.hypersonic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.io.IOException
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.Movie
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class KidsActivity : AppCompatActivity() {
    /**
     * Starts as a one-item placeholder and is replaced in loadRecommendations by the database
     * result. The same list goes to the adapter, so the click listener's adapter position indexes
     * it directly.
     */
    private var area3MovieList: List<Movie> = listOf(Movie())
    /**
     * These lateinit fields are assigned only in the UI-thread block of getResellerParams. Reading
     * one before that throws UninitializedPropertyAccessException; loadRecommendations runs only
     * after all eleven are set.
     */
    private lateinit var kidsArea1: String
    private lateinit var kidsArea1Banner: String
    private lateinit var kidsArea2_1: String
    private lateinit var kidsArea2_1Banner: String
    private lateinit var kidsArea2_2: String
    private lateinit var kidsArea2_2Banner: String
    private lateinit var kidsArea2_3: String
    private lateinit var kidsArea2_3Banner: String
    private lateinit var kidsArea2_4: String
    private lateinit var kidsArea2_4Banner: String
    private lateinit var kidsArea3Cat: String
    private lateinit var homeButton: Button
    private lateinit var featuredButton: Button
    private lateinit var channelsButton: Button
    private lateinit var moviesButton: Button
    private lateinit var seriesButton: Button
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
     * An empty target matches no prefix in selectBanner, so clicking a banner before data arrives
     * does nothing.
     */
    private var recommendedFeatured: String = ""
    private var recommended1: String = ""
    private var recommended2: String = ""
    private var recommended3: String = ""
    private var recommended4: String = ""

    /**
     * The clicked view's tag must hold its RecyclerView.ViewHolder, or the cast throws.
     * bindingAdapterPosition selects the movie, whose num is sent to MovieActivity as "movie_num".
     */
    private val onMovieSelectListener = View.OnClickListener { v ->
        val holder = v.tag as RecyclerView.ViewHolder
        val movie: Movie = area3MovieList[holder.bindingAdapterPosition]
        val detailsIntent = Intent(applicationContext, MovieActivity::class.java)
        detailsIntent.putExtra("movie_num", movie.num)
        startActivity(detailsIntent)
    }

    private fun getResellerParams() {
        val client = OkHttpClient()
        // The URL is the StaticLoader.SCAPP() base, then "recommended/", then the app_key string
        // resource.
        val request = Request.Builder().url(StaticLoader.SCAPP()+"recommended/"+getResources().getString(R.string.app_key)).build()

        // enqueue runs the callbacks on an OkHttp worker thread, not the UI thread, which is why
        // views and fields are touched only inside runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // A network failure is only logged, so the banners stay empty and their clicks do
            // nothing.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // The status is only printed; the body is still read, and the JSON checks
                    // below decide whether anything is applied.
                    if (!response.isSuccessful) System.out.println("Error: $response")
                    val responseData = response.body!!.string()
                    // Body text that is not a JSON object is logged, and onResponse returns,
                    // leaving the screen as it was.
                    val jsonResponse = try { JSONObject(responseData) } catch (e: JSONException) { e.printStackTrace(); return }
                    // Only these three keys are tested. A missing banner key makes getString throw
                    // JSONException inside the try below, and that block catches it.
                    if (jsonResponse.has("kids_area1") && jsonResponse.has("kids_area2_1") && jsonResponse.has("kids_area3_cat")) {
                        // The fields are assigned on the UI thread because the banner click
                        // listeners read them there. The recommended* values stay empty until a
                        // successful response has gone through loadRecommendations.
                        runOnUiThread {
                            try {
                            kidsArea1  = jsonResponse.getString("kids_area1")
                            kidsArea1Banner  = jsonResponse.getString("kids_area1_banner")
                            kidsArea2_1  = jsonResponse.getString("kids_area2_1")
                            kidsArea2_1Banner  = jsonResponse.getString("kids_area2_1_banner")
                            kidsArea2_2  = jsonResponse.getString("kids_area2_2")
                            kidsArea2_2Banner  = jsonResponse.getString("kids_area2_2_banner")
                            kidsArea2_3  = jsonResponse.getString("kids_area2_3")
                            kidsArea2_3Banner  = jsonResponse.getString("kids_area2_3_banner")
                            kidsArea2_4  = jsonResponse.getString("kids_area2_4")
                            kidsArea2_4Banner  = jsonResponse.getString("kids_area2_4_banner")
                            kidsArea3Cat  = jsonResponse.getString("kids_area3_cat")
                            // This catches errors from reading the keys and from loadRecommendations,
                            // such as a non-numeric kids_area3_cat failing toInt or a database error.
                            // When that happens, banners already handed to Picasso may still show.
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

    private fun loadRecommendations() {
        // This must run on the UI thread because it sets images and the RecyclerView. Each banner
        // gets its target string and its image URL, loaded by Picasso, before the database query.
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

        val db = DatabaseClient.getInstance(this).appDatabase

        // kidsArea3Cat is parsed as an Int, for example "7" becomes 7, and passed with 10 to
        // getRandoms. The result replaces area3MovieList before the adapter is built from it.
        area3MovieList = db.movieDao().getRandoms(10, kidsArea3Cat.toInt())
        val area3MovieListView: RecyclerView = findViewById(R.id.area3MoviesList)
        val area3MovieListLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        area3MovieListView.layoutManager = area3MovieListLayoutManager
        val area3MovieListAdapter = MoviesAdapter(area3MovieList, area3MovieListLayoutManager, onMovieSelectListener, 2)
        area3MovieListView.adapter = area3MovieListAdapter
    }

    /**
     * The first two characters pick the screen and the rest is parsed as the id. For example,
     * "m.123" gives substring "123" and opens MovieActivity with movie_num 123. "c." and "q." open
     * the movie and series category screens with category_id, and "s." opens SeriesActivity with
     * series_num. A non-numeric remainder makes toInt throw NumberFormatException.
     */
    private fun selectBanner(recommended: String) {
        val intent: Intent
        if (recommended.startsWith("c.")) {
            intent = Intent(applicationContext, MovieCategoriesActivity::class.java)
            intent.putExtra("category_id", recommended.substring(2).toInt())
        } else if (recommended.startsWith("q.")) {
            intent = Intent(applicationContext, SeriesCategoriesActivity::class.java)
            intent.putExtra("category_id", recommended.substring(2).toInt())
        } else if (recommended.startsWith("m.")) {
            intent = Intent(applicationContext, MovieActivity::class.java)
            intent.putExtra("movie_num", recommended.substring(2).toInt())
        } else if (recommended.startsWith("s.")) {
            intent = Intent(applicationContext, SeriesActivity::class.java)
            intent.putExtra("series_num", recommended.substring(2).toInt())
        } else {
            // Any other prefix, including the empty string used before loading, starts nothing.
            return
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids)

        homeButton = findViewById(R.id.homeButton)
        featuredButton = findViewById(R.id.featuredButton)
        channelsButton = findViewById(R.id.channelsButton)
        moviesButton = findViewById(R.id.moviesButton)
        seriesButton = findViewById(R.id.seriesButton)
        bannerFeatured = findViewById(R.id.bannerFeatured)
        bannerFeaturedImg = findViewById(R.id.bannerFeaturedImg)
        banner1 = findViewById(R.id.banner1)
        banner1Img = findViewById(R.id.banner1Img)
        banner2 = findViewById(R.id.banner2)
        banner2Img = findViewById(R.id.banner2Img)
        banner3 = findViewById(R.id.banner3)
        banner3Img = findViewById(R.id.banner3Img)
        banner4 = findViewById(R.id.banner4)
        banner4Img = findViewById(R.id.banner4Img)

        // Home only closes this activity. The other buttons start their screen and then call
        // finish, so this screen does not stay on the back stack.
        homeButton.setOnClickListener {
            finish()
        }
        featuredButton.setOnClickListener {
            startActivity(Intent(this, SubRecommendationsActivity::class.java))
            finish()
        }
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

        seriesButton.setOnClickListener {
            startActivity(Intent(this, SeriesCategoriesActivity::class.java))
            finish()
        }

        // Recommendations
        bannerFeaturedImg.setClipToOutline(true);
        bannerFeatured.setOnClickListener {
            selectBanner(recommendedFeatured)
        }
        banner1Img.setClipToOutline(true);
        banner1.setOnClickListener {
            selectBanner(recommended1)
        }
        banner2Img.setClipToOutline(true);
        banner2.setOnClickListener {
            selectBanner(recommended2)
        }
        banner3Img.setClipToOutline(true);
        banner3.setOnClickListener {
            selectBanner(recommended3)
        }
        banner4Img.setClipToOutline(true);
        banner4.setOnClickListener {
            selectBanner(recommended4)
        }
        // The request starts last, after every listener is set. Clicks that come before the
        // response therefore see empty recommended strings and are ignored.
        getResellerParams()
    }
}
