package live.onlyp.hypersonic.emulation.controls.touch

import android.content.Context

/**
 * ============================================================================
 * TouchController - Controller de Toques
 * ============================================================================
 *
 * Gerencia eventos de toque e mapeamento para botões.
 *
 * CAMADAS:
 * 1. View Layer: Gerencia a UI do Virtual Gamepad (custom view)
 * 2. Event Model: Processa toques e tradução para eventos
 *
 * @see VirtualGamepad Custom View
 */
class TouchController(private val context: Context) {

    companion object {
        private const val TAG = "TouchController"
    }

    // ========================================================================
    // VIRTUAL GAMEPAD
    // ========================================================================

    private var gamepadInstance: VirtualGamepad? = null

    /**
     * Obtém ou cria instância do gamepad virtual.
     */
    fun getVirtualGamepad(): VirtualGamepad {
        // The view is created once and reused, so its callback is wired only at creation.
        if (gamepadInstance == null) {
            gamepadInstance = VirtualGamepad(context).apply {
                setupVirtualGamepad(this)
            }
        }
        // This cannot be null here, because the branch above assigns it on the first call.
        return gamepadInstance!!
    }

    /**
     * Configura callbacks do gamepad virtual.
     */
    private fun setupVirtualGamepad(gamepad: VirtualGamepad) {
        android.util.Log.d(TAG, "setupVirtualGamepad: configurando callback onButtonEvent")
        // The callback reads onTouchEvent each time an event fires, so a listener assigned after
        // getVirtualGamepad still receives events.
        gamepad.onButtonEvent = { event ->
            android.util.Log.d(TAG, "onButtonEvent recebido: ${event.button}, pressed=${event.pressed}")
            // Mapeia eventos de toque para eventos de controller
            val libretrodButton = VirtualGamepad.touchToGamepadMap[event.button]
            android.util.Log.d(TAG, "Mapeamento: ${event.button} -> $libretrodButton, onTouchEvent=${onTouchEvent != null}")
            libretrodButton?.let { button ->
                val touchEvent = TouchEvent(
                    button = button,
                    pressed = event.pressed,
                    x = event.x,
                    y = event.y
                )
                // Buttons missing from touchToGamepadMap are dropped without being forwarded.
                // Mapped events are also lost while onTouchEvent is null.
                onTouchEvent?.invoke(touchEvent)
                android.util.Log.d(TAG, "Touch: ${event.button.name} -> Libretro $button ${if (event.pressed) "PRESSED" else "RELEASED"}")
            }
        }
    }

    // ========================================================================
    // EVENT MODEL
    // ========================================================================

    /**
     * Evento de toque unificado.
     */
    data class TouchEvent(
        val button: Int,           // Código do botão
        val pressed: Boolean,      // Pressionado/Solto
        val x: Float,              // Coordenada X
        val y: Float               // Coordenada Y
    )

    /**
     * Callback para eventos de toque.
     */
    var onTouchEvent: ((TouchEvent) -> Unit)? = null

    // ========================================================================
    // CONTROL METHODS
    // ========================================================================

    /**
     * Mostra o gamepad virtual.
     */
    fun showGamepad() {
        // Like every setter below, this does nothing until getVirtualGamepad has created the view.
        // Values passed earlier are not stored or replayed.
        gamepadInstance?.show()
        android.util.Log.d(TAG, "Gamepad virtual mostrado")
    }

    /**
     * Esconde o gamepad virtual.
     */
    fun hideGamepad() {
        gamepadInstance?.hide()
        android.util.Log.d(TAG, "Gamepad virtual escondido")
    }

    /**
     * Retorna se o gamepad está visível.
     */
    fun isVisible(): Boolean {
        // Returns false before the gamepad exists, and also when the view is INVISIBLE or GONE.
        return gamepadInstance?.visibility == android.view.View.VISIBLE
    }

    // ========================================================================
    // SETTINGS
    // ========================================================================

    /**
     * Define opacidade do gamepad.
     */
    fun setOpacity(opacity: Float) {
        gamepadInstance?.opacity = opacity
    }

    /**
     * Define layout do gamepad.
     */
    fun setLayout(layout: VirtualGamepad.LayoutPreset) {
        gamepadInstance?.layoutPreset = layout
        android.util.Log.d(TAG, "Layout alterado: $layout")
    }

    /**
     * Define se vibração está habilitada.
     */
    fun setVibrationEnabled(enabled: Boolean) {
        gamepadInstance?.vibrationEnabled = enabled
    }

    /**
     * Define se labels estão visíveis.
     */
    fun setShowLabels(show: Boolean) {
        gamepadInstance?.apply {
            showLabels = show
            // invalidate() forces the view to redraw so the label change appears.
            invalidate()
        }
    }

    // ========================================================================
    // AUTO-HIDE
    // ========================================================================

    /**
     * Configura auto-hide.
     *
     * @param enabled Se habilita auto-hide
     * @param timeoutMs Tempo em ms para esconder após inatividade
     */
    fun setAutoHide(enabled: Boolean, timeoutMs: Long = 5000) {
        // The timeout is passed even when auto-hide is disabled. If it is omitted, the default is
        // 5000 ms.
        gamepadInstance?.autoHide = enabled
        gamepadInstance?.hideTimeout = timeoutMs
    }
}
