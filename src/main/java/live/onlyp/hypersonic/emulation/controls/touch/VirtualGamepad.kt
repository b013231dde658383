/*
 * Draws a translucent on-screen gamepad and turns touches on it into press and release events
 * passed to onButtonEvent. A layout preset fills buttonAreas with hit rectangles and sets a
 * circular joystick; the layout is recomputed on size changes, on preset changes, and as a
 * fallback on global layout or draw when it is still empty. onTouchEvent hit-tests each pointer
 * against the joystick circle and the rectangles, and keeps pressedButtons as the single record of
 * what is held, both for highlighting in onDraw and for firing each press and release only once.
 * The joystick sends the four directions as digital UP, DOWN, LEFT and RIGHT presses, and an
 * optional timer fades the view out and hides it after a period without touches.
 */
package live.onlyp.hypersonic.emulation.controls.touch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class VirtualGamepad @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VirtualGamepad"

        /**
         * Maps each ButtonType to an integer code. MENU and BACK have no entry, so a lookup for
         * them returns null.
         */
        val touchToGamepadMap =
            mapOf(
                ButtonType.A to 8,
                ButtonType.B to 0,
                ButtonType.X to 9,
                ButtonType.Y to 1,
                ButtonType.L to 10,
                ButtonType.R to 11,
                ButtonType.L2 to 12,
                ButtonType.R2 to 13,
                ButtonType.L3 to 14,
                ButtonType.R3 to 15,
                ButtonType.START to 3,
                ButtonType.SELECT to 2,
                ButtonType.UP to 4,
                ButtonType.DOWN to 5,
                ButtonType.LEFT to 6,
                ButtonType.RIGHT to 7)
    }

    /**
     * Chooses which calculate*Layout method calculateLayout runs.
     */
    enum class LayoutPreset {
        CLASSIC, // Layout clássico de gamepad
        MODERN, // Layout moderno com triggers
        ARCADE, // Layout estilo arcade
        MINIMAL, // Layout mínimo
        TV_BOX // Layout para TV Box
    }

    /**
     * Changing the preset rebuilds the rectangles at once only if the view already has a size;
     * otherwise the next onSizeChanged or layout pass builds them.
     */
    var layoutPreset: LayoutPreset = LayoutPreset.CLASSIC
        set(value) {
            field = value
            if (width > 0 && height > 0) calculateLayout(width, height)
            requestLayout()
            invalidate()
        }

    /**
     * Carries the button, whether it went down or up, and the touch point. Releases from resets
     * and slide-offs report 0,0 as the point.
     */
    data class ButtonEvent(val button: ButtonType, val pressed: Boolean, val x: Float, val y: Float)

    /**
     * Only some of these are placed by the presets, and the four directions come only from the
     * joystick because no preset gives them a rectangle.
     */
    enum class ButtonType {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        A,
        B,
        X,
        Y,
        L,
        R,
        L2,
        R2,
        L3,
        R3,
        START,
        SELECT,
        MENU,
        BACK
    }

    /**
     * Receives every ButtonEvent. While it is null, events are logged and dropped.
     */
    var onButtonEvent: ((ButtonEvent) -> Unit)? = null
    /**
     * When true, touches restart the countdown in startHideTimer that fades the view and then sets
     * it GONE.
     */
    var autoHide = false
    /**
     * Length of the fade countdown in milliseconds. It is also the divisor for the fade progress
     * in onTick.
     */
    var hideTimeout = 5000L
    /**
     * Base opacity from 0 to 1. The setter rewrites the alpha of every paint, and show and
     * resetHideTimer also use it as the alpha of the whole view.
     */
    var opacity = 0.6f
        set(value) {
            field = value
            updatePaintAlpha()
            invalidate()
        }
    var showLabels = true
    var vibrationEnabled = true

    /**
     * Initial fill colours with alpha in the top byte. updatePaintAlpha overrides that alpha
     * whenever opacity is set.
     */
    private val buttonColor = 0x99323232.toInt()
    private val buttonPressedColor = 0x990078D7.toInt()
    private val dpadColor = 0x991E1E1E.toInt()

    private val buttonPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = buttonColor
            style = Paint.Style.FILL
        }

    private val buttonPressedPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = buttonPressedColor
            style = Paint.Style.FILL
        }

    /**
     * Stroke drawn over every button fill to outline it.
     */
    private val borderPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f
            alpha = 153
        }

    /**
     * Shared by all labels. onDraw changes its textSize per button before each drawText.
     */
    private val textPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 32f
            textAlign = Paint.Align.CENTER
            alpha = 153
        }

    /**
     * Buttons currently held. Set add and remove return whether the set changed, and that result
     * gates each event so a held button is reported once and not repeated on later moves.
     */
    private val pressedButtons = mutableSetOf<ButtonType>()
    /**
     * Hit rectangle for each placed button, in view pixels. It is cleared and refilled by
     * calculateLayout, so a button missing from the current preset cannot be pressed or drawn.
     */
    private val buttonAreas = mutableMapOf<ButtonType, RectF>()
    /**
     * The active fade countdown, if any. Every start cancels the previous one so only one runs.
     */
    private var hideTimer: CountDownTimer? = null
    /**
     * Assigned in init and registered only while the view is attached to a window.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Joystick geometry in view pixels. A base radius of 0 means no layout has been computed yet,
     * and onDraw and the layout listener test for that.
     */
    private var joystickCenterX = 0f
    private var joystickCenterY = 0f
    private var joystickBaseRadius = 0f
    private var joystickKnobRadius = 0f
    /**
     * Knob centre. It rests on the joystick centre and follows the finger, clamped to a ring
     * inside the base.
     */
    private var joystickKnobX = 0f
    private var joystickKnobY = 0f
    /**
     * Id of the pointer that owns the joystick, or -1 when free. Only one pointer can steer it at
     * a time.
     */
    private var joystickPointerId = -1
    /**
     * Selects the pressed knob paint in onDraw.
     */
    private var joystickActive = false
    /**
     * Fraction of the maximum knob travel below which no direction is pressed.
     */
    private val joystickDeadzone = 0.2f

    /**
     * updatePaintAlpha gives the base 70% of the button alpha, so it stays fainter than the knob.
     */
    private val joystickBasePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(120, 30, 30, 30)
            style = Paint.Style.FILL
        }

    private val joystickKnobPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(180, 70, 70, 70)
            style = Paint.Style.FILL
        }

    private val joystickKnobPressedPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(200, 0, 120, 215)
            style = Paint.Style.FILL
        }

    private val joystickBorderPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 3f
            alpha = 180
        }

    /**
     * Makes the view take touches and focus, and prepares the layout listener that fills in a
     * missing layout.
     */
    init {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        visibility = VISIBLE

        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (width > 0 && height > 0) {
                // Recomputes only when the rectangles or the joystick radius are still unset, so
                // an existing layout is not rebuilt on every layout pass.
                if (buttonAreas.isEmpty() || joystickBaseRadius <= 0) {
                    android.util.Log.d(
                        TAG, "OnGlobalLayout: recalculando layout ${width} x ${height}")
                    calculateLayout(width, height)
                    invalidate()
                }
            }
        }

        android.util.Log.d(TAG, "VirtualGamepad criado e configurado para receber toques")

        // autoHide still holds its default of false here, so the timer starts only if the
        // property's initializer is changed.
        if (autoHide) startHideTimer()
    }

    /**
     * Clears the old geometry and then lets the preset method rebuild it from fixed pixel sizes.
     * Clearing first means that switching, for example, from MODERN to MINIMAL drops the L2 and R2
     * rectangles.
     */
    private fun calculateLayout(w: Int, h: Int) {
        buttonAreas.clear()
        joystickBaseRadius = 0f
        joystickKnobRadius = 0f
        joystickCenterX = 0f
        joystickCenterY = 0f
        joystickKnobX = 0f
        joystickKnobY = 0f

        // These sizes are raw pixels and are not scaled by screen density, so the controls keep
        // the same pixel size on every screen.
        val margin = 40f
        val largeButtonSize = 95f
        val shoulderWidth = 120f
        val buttonGap = 10f

        when (layoutPreset) {
            LayoutPreset.CLASSIC -> {
                calculateClassicLayout(
                    w, h, margin, largeButtonSize, shoulderWidth, buttonGap
                )
            }

            LayoutPreset.MODERN -> {
                calculateModernLayout(
                    w, h, margin, largeButtonSize, shoulderWidth, buttonGap
                )
            }

            LayoutPreset.ARCADE -> {
                calculateArcadeLayout(
                    w, h, margin, largeButtonSize, shoulderWidth, buttonGap
                )
            }

            LayoutPreset.MINIMAL -> {
                calculateMinimalLayout(
                    w, h, margin, largeButtonSize, buttonGap
                )
            }

            LayoutPreset.TV_BOX -> {
                calculateTvBoxLayout(w, h, margin, largeButtonSize, shoulderWidth, buttonGap)
            }
        }

        android.util.Log.d(
            TAG,
            "calculateLayout concluído: joystickBaseRadius=$joystickBaseRadius, buttonAreas=${buttonAreas.size}",
        )
    }

    /**
     * Places L and R in the top corners, the joystick at the bottom left, four face buttons in a
     * cross at the bottom right, and SELECT and START at the bottom centre. For a 1920x1080 view,
     * L is 40,40 to 208,97 and the joystick is centred at 203,877 with radius 133.
     */
    private fun calculateClassicLayout(
        w: Int, h: Int, margin: Float, largeButtonSize: Float, shoulderWidth: Float, buttonGap: Float
    ) {
        val shoulderHeight = largeButtonSize * 0.6f

        // Shoulder buttons are 1.4 times shoulderWidth wide (168) and 0.6 times the button size
        // tall (57).
        buttonAreas[ButtonType.L] = RectF(margin, margin, margin + shoulderWidth * 1.4f, margin + shoulderHeight)
        buttonAreas[ButtonType.R] = RectF(w - margin - shoulderWidth * 1.4f, margin, w - margin, margin + shoulderHeight)

        val joystickRadius = largeButtonSize * 1.4f
        joystickBaseRadius = joystickRadius
        joystickKnobRadius = largeButtonSize * 0.6f
        // The 30-pixel extra inset keeps the base circle 30 pixels clear of the margin on the left
        // and bottom.
        joystickCenterX = margin + joystickRadius + 30
        joystickCenterY = h - margin - joystickRadius - 30
        joystickKnobX = joystickCenterX
        joystickKnobY = joystickCenterY

        // Botões de face em cruz ao redor de um centro, com 6px de espaço
        val faceButtonSize = largeButtonSize * 1.15f
        // For 1920x1080, faceButtonSize is 109.25 and the cross centre is 1661.5,843.35.
        val faceCenterX = w - margin - faceButtonSize * 2
        val faceCenterY = h - margin - faceButtonSize * 1.8f
        val halfSize = faceButtonSize / 2
        val faceSpacing = 6f

        // A sits to the right of the centre. Its left edge is 1661.5 + 54.625 + 6 = 1722.125 and
        // its right edge is 1831.375, one button wide.
        buttonAreas[ButtonType.A] = RectF(
            faceCenterX + halfSize + faceSpacing,
            faceCenterY - halfSize,
            faceCenterX + faceButtonSize * 1.5f + faceSpacing,
            faceCenterY + halfSize)
        // X is the top arm of the cross, one button high, ending 6 pixels above the centre square.
        buttonAreas[ButtonType.X] = RectF(
            faceCenterX - halfSize,
            faceCenterY - faceButtonSize * 1.5f - faceSpacing,
            faceCenterX + halfSize,
            faceCenterY - halfSize - faceSpacing)
        // B is the bottom arm, mirroring X below the centre.
        buttonAreas[ButtonType.B] = RectF(
            faceCenterX - halfSize,
            faceCenterY + halfSize + faceSpacing,
            faceCenterX + halfSize,
            faceCenterY + faceButtonSize * 1.5f + faceSpacing)
        // Y is the left arm, mirroring A.
        buttonAreas[ButtonType.Y] = RectF(
            faceCenterX - faceButtonSize * 1.5f - faceSpacing,
            faceCenterY - halfSize,
            faceCenterX - halfSize - faceSpacing,
            faceCenterY + halfSize)

        // SELECT and START are 114x47.5, sit on the bottom margin, and each stays 76 pixels from
        // the horizontal centre line.
        val centerButtonWidth = largeButtonSize * 1.2f
        val centerButtonHeight = largeButtonSize * 0.5f
        val centerButtonBottom = h - margin - centerButtonHeight
        val centerButtonSpacing = largeButtonSize * 0.8f

        buttonAreas[ButtonType.SELECT] = RectF(
            w / 2f - centerButtonWidth - centerButtonSpacing,
            centerButtonBottom,
            w / 2f - centerButtonSpacing,
            centerButtonBottom + centerButtonHeight)
        buttonAreas[ButtonType.START] = RectF(
            w / 2f + centerButtonSpacing,
            centerButtonBottom,
            w / 2f + centerButtonWidth + centerButtonSpacing,
            centerButtonBottom + centerButtonHeight)
    }

    /**
     * Builds the classic layout and adds L2 and R2 under the shoulder buttons.
     */
    private fun calculateModernLayout(
        w: Int, h: Int, margin: Float, largeButtonSize: Float, shoulderWidth: Float, buttonGap: Float
    ) {
        calculateClassicLayout(w, h, margin, largeButtonSize, shoulderWidth, buttonGap)

        // L2 spans y 126 to 192.5 (40 + 76 + 10 to 40 + 142.5 + 10) and is shoulderWidth wide, so
        // it starts 29 pixels below L's bottom edge of 97.
        buttonAreas[ButtonType.L2] = RectF(
            margin,
            margin + largeButtonSize * 0.8f + buttonGap,
            margin + shoulderWidth,
            margin + largeButtonSize * 1.5f + buttonGap)

        buttonAreas[ButtonType.R2] = RectF(
            w - margin - shoulderWidth,
            margin + largeButtonSize * 0.8f + buttonGap,
            w - margin,
            margin + largeButtonSize * 1.5f + buttonGap)
    }

    /**
     * Places the joystick at the bottom left and a 3x2 grid of buttons at the bottom right, with
     * X, Y, L on top and A, B, R below, so L and R act as grid buttons instead of shoulders.
     * SELECT and START sit at the top centre.
     */
    private fun calculateArcadeLayout(
        w: Int, h: Int, margin: Float, largeButtonSize: Float, shoulderWidth: Float, buttonGap: Float
    ) {
        val joystickRadius = largeButtonSize * 1.2f
        joystickBaseRadius = joystickRadius
        joystickKnobRadius = largeButtonSize * 0.5f
        joystickCenterX = margin + largeButtonSize * 1.5f
        joystickCenterY = h - margin - largeButtonSize * 2
        joystickKnobX = joystickCenterX
        joystickKnobY = joystickCenterY

        val faceButtonSize = largeButtonSize * 1.0f
        // The grid starts four button widths in from the right margin. With size 95 the bottom row
        // spans h-230 to h-135 and the top row spans h-372.5 to h-277.5, leaving 47.5 pixels
        // between the rows.
        val faceButtonLeft = w - margin - faceButtonSize * 4
        val faceButtonTop = h - margin - faceButtonSize * 2.5f
        val bottomRowBottom = h - margin - faceButtonSize

        // Column offsets differ: the middle column is shifted by half the gap and the third by a
        // full gap, so the two gaps between columns are each buttonGap/2.
        buttonAreas[ButtonType.X] = RectF(
            faceButtonLeft,
            faceButtonTop - faceButtonSize,
            faceButtonLeft + faceButtonSize,
            faceButtonTop)
        buttonAreas[ButtonType.Y] = RectF(
            faceButtonLeft + faceButtonSize + buttonGap / 2,
            faceButtonTop - faceButtonSize,
            faceButtonLeft + faceButtonSize * 2 + buttonGap / 2,
            faceButtonTop)
        // The third column holds L on top and R below.
        buttonAreas[ButtonType.L] = RectF(
            faceButtonLeft + faceButtonSize * 2 + buttonGap,
            faceButtonTop - faceButtonSize,
            faceButtonLeft + faceButtonSize * 3 + buttonGap,
            faceButtonTop)
        buttonAreas[ButtonType.A] = RectF(
            faceButtonLeft,
            bottomRowBottom - faceButtonSize,
            faceButtonLeft + faceButtonSize,
            bottomRowBottom)
        buttonAreas[ButtonType.B] = RectF(
            faceButtonLeft + faceButtonSize + buttonGap / 2,
            bottomRowBottom - faceButtonSize,
            faceButtonLeft + faceButtonSize * 2 + buttonGap / 2,
            bottomRowBottom)
        buttonAreas[ButtonType.R] = RectF(
            faceButtonLeft + faceButtonSize * 2 + buttonGap,
            bottomRowBottom - faceButtonSize,
            faceButtonLeft + faceButtonSize * 3 + buttonGap,
            bottomRowBottom)

        // SELECT and START are 57-pixel squares on the top margin, each 10 pixels from the centre
        // line.
        buttonAreas[ButtonType.SELECT] = RectF(
            w / 2f - largeButtonSize * 0.6f - buttonGap,
            margin,
            w / 2f - buttonGap,
            margin + largeButtonSize * 0.6f)
        buttonAreas[ButtonType.START] = RectF(
            w / 2f + buttonGap,
            margin,
            w / 2f + largeButtonSize * 0.6f + buttonGap,
            margin + largeButtonSize * 0.6f)
    }

    /**
     * Only A, B, START and a small joystick. For size 95 the joystick radius is 85.5, its knob
     * radius is 38, and it is centred at x 145.5, halfway down the height.
     */
    private fun calculateMinimalLayout(
        w: Int, h: Int, margin: Float, largeButtonSize: Float, buttonGap: Float
    ) {
        // A and B share one row whose bottom is a full button height above the bottom margin, with
        // B left and A right of the centre line.
        val buttonBottom = h - margin - largeButtonSize

        buttonAreas[ButtonType.A] = RectF(
            w / 2f + buttonGap,
            buttonBottom - largeButtonSize,
            w / 2f + largeButtonSize + buttonGap,
            buttonBottom)
        buttonAreas[ButtonType.B] = RectF(
            w / 2f - largeButtonSize - buttonGap,
            buttonBottom - largeButtonSize,
            w / 2f - buttonGap,
            buttonBottom)

        // START is a 95-pixel square centred at the top.
        buttonAreas[ButtonType.START] = RectF(
            w / 2f - largeButtonSize / 2,
            margin,
            w / 2f + largeButtonSize / 2,
            margin + largeButtonSize)

        val joystickRadius = largeButtonSize * 0.9f
        joystickBaseRadius = joystickRadius
        joystickKnobRadius = largeButtonSize * 0.4f
        joystickCenterX = margin + joystickRadius + 20
        joystickCenterY = h / 2f
        joystickKnobX = joystickCenterX
        joystickKnobY = joystickCenterY
    }

    /**
     * Centres the joystick horizontally, places A and B to its right, START and SELECT at the top
     * centre, and L and R in the top corners.
     */
    private fun calculateTvBoxLayout(
        w: Int, h: Int, margin: Float, largeButtonSize: Float, shoulderWidth: Float, buttonGap: Float
    ) {
        val faceCenterX = w / 2f
        val faceCenterY = h - margin - largeButtonSize * 2
        val joystickRadius = largeButtonSize * 1.5f
        // A begins 30 pixels past the joystick's right edge, so the base circle (radius 142.5)
        // cannot overlap it.
        val faceLeft = faceCenterX + joystickRadius + buttonGap * 3

        joystickBaseRadius = joystickRadius
        joystickKnobRadius = largeButtonSize * 0.6f
        joystickCenterX = faceCenterX
        joystickCenterY = faceCenterY
        joystickKnobX = faceCenterX
        joystickKnobY = faceCenterY

        buttonAreas[ButtonType.A] = RectF(
            faceLeft,
            faceCenterY - largeButtonSize / 2f,
            faceLeft + largeButtonSize,
            faceCenterY + largeButtonSize / 2f)
        // B is one button plus gap to the right of A and raised by the same amount, making a
        // diagonal pair.
        buttonAreas[ButtonType.B] = RectF(
            faceLeft + largeButtonSize + buttonGap,
            faceCenterY - largeButtonSize / 2f - largeButtonSize - buttonGap,
            faceLeft + largeButtonSize * 2f + buttonGap,
            faceCenterY + largeButtonSize / 2f - largeButtonSize - buttonGap)

        // START is left of the centre line and SELECT right of it, both 80 pixels from the top.
        buttonAreas[ButtonType.START] = RectF(
            faceCenterX - largeButtonSize - buttonGap / 2,
            margin * 2,
            faceCenterX - buttonGap / 2,
            margin * 2 + largeButtonSize)
        buttonAreas[ButtonType.SELECT] = RectF(
            faceCenterX + buttonGap / 2,
            margin * 2,
            faceCenterX + largeButtonSize + buttonGap / 2,
            margin * 2 + largeButtonSize)

        // L and R are shoulderWidth by button-size blocks (120x95) in the top corners.
        buttonAreas[ButtonType.L] = RectF(
            margin,
            margin,
            margin + shoulderWidth,
            margin + largeButtonSize)
        buttonAreas[ButtonType.R] = RectF(
            w - margin - shoulderWidth,
            margin,
            w - margin,
            margin + largeButtonSize)
    }

    /**
     * Point-in-circle test against the base radius. With centre 203,877 and radius 133, a touch at
     * 300,900 is 99.7 pixels away and counts as inside.
     */
    private fun isInsideJoystick(x: Float, y: Float): Boolean {
        val dx = x - joystickCenterX
        val dy = y - joystickCenterY
        return sqrt(dx * dx + dy * dy) <= joystickBaseRadius
    }

    /**
     * Sends a release for every held button and then empties the set, so nothing stays pressed
     * after the last finger leaves or a cancel.
     */
    private fun releaseAllButtons() {
        for (button in pressedButtons) {
            sendButtonEvent(button, false, 0f, 0f)
        }
        pressedButtons.clear()
    }

    /**
     * Releases only the joystick directions. The remove result makes sure a release is sent only
     * for a direction that was really held.
     */
    private fun releaseDirectionalButtons() {
        listOf(ButtonType.UP, ButtonType.DOWN, ButtonType.LEFT, ButtonType.RIGHT).forEach { dir ->
            if (pressedButtons.remove(dir)) {
                sendButtonEvent(dir, false, 0f, 0f)
            }
        }
    }

    /**
     * Restores full visibility and view alpha before restarting, so a touch during the fade brings
     * the pad straight back.
     */
    private fun resetHideTimer() {
        hideTimer?.cancel()
        alpha = opacity
        visibility = VISIBLE
        startHideTimer()
    }

    /**
     * Returns the knob to the centre, frees the joystick for the next pointer, and releases any
     * direction it was holding.
     */
    private fun resetJoystick() {
        joystickKnobX = joystickCenterX
        joystickKnobY = joystickCenterY
        joystickActive = false
        joystickPointerId = -1
        releaseDirectionalButtons()
    }

    /**
     * Every press and release passes through here, so the callback sees all events in the order
     * they are generated.
     */
    private fun sendButtonEvent(button: ButtonType, pressed: Boolean, x: Float, y: Float) {
        val event = ButtonEvent(button, pressed, x, y)
        android.util.Log.d(
            TAG,
            "sendButtonEvent: $button, pressed=$pressed, callback=${onButtonEvent != null}",
        )
        onButtonEvent?.invoke(event)
    }

    /**
     * Counts down hideTimeout with a tick each second. Each tick scales the view alpha linearly
     * toward 0, and at the end the view is set GONE.
     */
    private fun startHideTimer() {
        hideTimer?.cancel()
        hideTimer =
            object : CountDownTimer(hideTimeout, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The fraction of time left. With 5000 ms, a tick with 1000 ms left gives 0.2,
                    // so alpha is 0.6 × 0.2 = 0.12.
                    val progress = millisUntilFinished.toFloat() / hideTimeout
                    alpha = opacity * progress
                }

                // A GONE view takes no touches, so only show (or a direct visibility change)
                // brings it back.
                override fun onFinish() {
                    visibility = GONE
                }
            }
        hideTimer?.start()
    }

    /**
     * Moves the knob under the finger, clamped to a ring, and turns the direction into digital
     * presses. Screen y grows downward, so negative angles point up.
     */
    private fun updateJoystickPosition(touchX: Float, touchY: Float) {
        val dx = touchX - joystickCenterX
        val dy = touchY - joystickCenterY
        val distance = sqrt(dx * dx + dy * dy)
        // The knob centre may travel up to half a knob radius short of the base edge. In the
        // classic preset that is 133 − 28.5 = 104.5 pixels.
        val maxKnobDistance = joystickBaseRadius - joystickKnobRadius * 0.5f

        // Inside the ring the knob follows the finger exactly. Beyond it the knob stays on the
        // ring along the same angle.
        if (distance <= maxKnobDistance) {
            joystickKnobX = touchX
            joystickKnobY = touchY
        } else {
            val angle = atan2(dy, dx)
            joystickKnobX = joystickCenterX + cos(angle) * maxKnobDistance
            joystickKnobY = joystickCenterY + sin(angle) * maxKnobDistance
        }

        // Distance as a fraction of the ring, capped at 1. For dx 50 and dy −80 the distance is
        // 94.3, which gives 0.90 against the 104.5 ring.
        val normalizedDist = (distance / maxKnobDistance).coerceIn(0f, 1f)

        // A dead zone of 0.2 × 104.5 ≈ 20.9 pixels from the centre, inside which all directions
        // are released.
        if (normalizedDist > joystickDeadzone) {
            val angle = Math.toDegrees(atan2(dy, dx).toDouble()).toFloat()

            val upPressed = pressedButtons.contains(ButtonType.UP)
            val downPressed = pressedButtons.contains(ButtonType.DOWN)
            val leftPressed = pressedButtons.contains(ButtonType.LEFT)
            val rightPressed = pressedButtons.contains(ButtonType.RIGHT)

            // Each direction covers an open 90° sector, so exactly one is active and a diagonal
            // never presses two. Angles exactly on ±45° or ±135° press none. The dx 50, dy −80
            // example gives about −58°, which is UP.
            val isUp = angle > -135f && angle < -45f
            val isDown = angle > 45f && angle < 135f
            val isLeft = angle > 135f || angle < -135f
            val isRight = angle > -45f && angle < 45f

            // Each direction is pressed on entering its sector and released on leaving it.
            // Comparing against the state read before the change keeps events to real transitions.
            if (isUp && !upPressed) {
                pressedButtons.add(ButtonType.UP)
                sendButtonEvent(ButtonType.UP, true, joystickKnobX, joystickKnobY)
            } else if (!isUp && upPressed) {
                pressedButtons.remove(ButtonType.UP)
                sendButtonEvent(ButtonType.UP, false, joystickKnobX, joystickKnobY)
            }

            if (isDown && !downPressed) {
                pressedButtons.add(ButtonType.DOWN)
                sendButtonEvent(ButtonType.DOWN, true, joystickKnobX, joystickKnobY)
            } else if (!isDown && downPressed) {
                pressedButtons.remove(ButtonType.DOWN)
                sendButtonEvent(ButtonType.DOWN, false, joystickKnobX, joystickKnobY)
            }

            if (isLeft && !leftPressed) {
                pressedButtons.add(ButtonType.LEFT)
                sendButtonEvent(ButtonType.LEFT, true, joystickKnobX, joystickKnobY)
            } else if (!isLeft && leftPressed) {
                pressedButtons.remove(ButtonType.LEFT)
                sendButtonEvent(ButtonType.LEFT, false, joystickKnobX, joystickKnobY)
            }

            if (isRight && !rightPressed) {
                pressedButtons.add(ButtonType.RIGHT)
                sendButtonEvent(ButtonType.RIGHT, true, joystickKnobX, joystickKnobY)
            } else if (!isRight && rightPressed) {
                pressedButtons.remove(ButtonType.RIGHT)
                sendButtonEvent(ButtonType.RIGHT, false, joystickKnobX, joystickKnobY)
            }
        } else {
            // Returning to the dead zone lets go of whatever direction was held.
            releaseDirectionalButtons()
        }
    }

    /**
     * opacity 0.6 gives 153 for every paint, and 107 for the joystick base through its 0.7 factor.
     * The view alpha set elsewhere is applied over these values.
     */
    private fun updatePaintAlpha() {
        val alphaValue = (opacity * 255).toInt()
        buttonPaint.alpha = alphaValue
        buttonPressedPaint.alpha = alphaValue
        borderPaint.alpha = alphaValue
        textPaint.alpha = alphaValue
        joystickBasePaint.alpha = (alphaValue * 0.7f).toInt()
        joystickKnobPaint.alpha = alphaValue
        joystickKnobPressedPaint.alpha = alphaValue
        joystickBorderPaint.alpha = alphaValue
    }

    /**
     * Makes the pad visible at full opacity and, with autoHide, restarts the fade countdown.
     */
    fun show() {
        visibility = VISIBLE
        alpha = opacity
        if (autoHide) resetHideTimer()
    }

    /**
     * Hides the pad at once and stops any running fade so it cannot change alpha afterward.
     */
    fun hide() {
        visibility = GONE
        hideTimer?.cancel()
    }

    /**
     * Registration is tied to attachment so the listener is never left on a view tree the view has
     * left.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Cancelling the timer here stops it from changing the alpha or visibility of a detached view.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
        hideTimer?.cancel()
    }

    /**
     * Draws the joystick first and the buttons over it, highlighting held buttons with the pressed
     * paint.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Fallback that builds the layout on first draw if none exists yet.
        if (width > 0 && height > 0 && joystickBaseRadius <= 0) {
            android.util.Log.d(TAG, "onDraw: forçando recálculo do layout")
            calculateLayout(width, height)
        }

        android.util.Log.d(
            TAG,
            "onDraw: joystickBaseRadius=$joystickBaseRadius, buttonAreas=${buttonAreas.size}, width=$width, height=$height",
        )

        canvas.drawColor(0)

        // Skipped while no joystick geometry exists. Draws the base, its outline, an inner ring at
        // 60% radius, the knob, its outline, and a highlight at 40% of the knob radius.
        if (joystickBaseRadius > 0) {
            canvas.drawCircle(
                joystickCenterX, joystickCenterY,
                joystickBaseRadius, joystickBasePaint,
            )

            canvas.drawCircle(
                joystickCenterX, joystickCenterY,
                joystickBaseRadius, joystickBorderPaint)

            val innerRingPaint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.argb(60, 255, 255, 255)
                    style = Paint.Style.STROKE
                    strokeWidth = 1f
                }
            canvas.drawCircle(
                joystickCenterX, joystickCenterY,
                joystickBaseRadius * 0.6f, innerRingPaint)

            // The knob turns to the pressed colour while a pointer owns the joystick.
            val knobPaint = if (joystickActive) joystickKnobPressedPaint else joystickKnobPaint
            canvas.drawCircle(
                joystickKnobX, joystickKnobY,
                joystickKnobRadius, knobPaint,
            )

            canvas.drawCircle(
                joystickKnobX, joystickKnobY,
                joystickKnobRadius, joystickBorderPaint)

            val highlightPaint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.argb(100, 255, 255, 255)
                    style = Paint.Style.FILL
                }
            canvas.drawCircle(
                joystickKnobX, joystickKnobY,
                joystickKnobRadius * 0.4f, highlightPaint)
        }

        // Shape depends on the button type. Face buttons are circles whose diameter is the
        // rectangle width, and the rest are rounded rectangles.
        buttonAreas.forEach { (type, rect) ->
            val paint = if (pressedButtons.contains(type)) buttonPressedPaint else buttonPaint

            when (type) {
                ButtonType.A,
                ButtonType.B,
                ButtonType.X,
                ButtonType.Y -> {
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint)
                    canvas.drawCircle(
                        rect.centerX(),
                        rect.centerY(),
                        rect.width() / 2,
                        borderPaint)
                }
                ButtonType.UP,
                ButtonType.DOWN,
                ButtonType.LEFT,
                ButtonType.RIGHT -> {
                    canvas.drawRoundRect(rect, 8f, 8f, paint)
                    canvas.drawRoundRect(rect, 8f, 8f, borderPaint)
                }
                // Drawn as a dark circle with a thicker outline and an inner dot of a quarter of
                // the width. The copies keep the shared paints unchanged.
                ButtonType.L3,
                ButtonType.R3 -> {
                    val stickButtonPaint =
                        Paint(paint).apply {
                            color = Color.argb(120, 40, 40, 40)
                        }
                    val stickBorderPaint =
                        Paint(borderPaint).apply {
                            strokeWidth = 3f
                        }
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, stickButtonPaint)
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, stickBorderPaint)
                    val circlePaint =
                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = Color.argb(180, 60, 60, 60)
                            style = Paint.Style.FILL
                        }
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 4, circlePaint)
                }
                else -> {
                    canvas.drawRoundRect(rect, 12f, 12f, paint)
                    canvas.drawRoundRect(rect, 12f, 12f, borderPaint)
                }
            }

            // Labels are centred horizontally through textAlign. Shifting the baseline down by a
            // third of the text size centres them vertically by eye.
            if (showLabels) {
                val label =
                    when (type) {
                        ButtonType.UP -> "▲"
                        ButtonType.DOWN -> "▼"
                        ButtonType.LEFT -> "◀"
                        ButtonType.RIGHT -> "▶"
                        ButtonType.A -> "○"
                        ButtonType.B -> "✕"
                        ButtonType.X -> "△"
                        ButtonType.Y -> "□"
                        ButtonType.L -> "L"
                        ButtonType.R -> "R"
                        ButtonType.L2 -> "L2"
                        ButtonType.R2 -> "R2"
                        ButtonType.L3,
                        ButtonType.R3 -> ""
                        ButtonType.START -> "START"
                        ButtonType.SELECT -> "SELECT"
                        ButtonType.MENU -> "☰"
                        ButtonType.BACK -> "←"
                    }

                // START and SELECT get smaller text so their longer words fit the narrow
                // rectangles.
                val textSize = when (type) {
                    ButtonType.START, ButtonType.SELECT -> 18f
                    else -> 32f
                }
                textPaint.textSize = textSize
                canvas.drawText(label, rect.centerX(), rect.centerY() + textPaint.textSize / 3, textPaint)
            }
        }
    }

    /**
     * Each size change rebuilds all geometry, because every preset places buttons relative to the
     * width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        android.util.Log.d(
            TAG, "onSizeChanged: w=$w, h=$h, oldw=$oldw, oldh=$oldh")
        calculateLayout(w, h)
    }

    /**
     * Handles multi-touch by pointer id. Downs claim the joystick or press buttons, moves track
     * the joystick and slide across buttons, and ups release. Every event is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        android.util.Log.d(
            TAG,
            "onTouchEvent: action=${event.actionMasked}, x=${event.x}, y=${event.y}, buttonAreas=${buttonAreas.size}",
        )
        // actionMasked removes the pointer index bits, so primary and secondary fingers are
        // handled by the same branch.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.actionIndex
                val x = event.getX(index)
                val y = event.getY(index)
                val pointerId = event.getPointerId(index)

                // The joystick goes to the first pointer landing in its circle. A second finger
                // there is hit-tested against the buttons instead.
                if (isInsideJoystick(x, y) && joystickPointerId == -1) {
                    joystickPointerId = pointerId
                    joystickActive = true
                    updateJoystickPosition(x, y)
                } else {
                    // Presses every rectangle that contains the point, so overlapping rectangles
                    // press together. add prevents a second press event for a button already held
                    // by another finger.
                    buttonAreas.forEach { (type, rect) ->
                        if (rect.contains(x, y)) {
                            android.util.Log.d(TAG, "Botão tocado: $type")
                            if (pressedButtons.add(type)) {
                                sendButtonEvent(type, true, x, y)
                            }
                        }
                    }
                }

                // Any touch restarts the fade countdown while autoHide is on.
                if (autoHide) resetHideTimer()
                invalidate()
                return true
            }

            // A move event carries every active pointer, so the joystick and the held buttons are
            // all rebuilt from the current positions.
            MotionEvent.ACTION_MOVE -> {
                // Only the pointer that owns the joystick steers it.
                for (i in 0 until event.pointerCount) {
                    if (event.getPointerId(i) == joystickPointerId) {
                        updateJoystickPosition(event.getX(i), event.getY(i))
                        break
                    }
                }

                // Collects the buttons under the other pointers. Sliding onto a button presses it
                // without lifting the finger.
                val newlyPressed = mutableSetOf<ButtonType>()
                for (i in 0 until event.pointerCount) {
                    val x = event.getX(i)
                    val y = event.getY(i)
                    val pointerId = event.getPointerId(i)

                    // The joystick pointer is skipped so dragging the stick over a rectangle does
                    // not press that button.
                    if (pointerId == joystickPointerId) continue

                    buttonAreas.forEach { (type, rect) ->
                        if (rect.contains(x, y)) {
                            newlyPressed.add(type)
                            if (pressedButtons.add(type)) {
                                sendButtonEvent(type, true, x, y)
                            }
                        }
                    }
                }

                // Held buttons that no pointer covers any more are released, such as after sliding
                // off. Directions are excluded because only the joystick code manages them.
                val toRemove =
                    pressedButtons.filter { type ->
                        type !in newlyPressed &&
                                type != ButtonType.UP &&
                                type != ButtonType.DOWN &&
                                type != ButtonType.LEFT &&
                                type != ButtonType.RIGHT
                    }
                for (type in toRemove) {
                    pressedButtons.remove(type)
                    sendButtonEvent(type, false, 0f, 0f)
                }

                if (autoHide) resetHideTimer()
                invalidate()
                return true
            }

            // All three endings share one path. actionIndex points at the pointer leaving.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL -> {
                val index = event.actionIndex
                val pointerId = event.getPointerId(index)
                val x = event.getX(index)
                val y = event.getY(index)

                // When the finger steering the joystick lifts, the stick recentres and its
                // direction is released.
                if (pointerId == joystickPointerId) {
                    resetJoystick()
                }

                // pointerCount == 1 means the last pointer is leaving; together with any cancel,
                // every held button and the joystick are released. With more pointers, only
                // buttons whose rect holds the lifted pointer are released.
                if (event.pointerCount == 1 || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    releaseAllButtons()
                    resetJoystick()
                } else {
                    // Releases only buttons under the lifted point, so buttons held by remaining
                    // fingers stay pressed.
                    buttonAreas.forEach { (type, rect) ->
                        if (rect.contains(x, y)) {
                            if (pressedButtons.remove(type)) {
                                sendButtonEvent(type, false, x, y)
                            }
                        }
                    }
                }

                // After the touch ends, the fade starts from full length.
                if (autoHide) startHideTimer()
                invalidate()
                return true
            }
        }

        // Other actions, such as hover or outside events, are also consumed and trigger a redraw.
        invalidate()
        return true
    }
}
