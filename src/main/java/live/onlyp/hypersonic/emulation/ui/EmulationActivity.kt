/*
 * Runs one game in a libretro emulator view. onCreate rebuilds a GameItem from the intent extras,
 * creates the save, core download, launch and input helpers, and starts the launcher flow, whose
 * states go to a collector. startEmulation sets up controls, waits for the core file, builds a
 * GLRetroView with per-core audio and frame settings and adds it under the other layers. It then
 * restores SRAM, offers the autosave, starts periodic autosaving and records the play.
 * InputManager events become key and analog events on the view, Back opens a save and load menu,
 * and the nullable retroView and currentGameId gate these paths until emulation has started.
 */
package live.onlyp.hypersonic.emulation.ui

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.GLRetroViewData
import com.swordfish.libretrodroid.Variable
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.db.DatabaseClient
import live.onlyp.hypersonic.db.PlayedGame
import live.onlyp.hypersonic.emulation.controls.input.InputManager
import live.onlyp.hypersonic.emulation.core.CoreDownloader
import live.onlyp.hypersonic.emulation.core.GameLauncher
import live.onlyp.hypersonic.emulation.core.LibretroCore
import live.onlyp.hypersonic.emulation.feed.mapper.PlatformCoreMapper
import live.onlyp.hypersonic.emulation.feed.models.GameItem
import live.onlyp.hypersonic.emulation.savestate.SaveState
import live.onlyp.hypersonic.emulation.savestate.SaveStateManager

class EmulationActivity : AppCompatActivity() {

    // Componentes principais
    internal var retroView: GLRetroView? = null
    /**
     * These lateinit helpers are all assigned in onCreate before launchGame starts any coroutine.
     */
    private lateinit var inputManager: InputManager
    private lateinit var coreDownloader: CoreDownloader
    private lateinit var gameLauncher: GameLauncher
    internal lateinit var saveStateManager: SaveStateManager
    internal var romFile: File? = null
    internal var progressBar: ProgressBar? = null
    private var loadingMessageView: TextView? = null
    /**
     * Derived from the ROM path in startEmulation, and only after the view has been added. Until
     * then, onBackPressed, the save dialogs and the autosave loop do nothing.
     */
    private var currentGameId: String? = null
    /** Last analog position per port: LX, LY, RX, RY. */
    private val sticks = FloatArray(16)


    /**
     * Set once in onCreate from the intent. The save calls fall back to empty strings for any
     * field they read through a null game.
     */
    internal var game: GameItem? = null
    /**
     * These hold the last messages passed to showLoading and showError.
     */
    private var currentLoadingMessage: String? = null
    private var currentErrorMessage: String? = null

    // Caching de Views
    private var loadingView: View? = null
    private var errorView: View? = null
    private var gamepadContainer: View? = null

    /**
     * Because this is lateinit, showError throws if it runs before onCreate assigns this field.
     */
    private lateinit var errorMessageTextView: TextView


    /**
     * Runs in lifecycleScope, so the setup is cancelled with the activity. Exceptions become an
     * error message and leave the screen open. Only a missing core name or core file calls finish.
     */
    internal fun startEmulation(game: GameItem, romFile: File) {
        lifecycleScope.launch {
            try {
                // A null coreName means neither the intent nor PlatformCoreMapper supplied one, so
                // the error is shown and the screen closes.
                val coreName = game.coreName ?: run {
                    showError("Core não encontrado para: ${game.platformType}")
                    finish()
                    return@launch
                }

                inputManager.configureForSystem(game.platformType)
                // Touch controls are shown only when no gamepad is detected at this moment and the
                // game settings allow them.
                if (!inputManager.isGamepadConnected() &&
                    getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("game_show_virtual_controls", true)) {
                    inputManager.showTouchControls()
                    Log.d("EmulationActivity", "Mostrando controles touch para: ${game.platformType}")
                }

                Log.d("EmulationActivity", "Controles configurados para: ${game.platformType}")

                // Aguarda o download do core antes de continuar
                // collect suspends until the flow finishes; the last Success wins, so coreFile
                // stays null unless at least one Success arrives.
                val coreRef = Ref.ObjectRef<File>()
                coreDownloader.getCore(coreName).collect(CoreDownloadCollector(this@EmulationActivity, coreRef))
                val coreFile: File? = coreRef.element

                // At this point the flow has finished without delivering a file, so the emulator
                // cannot start.
                if (coreFile == null) {
                    showError("Core $coreName não disponível")
                    finish()
                    return@launch
                }

                showLoading(true, "Iniciando emulador...")

                Log.d("EmulationActivity", "Iniciando emulação com core: ${coreFile!!.absolutePath}")
                Log.d("EmulationActivity", "ROM: ${romFile.absolutePath}")

                // Both folders are under the app's private files directory. mkdirs leaves existing
                // folders as they are.
                val systemDir = File(filesDir, "system").apply { mkdirs() }
                val saveDir = File(filesDir, "saves").apply { mkdirs() }

                // The checks below are substring matches on the lowercased name. A file named
                // mupen64plus_next_libretro_android.so matches, and so does PCSX_ReARMed whatever
                // its case.
                val coreNameLower = coreName.lowercase()


                // Both flags are false when the name contains any of the same six substrings and
                // true otherwise. The two tables list the same cores, so editing only one makes
                // the settings differ.
                val preferLowLatencyAudio = when {
                    coreNameLower.contains("pcsx_rearmed") -> false
                    coreNameLower.contains("mupen64plus") -> false
                    coreNameLower.contains("parallel_n64") -> false
                    coreNameLower.contains("desmume") -> false
                    coreNameLower.contains("ppsspp") -> false
                    coreNameLower.contains("flycast") -> false
                    else -> true
                }


                val skipDuplicateFrames = when {
                    coreNameLower.contains("pcsx_rearmed") -> false
                    coreNameLower.contains("mupen64plus") -> false
                    coreNameLower.contains("parallel_n64") -> false
                    coreNameLower.contains("desmume") -> false
                    coreNameLower.contains("ppsspp") -> false
                    coreNameLower.contains("flycast") -> false
                    else -> true
                }

                // Every setting is filled in before the view is constructed. coreFile is already
                // known to be non-null here.
                val viewData = GLRetroViewData(this@EmulationActivity).apply {
                    coreFilePath = coreFile!!.absolutePath
                    gameFilePath = romFile.absolutePath
                    systemDirectory = systemDir.absolutePath
                    savesDirectory = saveDir.absolutePath
                    // getCoreVariables yields an empty array, so no core option is set from here.
                    variables = getCoreVariables(coreName)



                    this.preferLowLatencyAudio = preferLowLatencyAudio
                    this.skipDuplicateFrames = skipDuplicateFrames
                }

                // The view is created and added to the layout inside this block on the main
                // thread.
                withContext(Dispatchers.Main) {
                    try {
                        retroView = GLRetroView(this@EmulationActivity, viewData)
                        Log.d("EmulationActivity", "GLRetroView criado com sucesso")
                        // Registering the view as a lifecycle observer lets it receive the
                        // activity's lifecycle events.
                        lifecycle.addObserver(retroView!!)

                        lifecycleScope.launch {
                            // Each error code the emulator reports is passed to
                            // handleEmulatorError. This child coroutine runs as long as the
                            // activity's scope.
                            retroView?.glRetroErrors?.collect { error ->
                                handleEmulatorError(error)
                            }
                        }

                        val container = findViewById<FrameLayout>(R.id.emulationContainer)

                        if (container == null) {
                            Log.e("EmulationActivity", "Container não encontrado!")
                            showError("Erro interno: container não encontrado")
                            return@withContext
                        }
                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = android.view.Gravity.CENTER
                        }

                        // Index 0 puts the view beneath the container's existing children.
                        container.addView(retroView, 0, layoutParams)
                        // The viewport is given in normalised 0..1 coordinates and spans the whole
                        // view.
                        retroView?.setViewport(RectF(0f, 0f, 1f, 1f))

                        lifecycleScope.launch {
                            retroView?.glRetroEvents?.collect { event ->
                                when (event) {
                                    // This runs on every rendered frame, so the scale follows any
                                    // change in the container's size. It also logs once per frame.
                                    GLRetroView.GLRetroEvents.FrameRendered -> {
                                        // Calcular scales para esticar jogo mantendo aspect ratio base 4:3
                                        val screenWidth = container.width.toFloat()
                                        val screenHeight = container.height.toFloat()

                                        // Before layout the container can measure zero, which
                                        // would divide by zero. The scale therefore waits for a
                                        // frame with a measured size.
                                        if (screenWidth > 0 && screenHeight > 0) {
                                            val screenAspect = screenWidth / screenHeight
                                            val gameAspect = 4f / 3f // Base aspect ratio (4:3)

                                            val scaleX: Float
                                            val scaleY: Float

                                            // One axis is stretched so a 4:3 picture fills the
                                            // container. On 2400x1080 the aspect is about 2.22, so
                                            // scaleX is 2.22 / 1.33 ≈ 1.67 and scaleY is 1. On
                                            // 1080x1080 the aspect is 1, so scaleX is 1 and scaleY
                                            // is 1.33.
                                            if (screenAspect > gameAspect) {
                                                // Tela mais larga que 4:3 (16:9, 18:9, etc)
                                                scaleX = screenAspect / gameAspect
                                                scaleY = 1f
                                            } else {
                                                // Tela mais alta/quadrada que 4:3
                                                scaleX = 1f
                                                scaleY = gameAspect / screenAspect
                                            }

                                            // Aplicar scales ao GLRetroView
                                            retroView?.scaleX = scaleX
                                            retroView?.scaleY = scaleY

                                            Log.d("EmulationActivity", "Fullscreen stretch aplicado: scaleX=$scaleX, scaleY=$scaleY (screen: ${screenWidth}x${screenHeight})")
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                        // Hides the overlay and shows the view. The gamepad layer is then raised,
                        // because addView at index 0 placed the emulator under it.
                        showLoading(false)
                        loadingView?.visibility = View.GONE
                        retroView?.visibility = View.VISIBLE
                        gamepadContainer?.bringToFront()

                        // The id is derived from the ROM path and keys the SRAM, the save states,
                        // the autosave and the played_games row.
                        currentGameId = saveStateManager.generateGameId(romFile.absolutePath)
                        Log.d("EmulationActivity", "GameId gerado: $currentGameId")

                        // Carregar SRAM (save interno do jogo)
                        lifecycleScope.launch {
                            // SRAM is loaded first. The autosave dialog is offered only when
                            // hasAutoSave finds one for this id.
                            currentGameId?.let { gameId ->
                                retroView?.let { view ->
                                    // Carregar SRAM se existir
                                    saveStateManager.loadSRAM(view, gameId)
                                    Log.d("EmulationActivity", "SRAM carregada para: $gameId")

                                    // Verificar se existe autosave e perguntar se deseja carregar
                                    if (saveStateManager.hasAutoSave(gameId)) {
                                        showLoadAutoSaveDialog(gameId)
                                    }
                                }
                            }
                        }

                        // Iniciar auto-save
                        startAutoSave()

                        Log.d("EmulationActivity", "Emulação iniciada com sucesso!")
                        Log.d("EmulationActivity", "GLRetroView dimensions: ${retroView?.width} x ${retroView?.height}")

                        // Called last, after currentGameId is set, because recordPlayedGame
                        // returns early without it.
                        recordPlayedGame(game)
                    } catch (e: Exception) {
                        Log.e("EmulationActivity", "Erro ao criar GLRetroView", e)
                        showError("Erro ao criar emulador: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Log.e("EmulationActivity", "Erro ao iniciar emulação", e)
                showError("Erro ao iniciar: ${e.message}")
            }
        }
    }


    companion object {
        private const val EXTRA_TITLE = "game_title"
        private const val EXTRA_ROM = "rom_url"
        private const val EXTRA_PLATFORM = "platform_type"
        private const val EXTRA_COVER = "cover_url"
        private const val EXTRA_CORE = "core_name"

        /** libretro joypad id (0..15) to the Android key code the engine takes. */
        private val KEYCODES = intArrayOf(
            KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1,
            KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_THUMBL,
            KeyEvent.KEYCODE_BUTTON_THUMBR
        )

        /**
         * Null cover and core values are stored as null extras. onCreate turns a missing cover
         * into an empty string and a missing core into the platform mapper's choice.
         */
        fun newIntent(context: Context, gameTitle: String, romUrl: String, platformType: String,
                      coverUrl: String?, coreName: String?): Intent =
            Intent(context, EmulationActivity::class.java)
                .putExtra(EXTRA_TITLE, gameTitle)
                .putExtra(EXTRA_ROM, romUrl)
                .putExtra(EXTRA_PLATFORM, platformType)
                .putExtra(EXTRA_COVER, coverUrl)
                .putExtra(EXTRA_CORE, coreName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulation)
        // Missing title, ROM and platform extras become empty strings, so even a bare intent
        // builds a GameItem.
        val platformType = intent.getStringExtra(EXTRA_PLATFORM) ?: ""
        val item = GameItem(
            title = intent.getStringExtra(EXTRA_TITLE) ?: "",
            platformType = platformType,
            coverUrl = intent.getStringExtra(EXTRA_COVER) ?: "",
            romUrl = intent.getStringExtra(EXTRA_ROM) ?: "",
            coreName = intent.getStringExtra(EXTRA_CORE) ?: PlatformCoreMapper(this).getCoreForPlatform(platformType)
        )
        game = item
        loadingView = findViewById(R.id.loadingOverlay)
        loadingMessageView = findViewById(R.id.loadingMessage)
        progressBar = findViewById(R.id.progressBar)
        errorView = findViewById(R.id.errorLayout)
        errorMessageTextView = findViewById(R.id.errorText)
        gamepadContainer = findViewById(R.id.gamepadContainer)

        saveStateManager = SaveStateManager(this)
        coreDownloader = CoreDownloader(this)
        gameLauncher = GameLauncher(this, LibretroCore())
        // gamepadContainer is passed only if it is a ViewGroup; otherwise the manager receives
        // null.
        inputManager = InputManager(this, gamepadContainer as? ViewGroup)
        // Input is collected for the whole activity lifetime. Events that arrive before the view
        // exists are dropped by handleInputEvent.
        lifecycleScope.launch { inputManager.inputEvents.collect(InputEventCollector(this@EmulationActivity)) }
        launchGame(item)
    }

    /**
     * Each launch state is handed to LaunchStateCollector together with this activity.
     */
    private fun launchGame(item: GameItem) {
        lifecycleScope.launch { gameLauncher.launchGame(item).collect(LaunchStateCollector(this@EmulationActivity)) }
    }

    /**
     * A null message keeps the previous text, so showLoading(false) only hides the overlay.
     */
    internal fun showLoading(show: Boolean, message: String? = null) {
        loadingView?.visibility = if (show) View.VISIBLE else View.GONE
        if (message != null) {
            currentLoadingMessage = message
            loadingMessageView?.text = message
        }
    }

    /**
     * Records the message and shows the error layout without touching the loading overlay, so both
     * can be visible at once.
     */
    internal fun showError(message: String) {
        currentErrorMessage = message
        errorMessageTextView.text = message
        errorView?.visibility = View.VISIBLE
        // the toast outlives the screen when the error closes it
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Uses the default locale. For example, 3.14159f.format(2) gives 3.14, or 3,14 where the
     * locale uses a decimal comma.
     */
    internal fun Float.format(digits: Int): String = "%.${digits}f".format(this)

    private fun getCoreVariables(coreName: String): Array<Variable> = arrayOf()

    /**
     * A new ErrorCodeCollector is built for each error code received.
     */
    private suspend fun handleEmulatorError(code: Int) = ErrorCodeCollector(this).emit(code)

    /**
     * Every event is ignored until retroView exists.
     */
    internal fun handleInputEvent(event: InputManager.InputEvent) {
        val view = retroView ?: return
        when (event) {
            is InputManager.InputEvent.Button -> KEYCODES.getOrNull(event.button)?.let {
                // Button ids index KEYCODES, so id 8 sends KEYCODE_BUTTON_A. An id outside 0..15
                // makes getOrNull return null and is dropped. Pressed maps to ACTION_DOWN and
                // released to ACTION_UP, on the event's own port.
                view.sendKeyEvent(if (event.pressed) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, it, event.port)
            }
            is InputManager.InputEvent.Axis -> if (event.axis < 4 && event.port < 4) {
                // sticks keeps four floats per port. The guard drops axis or port values of 4 or
                // more, which keeps the index within 0..15.
                sticks[event.port * 4 + event.axis] = event.value
                // axis / 2 * 2 rounds down to the even axis, giving the X slot of the same stick.
                // For port 1, axis 3 (right Y), index 7 is stored and x is 4 + 2 = 6, so sticks[6]
                // and sticks[7] are sent together. Each update resends both coordinates, keeping
                // the other one's last value.
                val x = event.port * 4 + event.axis / 2 * 2
                // Axes 0 and 1 belong to the left stick, axes 2 and 3 to the right.
                val source = if (event.axis < 2) GLRetroView.MOTION_SOURCE_ANALOG_LEFT else GLRetroView.MOTION_SOURCE_ANALOG_RIGHT
                view.sendMotionEvent(source, sticks[x], sticks[x + 1], event.port)
            }
        }
    }

    /**
     * Every key except Back goes to InputManager first. If the manager consumes it, the normal
     * handling is skipped.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back stays with the screen: it opens the game menu
        if (event.keyCode != KeyEvent.KEYCODE_BACK && inputManager.handleKeyEvent(event)) return true
        return super.dispatchKeyEvent(event)
    }

    /**
     * Motion events reach the default handling only when the manager reports them unhandled.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean =
        inputManager.handleMotionEvent(event) || super.dispatchGenericMotionEvent(event)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Before emulation starts there is no menu, so Back closes the screen normally.
        if (retroView == null || currentGameId == null) {
            super.onBackPressed()
            return
        }
        // The list order matches the labels below, so which runs the action at the same position.
        // Reordering one list without the other runs the wrong action.
        val actions = listOf(::quickSave, ::quickLoad, ::showSaveStateDialog, ::showLoadStateDialog, ::finish)
        MaterialAlertDialogBuilder(this)
            .setTitle(game?.displayTitle)
            .setItems(arrayOf("Salvar rápido", "Carregar rápido", "Salvar estado", "Carregar estado", "Sair do jogo")) { _, which ->
                actions[which]()
            }
            .show()
    }

    /**
     * Saving runs in a coroutine, and QuickSaveReport receives whatever quickSave returned.
     */
    private fun quickSave() {
        val view = retroView ?: return
        val gameId = currentGameId ?: return
        lifecycleScope.launch {
            val state = saveStateManager.quickSave(view, gameId, game?.displayTitle ?: "",
                game?.coreName ?: "", game?.platformType ?: "")
            QuickSaveReport(state, this@EmulationActivity).show()
        }
    }

    /**
     * Same guards as quickSave. QuickLoadReport receives the result of quickLoad.
     */
    private fun quickLoad() {
        val view = retroView ?: return
        val gameId = currentGameId ?: return
        lifecycleScope.launch { QuickLoadReport(saveStateManager.quickLoad(view, gameId), this@EmulationActivity).show() }
    }

    private fun showSaveStateDialog() {
        val view = retroView ?: return
        val gameId = currentGameId ?: return
        // If several states share a slot, associateBy keeps the last one.
        val saved = saveStateManager.listSaveStates(gameId).associateBy { it.slot }
        // until excludes MAX_MANUAL_SLOTS, so with a value of 10 the dialog offers slots 1 to 9.
        val slots = (1 until SaveState.MAX_MANUAL_SLOTS).toList()
        // Empty slots read vazio, and filled slots show their save date.
        val labels = slots.map { "Slot $it - " + (saved[it]?.getFormattedDate() ?: "vazio") }
        MaterialAlertDialogBuilder(this)
            .setTitle("Salvar estado")
            .setItems(labels.toTypedArray()) { _, which ->
                lifecycleScope.launch { StateSaver(this@EmulationActivity, view, gameId, slots[which]).save() }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Unlike the save dialog, this lists every state returned for the game, each with its own name
     * and date.
     */
    private fun showLoadStateDialog() {
        val view = retroView ?: return
        val gameId = currentGameId ?: return
        val states = saveStateManager.listSaveStates(gameId)
        // With nothing stored, QuickLoadReport(false) is shown instead of an empty dialog.
        if (states.isEmpty()) {
            QuickLoadReport(false, this).show()
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("Carregar estado")
            .setItems(states.map { "${it.getDisplayName()} - ${it.getFormattedDate()}" }.toTypedArray()) { _, which ->
                lifecycleScope.launch { StateLoader(this@EmulationActivity, view, states[which]).load() }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Choosing Novo jogo only closes the dialog. The game keeps running with the SRAM already
     * loaded.
     */
    private fun showLoadAutoSaveDialog(gameId: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Continuar jogo")
            .setMessage("Há um progresso salvo automaticamente. Deseja carregá-lo?")
            .setPositiveButton("Carregar") { _, _ -> lifecycleScope.launch { AutoSaveLoader(this@EmulationActivity, gameId).load() } }
            .setNegativeButton("Novo jogo", null)
            .show()
    }

    /** Every AUTO_SAVE_INTERVAL_MS: the auto-save slot and the SRAM, while the game settings allow it. */
    private fun startAutoSave() {
        // Reads the same preferences file as the touch-controls check. When auto save is off, no
        // loop starts.
        if (!getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("game_auto_save", true)) return
        // The delay comes first, so the first autosave happens one interval after start.
        lifecycleScope.launch {
            while (isActive) {
                delay(SaveStateManager.AUTO_SAVE_INTERVAL_MS)
                // break ends the loop for good if the view or the id is missing. Nothing here
                // restarts it.
                val view = retroView ?: break
                val gameId = currentGameId ?: break
                saveStateManager.autoSave(view, gameId, game?.displayTitle ?: "", game?.coreName ?: "", game?.platformType ?: "")
                saveStateManager.saveSRAM(view, gameId)
            }
        }
    }

    /** Adds the game to played_games (profile 0) or counts one more play. */
    private fun recordPlayedGame(game: GameItem) {
        // Nothing is recorded while the id is unset.
        val gameId = currentGameId ?: return
        val context = applicationContext
        // A plain thread keeps the database calls off the main thread. It holds the application
        // context rather than the activity.
        Thread {
            val dao = DatabaseClient.getInstance(context).getAppDatabase().playedGameDao()
            val played = dao.getOne(gameId, 0)
            // An existing row for profile 0 gets one more play and a fresh timestamp. Otherwise a
            // first row with playCount 1 is inserted.
            if (played != null) {
                played.playCount = played.playCount + 1
                played.lastPlayedTimestamp = System.currentTimeMillis()
                dao.update(played)
            } else {
                dao.insert(PlayedGame().apply {
                    this.gameId = gameId
                    title = game.displayTitle
                    platformType = game.platformType
                    coverUrl = game.coverUrl
                    romUrl = game.romUrl
                    coreName = game.coreName
                    lastPlayedTimestamp = System.currentTimeMillis()
                    playCount = 1
                    profile = 0
                })
            }
        }.start()
    }
}
