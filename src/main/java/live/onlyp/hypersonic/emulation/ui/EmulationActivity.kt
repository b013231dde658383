package live.onlyp.hypersonic.emulation.ui

import android.graphics.RectF
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.GLRetroViewData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import live.onlyp.hypersonic.R
import live.onlyp.hypersonic.emulation.controls.input.InputManager
import live.onlyp.hypersonic.emulation.core.CoreDownloader
import live.onlyp.hypersonic.emulation.core.DownloadResult
import live.onlyp.hypersonic.emulation.feed.models.GameItem

class EmulationActivity : AppCompatActivity() {

    // Componentes principais
    private var retroView: GLRetroView? = null
    private lateinit var inputManager: InputManager
    private lateinit var coreDownloader: CoreDownloader
    private val uiState = mutableStateOf<EmulationUiState>(EmulationUiState.Loading)


    private var gameItem: GameItem? = null
    private var currentLoadingMessage: String? = null
    private var currentErrorMessage: String? = null

    // Caching de Views
    private var loadingView: View? = null
    private var errorView: View? = null
    private var gamepadContainer: View? = null

    private lateinit var errorMessageTextView: TextView


    private fun startEmulation(game: GameItem, romFile: File) {
        lifecycleScope.launch {
            try {
                // Without a core name, emulation cannot proceed, so the activity closes after
                // showing the error.
                val coreName = game.coreName ?: run {
                    showError("Core não encontrado para: ${game.platformType}")
                    finish()
                    return@launch
                }

                inputManager.configureForSystem(game.platformType)
                // Touch controls are shown only when no gamepad is detected at this moment.
                if (!inputManager.isGamepadConnected()) {
                    inputManager.showTouchControls()
                    Log.d("EmulationActivity", "Mostrando controles touch para: ${game.platformType}")
                }

                Log.d("EmulationActivity", "Controles configurados para: ${game.platformType}")

                // Aguarda o download do core antes de continuar
                var coreFile: File? = null
                // collect suspends until the flow finishes. Progress is ignored, an Error is only
                // logged, and the last Success wins, so coreFile stays null unless at least one
                // Success arrives.
                coreDownloader.getCore(coreName).collect { result ->
                    when (result) {
                        is DownloadResult.Progress -> {
                        }

                        is DownloadResult.Success -> coreFile = result.file
                        is DownloadResult.Error -> {
                            Log.e("EmulationActivity", "Erro ao baixar core: ${result.message}")
                        }
                    }
                }

                // coreFile is assigned inside the collect lambda, so the compiler cannot
                // smart-cast it after this check, which is why the later uses need !!.
                if (coreFile == null) {
                    showError("Core $coreName não disponível")
                    finish()
                    return@launch
                }

                showLoading(true, "Iniciando emulador...")

                Log.d("EmulationActivity", "Iniciando emulação com core: ${coreFile!!.absolutePath}")
                Log.d("EmulationActivity", "ROM: ${romFile.absolutePath}")

                val systemDir = File(filesDir, "system").apply { mkdirs() }
                val saveDir = File(filesDir, "saves").apply { mkdirs() }

                val coreNameLower = coreName.lowercase()


                // The match is a substring test on the lowercased core name. Any name containing
                // one of these tokens gets false, and every other core gets true.
                val preferLowLatencyAudio = when {
                    coreNameLower.contains("pcsx_rearmed") -> false
                    coreNameLower.contains("mupen64plus") -> false
                    coreNameLower.contains("parallel_n64") -> false
                    coreNameLower.contains("desmume") -> false
                    coreNameLower.contains("ppsspp") -> false
                    coreNameLower.contains("flycast") -> false
                    else -> true
                }


                // This uses the same core list as preferLowLatencyAudio, so the two flags are
                // always equal for a given core.
                val skipDuplicateFrames = when {
                    coreNameLower.contains("pcsx_rearmed") -> false
                    coreNameLower.contains("mupen64plus") -> false
                    coreNameLower.contains("parallel_n64") -> false
                    coreNameLower.contains("desmume") -> false
                    coreNameLower.contains("ppsspp") -> false
                    coreNameLower.contains("flycast") -> false
                    else -> true
                }

                val viewData = GLRetroViewData(this@EmulationActivity).apply {
                    coreFilePath = coreFile!!.absolutePath
                    gameFilePath = romFile.absolutePath
                    systemDirectory = systemDir.absolutePath
                    savesDirectory = saveDir.absolutePath
                    variables = getCoreVariables(coreName)



                    this.preferLowLatencyAudio = preferLowLatencyAudio
                    this.skipDuplicateFrames = skipDuplicateFrames
                }

                withContext(Dispatchers.Main) {
                    try {
                        retroView = GLRetroView(this@EmulationActivity, viewData)
                        Log.d("EmulationActivity", "GLRetroView criado com sucesso")
                        // Registering the view as an observer lets it follow the activity's
                        // lifecycle events.
                        lifecycle.addObserver(retroView!!)

                        lifecycleScope.launch {
                            retroView?.glRetroErrors?.collect { error ->
                                handleEmulatorError(error)
                            }
                        }

                        val container = findViewById<FrameLayout>(R.id.emulationContainer)

                        if (container == null) {
                            Log.e("EmulationActivity", "Container não encontrado!")
                            showError("Erro interno: container não encontrado")
                            // This leaves only the withContext block. The view has already been
                            // created and registered as an observer but is never attached.
                            return@withContext
                        }
                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = android.view.Gravity.CENTER
                        }

                        // Inserting at index 0 places the emulator view beneath the container's
                        // other children, such as the loading and gamepad overlays.
                        container.addView(retroView, 0, layoutParams)
                        retroView?.setViewport(RectF(0f, 0f, 1f, 1f))

                        lifecycleScope.launch {
                            retroView?.glRetroEvents?.collect { event ->
                                when (event) {
                                    // This runs on every rendered frame, so the scales follow
                                    // container size changes, at the cost of a log line per frame.
                                    GLRetroView.GLRetroEvents.FrameRendered -> {
                                        // Calcular scales para esticar jogo mantendo aspect ratio base 4:3
                                        val screenWidth = container.width.toFloat()
                                        val screenHeight = container.height.toFloat()

                                        // Before the container is laid out, its width or height is
                                        // 0, and dividing by a zero height here would give a
                                        // meaningless aspect. Such frames are skipped.
                                        if (screenWidth > 0 && screenHeight > 0) {
                                            val screenAspect = screenWidth / screenHeight
                                            val gameAspect = 4f / 3f // Base aspect ratio (4:3)

                                            val scaleX: Float
                                            val scaleY: Float

                                            // Both scales are always at least 1, so the view only
                                            // stretches and never shrinks. On a 1920x1080
                                            // container, 1.778 / 1.333 gives scaleX = 1.333 and
                                            // scaleY = 1. On a 1080x1920 one, 1.333 / 0.5625 gives
                                            // scaleY = 2.370 and scaleX = 1. On exactly 4:3 both
                                            // are 1.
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
                        showLoading(false)
                        loadingView?.visibility = View.GONE
                        retroView?.visibility = View.VISIBLE
                        // This keeps the touch gamepad drawn above the GL view added at index 0.
                        gamepadContainer?.bringToFront()

                        // The id is derived from the ROM's absolute path, so SRAM and autosave
                        // lookups depend on that path.
                        currentGameId = saveStateManager.generateGameId(romFile.absolutePath)
                        Log.d("EmulationActivity", "GameId gerado: $currentGameId")

                        // Carregar SRAM (save interno do jogo)
                        lifecycleScope.launch {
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

    }
