package app.core

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

class FlippablePainter(root: PainterRoot) : BasePainter() {
        var drawStyle: PainterFilter? = null
        val sizeState = mutableStateOf(PackedSize.ZERO)
        val rtlFlag = mutableStateOf(false)
        val delegate = PainterDelegate(root).apply { invalidateCallback = PainterCallback(this@FlippablePainter, 4) }

        val frameIndex = mutableIntStateOf(0)
        var alpha: Float = 1f
        var lastFrame = -1

        override fun applyDrawStyle(drawStyle: PainterFilter) {
            this.drawStyle = drawStyle
        }

        override fun intrinsicSize(): Long = sizeState.value.packedValue

        override fun onDraw(scope: PainterScope) {
            val canvasScope = scope.canvasScope
            // An explicitly applied draw style overrides the delegate's default.
            val style = drawStyle ?: delegate.defaultDrawStyle.value
            // Mirroring happens only when rtlFlag is set and the layout is right-to-left.
            if (rtlFlag.value && scope.layoutDirection == LayoutDirectionKind.Rtl) {
                // mirror horizontally around the center, then restore canvas and size
                val center = canvasScope.center()
                val context = canvasScope.drawContext
                // The size is saved separately, because canvas restore undoes only the transform.
                val previousSize = context.size()
                context.canvas().save()
                context.transform.scale(-1f, 1f, center)
                delegate.draw(scope, alpha, style)
                context.canvas().restore()
                context.setSize(previousSize)
            } else {
                delegate.draw(scope, alpha, style)
            }
            // Records which frame index was last drawn.
            lastFrame = frameIndex.intValue
        }

        override fun applyAlpha(value: Float) {
            alpha = value
        }
    }
