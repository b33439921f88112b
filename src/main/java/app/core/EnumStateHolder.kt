package app.core

import androidx.compose.runtime.mutableStateOf

class EnumStateHolder(
    val source: FrameLoop,
    var listener: Placement,
) : StateSegment {

    val state = mutableStateOf(PackedSize(0L))
    val cache = mutableMapOf<Any, Any>()

    override fun firstValue(): Any? = source.currentSegment().firstValue()

    override fun secondValue(): Any? = source.currentSegment().secondValue()

    /**
     * Both values are read fresh from the source's current segment on every call, and both must
     * match.
     */
    override fun matches(
        firstValue: Enum<*>,
        secondValue: Enum<*>
    ): Boolean =
        firstValue == this.firstValue() && secondValue == this.secondValue()

}
