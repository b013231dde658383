/*
 * Runs the retro-games part of the app under Robolectric against HTTP responses: the feed
 * repository with its file cache, the platform-to-core mapper, gamepad profile detection and stick
 * handling, and the screens from the hub through the category list, game details and emulation to
 * the played-games, feed, cache-manager and settings screens. Several tests call play(), which
 * starts the emulator on one SNES ROM and waits until the engine view exists and a play is
 * recorded. They then check what it left behind: cached ROMs, the downloaded core, save states and
 * played-game rows. waitFor and texts let assertions wait on work finished off the main thread and
 * read a screen's text. The database holder is reset after each test.
 */
package live.onlyp.hypersonic.emulation

import android.content.Context
import android.hardware.input.InputManager
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.swordfish.libretrodroid.GLRetroView
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import live.onlyp.hypersonic.GameDetailActivity
import live.onlyp.hypersonic.PlayedGamesActivity
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.RetroGamesActivity
import live.onlyp.hypersonic.RetroGamesListActivity
import live.onlyp.hypersonic.SettingsActivity
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.emulation.controls.gamepad.GamepadDetector
import live.onlyp.hypersonic.emulation.controls.gamepad.models.GamepadEvent
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.ArcadeStickProfile
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.ControllerProfileDetector
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.GenericControllerProfile
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.PlayStationProfile
import live.onlyp.hypersonic.emulation.controls.touch.VirtualGamepad
import live.onlyp.hypersonic.emulation.core.CoreDownloader
import live.onlyp.hypersonic.emulation.core.RomDownloader
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import live.onlyp.hypersonic.emulation.feed.repository.GameFeedRepository
import live.onlyp.hypersonic.emulation.feed.repository.GameFeedRepository.FeedState
import live.onlyp.hypersonic.emulation.ui.CacheManagerActivity
import live.onlyp.hypersonic.emulation.ui.EmulationActivity
import live.onlyp.hypersonic.emulation.ui.GameFeedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class RetroGamesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The ROM that play() opens; tests find its played row and cached file by this URL.
     */
    private val rom = "http://cdn.example/roms/super-runner.sfc"

    @Before
    fun server() {
        // The returned URL is discarded; the call is made before any screen or repository starts a
        // request.
        StandInServer.url()
        // Robolectric creates no manifest providers by itself
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // a screen that the manifest does not declare cannot be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    }

    @After
    fun endProcess() = live.onlyp.hypersonic.db.DatabaseReset.endProcess()

    /**
     * Polls up to 1500 times. Each turn runs the main looper first, so results posted by
     * background work reach the views before the check, then sleeps 10 ms of real time so that
     * work can go on. That is about 15 s of sleep before it fails with "timed out".
     */
    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order; buttons and
     * chips count as TextViews and other leaves add nothing, so callers filter or test membership.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * runBlocking collects every state the flow emits until it completes, so tests can check both
     * the order of states and the last one.
     */
    private fun feed(url: String = "http://cdn.example/api-app-updated.json") =
        runBlocking { GameFeedRepository(context, url).loadFeed().toList() }

    @Test
    fun feedDropsUnsupportedGamesAndCachesForSixHours() {
        val fresh = feed().last() as FeedState.Success
        // Two categories remain in feed order, and the first holds just these two games.
        assertEquals(listOf("SNES", "MEGA"), fresh.feed.categories.map { it.code })
        assertEquals(listOf("Super Runner", "Pixel Quest"), fresh.feed.categories[0].games.map { it.title })
        // the cache answers first, and alone when the network fails
        val missing = "http://cdn.example/missing.json"
        assertTrue(feed(missing).all { it !is FeedState.Error })
        // The second state from a failing URL is a success read from the cache the first load
        // wrote.
        assertTrue((feed(missing)[1] as FeedState.Success).fromCache)
        // Setting the file's time back 7 hours, 25,200,000 ms, makes it older than the cache
        // accepts, so the failed request now ends in an Error carrying the HTTP status.
        File(context.cacheDir, "feed_cache.json").setLastModified(System.currentTimeMillis() - 7 * 3600_000L)
        assertEquals("Falha ao carregar: HTTP 404", (feed(missing).last() as FeedState.Error).message)
    }

    @Test
    fun platformsMapToCores() {
        val mapper = PlatformCoreMapper(context)
        // The mapper takes lower-case platform names with underscores; an unknown platform yields
        // null, and the category code SNES is not accepted as a platform.
        assertEquals("snes9x_libretro_android.so", mapper.getCoreForPlatform("super_nintendo"))
        assertEquals("genesis_plus_gx_libretro_android.so", mapper.getCoreForPlatform("mega_drive"))
        assertNull(mapper.getCoreForPlatform("3do"))
        assertFalse(mapper.isPlatformSupported("SNES"))
    }

    @Test
    fun controllersGetTheirProfile() {
        // Ids come from the name length, 19, 17 and 3, so each built device has its own id.
        fun device(name: String, vendor: Int) = InputDevice.Builder().setId(name.length).setName(name)
            .setVendorId(vendor).setSources(InputDevice.SOURCE_GAMEPAD).build()
        // Run first so results from earlier detections do not carry into these.
        ControllerProfileDetector.clearCache()
        assertTrue(ControllerProfileDetector.detectProfile(device("Wireless Controller", 0x054C)) is PlayStationProfile)
        // A name with FightStick gives the arcade profile here, and a plain name with another
        // vendor falls to the generic one.
        assertTrue(ControllerProfileDetector.detectProfile(device("Arcade FightStick", 0x1234)) is ArcadeStickProfile)
        assertTrue(ControllerProfileDetector.detectProfile(device("Pad", 0x1235)) is GenericControllerProfile)
    }

    @Test
    fun aHeldStickKeepsItsDirection() {
        val pad = InputDevice.Builder().setId(7).setName("Pad").setSources(InputDevice.SOURCE_JOYSTICK).build()
        // The device is registered under id 7, the device id each MotionEvent below carries, so
        // the detector can look it up.
        shadowOf(context.getSystemService(InputManager::class.java)).addInputDevice(pad)
        val detector = GamepadDetector(context)
        val events = mutableListOf<GamepadEvent>()
        detector.onGamepadEvent = { events += it }
        // Each call builds a one-pointer move on the joystick source with a single axis set, and
        // processMotionEvent must report it handled.
        fun stick(x: Float, axis: Int = MotionEvent.AXIS_X) {
            val axes = MotionEvent.PointerCoords().apply { setAxisValue(axis, x) }
            val pointer = MotionEvent.PointerProperties().apply { id = 0 }
            assertTrue(detector.processMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                arrayOf(pointer), arrayOf(axes), 0, 0, 1f, 1f, 7, 0, InputDevice.SOURCE_JOYSTICK, 0)))
        }
        // the stick held left, its d-pad hat at rest
        stick(-1f); stick(-0.9f)
        // A second reading still far left at -0.9 must not release the direction: the latest event
        // for that button is still a press.
        assertEquals(true, events.last { it.button == 6 }.isPressed)
        // a right stick on RX pushed right moves the right stick and presses no trigger
        events.clear(); stick(1f, MotionEvent.AXIS_RX)
        // Exactly one joystick event with axis code 2 comes out, at full pressure 1.
        assertEquals(1f, events.single { it.isJoystick && it.axisCode == 2 }.pressure)
        assertTrue(events.none { it.button == 12 || it.isJoystick && it.axisCode == 4 && it.pressure != 0f })
        detector.destroy()
    }

    private fun listScreen(): RetroGamesListActivity {
        // The list screen takes its data through extras: the SNES games as maps with the keys the
        // screen reads, serialized with Gson, plus the subcategories.
        val snes = (feed().last() as FeedState.Success).feed.categories[0]
        val items = snes.games.map {
            mapOf("title" to it.title, "type" to it.platformType, "cover" to it.coverUrl, "infcover" to it.infcoverUrl,
                "description" to it.description, "rom" to it.romUrl, "subcategory" to it.subcategory)
        }
        val intent = android.content.Intent(context, RetroGamesListActivity::class.java)
            .putExtra("category_code", snes.code).putExtra("category_name", snes.code)
            .putExtra("groundinf", snes.groundinf).putExtra("groundfav", snes.groundfav)
            .putExtra("category_items", Gson().toJson(items))
            .putExtra("category_subcategories", Gson().toJson(snes.subcategories))
        // setup() runs create, start and resume, and visible() attaches the window so views can be
        // clicked.
        return Robolectric.buildActivity(RetroGamesListActivity::class.java, intent).setup().visible().get()
    }

    private fun grid(list: RetroGamesListActivity): List<String> {
        val recycler = list.findViewById<RecyclerView>(R.id.reciclecategoryjogo)
        // measure(0, 0) is an unspecified spec; the 1920 by 4000 layout is tall enough for every
        // row to bind, and the filter drops all text but the two titles.
        recycler.measure(0, 0); recycler.layout(0, 0, 1920, 4000)
        return texts(recycler).filter { it in listOf("Super Runner", "Pixel Quest") }
    }

    @Test
    fun categoryListFiltersAndOpensTheDetailWhereAFavouriteIsKept() {
        val list = listScreen()
        // On opening, only Super Runner is in the grid; the Top 10 filter swaps it for Pixel Quest
        // and leaves no subcategory chip checked.
        assertEquals(listOf("Super Runner"), grid(list))
        list.onTop10Clicked()
        assertEquals(listOf("Pixel Quest"), grid(list))
        val chips = list.findViewById<ViewGroup>(R.id.categoryChipGroup)
        assertTrue((0 until chips.childCount).none { (chips.getChildAt(it) as Chip).isChecked })
        // Adapter position 2 holds the Pixel Quest card in this filtered list, as the detail
        // screen's title confirms; the click only records the started intent.
        list.findViewById<RecyclerView>(R.id.reciclecategoryjogo).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detailIntent = shadowOf(list).nextStartedActivity
        list.onFavoritosClicked()
        // With no favourites yet the list shows its empty text; the read completes off the main
        // thread, hence waitFor.
        waitFor { list.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        // Built from the intent the list started, so the detail screen gets the same extras.
        val detail = Robolectric.buildActivity(GameDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("Pixel Quest", detail.findViewById<TextView>(R.id.gameTitle).text.toString())
        detail.findViewById<View>(R.id.btnFavorito).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Adicionado aos favoritos" }
        list.onFavoritosClicked()
        // The favourite saved from the detail screen is in the database the list reads, so the
        // favourites filter now shows Pixel Quest.
        waitFor { grid(list) == listOf("Pixel Quest") }

        detail.findViewById<View>(R.id.btnJogar).performClick()
        assertEquals(EmulationActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    private fun play(): EmulationActivity {
        // Opens the emulator with the title, ROM URL, platform and core file name.
        val intent = EmulationActivity.newIntent(context, "Super Runner", rom, "super_nintendo", null, "snes9x_libretro_android.so")
        // Taken before launch so the wait below accepts only a played row written by this run.
        val start = System.currentTimeMillis()
        val game = Robolectric.buildActivity(EmulationActivity::class.java, intent).setup().visible().get()
        val dao = DatabaseClient.getInstance(context).appDatabase.playedGameDao()
        // Waits for both the engine view and the recorded play, since the ROM and core downloads
        // finish off the main thread.
        waitFor { engine(game) != null && dao.getAll(0).any { it.lastPlayedTimestamp >= start } }
        return game
    }

    /**
     * The engine is the container's first child once created; as? yields null while it is missing
     * or another view.
     */
    private fun engine(game: EmulationActivity) =
        game.findViewById<ViewGroup>(R.id.emulationContainer).getChildAt(0) as? GLRetroView

    /**
     * Back opens the in-game menu; item is the row clicked there, and subItem, when given, the row
     * in the dialog that click opens.
     */
    private fun menu(game: EmulationActivity, item: Int, subItem: Int? = null) {
        game.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        if (subItem != null) (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, subItem, 0)
    }

    @Test
    fun playDownloadsOnceRecordsAndSavesStates() {
        val game = play()
        val dao = DatabaseClient.getInstance(context).appDatabase.playedGameDao()
        // The play count after this first start, compared after the second one.
        val plays = dao.getAll(0).single { it.romUrl == rom }.playCount
        val engine = engine(game)!!
        // The serialized state before any input, so a change after START can be seen.
        val before = engine.serializeState()

        menu(game, 0)
        waitFor { ShadowToast.getTextOfLatestToast() == "Jogo salvo!" }
        // the touch gamepad presses START on the engine
        val pad = game.findViewById<ViewGroup>(R.id.gamepadContainer).getChildAt(0) as VirtualGamepad
        pad.onButtonEvent!!.invoke(VirtualGamepad.ButtonEvent(VirtualGamepad.ButtonType.START, true, 0f, 0f))
        waitFor { !engine.serializeState().contentEquals(before) }
        val pressed = engine.serializeState()
        // Row 1 loads the state saved before START, so the state now differs from the one after
        // the press.
        menu(game, 1)
        waitFor { ShadowToast.getTextOfLatestToast() == "Jogo carregado!" }
        assertNotEquals(pressed.toList(), engine.serializeState().toList())

        // Row 2 and its third entry save to a slot; entries count from 0, so index 2 is slot 3.
        menu(game, 2, 2)
        waitFor { ShadowToast.getTextOfLatestToast() == "Salvo no slot 3" }
        // Row 3 opens the load list, whose first entry is the slot just saved.
        menu(game, 3, 0)
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Carregado: Slot 3") == true }

        // Five minutes of looper time lets delayed work run, after which the sram folder holds one
        // file and a file under saves has "-99-" in its name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        waitFor { File(context.filesDir, "sram").list()?.size == 1 }
        assertTrue(File(context.filesDir, "saves").walk().any { it.name.contains("-99-") })

        // a second start takes the ROM from the cache and counts one more play
        val again = Robolectric.buildActivity(EmulationActivity::class.java, game.intent).setup().get()
        waitFor { engine(again) != null }
        // Both starts leave one cached ROM and one core file.
        assertEquals(1, RomDownloader(context).getCachedGames().size)
        assertEquals(listOf("snes9x_libretro_android.so"), CoreDownloader(context).listCores())
        // single proves there is still one row for this ROM, and its count rose by exactly one.
        waitFor { dao.getAll(0).single { it.romUrl == rom }.playCount == plays + 1 }
    }

    @Test
    fun feedGridAndCacheManagerOpenByTheirIntents() {
        play()
        val grid = Robolectric.buildActivity(GameFeedActivity::class.java).setup().get()
        val recycler = grid.findViewById<RecyclerView>(R.id.recyclerViewGames)
        // The feed grid lists three games across the feed's categories.
        waitFor { recycler.adapter!!.itemCount == 3 }
        val cache = Robolectric.buildActivity(CacheManagerActivity::class.java).setup().get()
        // The cache screen counts the ROM play() downloaded; Clear all asks first, and only the
        // dialog's positive button deletes.
        assertTrue(cache.findViewById<TextView>(R.id.tvCacheStats).text.startsWith("1 jogos"))
        cache.findViewById<View>(R.id.btnClearAll).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { cache.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals(0, RomDownloader(context).getCachedGames().size)
    }

    @Test
    fun hubShowsTheFeedsTilesOpensThemAndShowsAFailedFeedsError() {
        val hub = Robolectric.buildActivity(RetroGamesActivity::class.java).setup().get()
        // The tiles are set once the feed has loaded, which the hidden progress view marks.
        waitFor { hub.findViewById<View>(R.id.loadingProgress).visibility == View.GONE }
        val tiles = listOf(R.id.category1, R.id.category2, R.id.category3, R.id.category4, R.id.category5,
            R.id.category6, R.id.category7, R.id.category8, R.id.category9).map { hub.findViewById<View>(it) }
        // Only three of the nine tiles are visible: two open the feed's categories and the third
        // opens played games; the other six stay hidden.
        assertEquals(listOf(true, true, true) + List(6) { false }, tiles.map { it.visibility == View.VISIBLE })
        tiles[1].performClick()
        val list = shadowOf(hub).nextStartedActivity
        assertEquals(RetroGamesListActivity::class.java.name, list.component!!.className)
        // The second tile opens the list for the MEGA category, passed by its code.
        assertEquals("MEGA", list.getStringExtra("category_code"))
        tiles[2].performClick()
        assertEquals(PlayedGamesActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)

        // with no cache, a feed the server cannot give shows the error instead of tiles
        File(context.cacheDir, "feed_cache.json").delete()
        // With this property set the feed request fails with HTTP 404, as asserted below; finally
        // clears it so later tests get their data again.
        System.setProperty("standin.data", "target/no-data")
        try {
            val failed = Robolectric.buildActivity(RetroGamesActivity::class.java).setup().get()
            val error = failed.findViewById<TextView>(R.id.errorText)
            waitFor { error.visibility == View.VISIBLE }
            assertEquals("Falha ao carregar: HTTP 404", error.text.toString())
            // No category tile shows when the load fails.
            assertEquals(View.GONE, failed.findViewById<View>(R.id.category3).visibility)
        } finally {
            System.clearProperty("standin.data")
        }
    }

    @Test
    fun aPlayedGameShowsInPlayedGamesAndPlaysAgainFromThere() {
        play()
        val played = Robolectric.buildActivity(PlayedGamesActivity::class.java).setup().get()
        val grid = played.findViewById<RecyclerView>(R.id.gamesRecyclerView)
        // The played screen lists the one game play() recorded.
        waitFor { grid.adapter?.itemCount == 1 }
        grid.measure(0, 0); grid.layout(0, 0, 1920, 1080)
        assertTrue("Super Runner" in texts(grid))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row starts a screen carrying the same ROM URL, so the game can be played again from
        // here.
        assertEquals(rom, shadowOf(played).nextStartedActivity.getStringExtra("rom_url"))
    }

    @Test
    fun gameSettingsCountAndListDownloadsAndDeletingEmptiesTheCache() {
        play()
        // A second game is downloaded but never played, so the cache holds two ROMs while the
        // recent list holds one.
        val pixel = GameItem("Pixel Quest", "nes", "", romUrl = "http://cdn.example/roms/pixel-quest.nes")
        runBlocking { RomDownloader(context).downloadRom(pixel).toList() }
        // Pane 4 opens Settings directly on the game settings.
        val intent = android.content.Intent(context, SettingsActivity::class.java).putExtra(SettingsActivity.EXTRA_INITIAL_PANE, 4)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        waitFor { settings.findViewById<TextView>(R.id.tvRecentCount).text.toString() == "1 jogo na lista" }
        val list = settings.findViewById<RecyclerView>(R.id.rvDownloadedGames)
        fun rows(): List<String> { list.measure(0, 0); list.layout(0, 0, 1280, 720); return texts(list) }
        // Each row gives title, platform label and size; 930 B plus about 1.3 KB shows as 2.2 KB
        // in total.
        assertEquals(listOf("Pixel Quest", "Nes", "930 B", "Super Runner", "Super Nintendo", "1.3 KB"), rows())
        assertEquals("Total: 2.2 KB", settings.findViewById<TextView>(R.id.tvTotalSize).text.toString())

        // Row 0 is Pixel Quest; the click asks for confirmation and the positive button deletes
        // that one ROM.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling applies the deletion and the list refresh before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Super Runner"), RomDownloader(context).getCachedGames().map { it.gameTitle })
        assertEquals(listOf("Super Runner", "Super Nintendo", "1.3 KB"), rows())
        settings.findViewById<View>(R.id.btnClearAll).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tvEmptyState).visibility)
        assertTrue(RomDownloader(context).getCachedGames().isEmpty())
        // After Clear all only an index.json file may remain; all is also true for an empty
        // folder.
        assertTrue(File(context.filesDir, "roms").list()!!.all { it == "index.json" })

        // opened on its pane, the game settings lead back
        settings.findViewById<View>(R.id.btnBackGameSettings).performClick()
        // Opened straight on this pane, the back button finishes the activity.
        assertTrue(settings.isFinishing)
    }
}
