@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class)

package app.core

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.unit.IntOffset
import androidx.datastore.core.DataStore
import androidx.lifecycle.ViewModelProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okio.Buffer

/*
 * The names the files copied from libraries (ContextScope, LazyValueHolder, MutableSharedStream,
 * SlideTransition, FileUtils, DualOutputStream, ToggleHandler, ViewModelFactory, MediaBody, ShadowStyle, ...)
 * give to the libraries' public APIs: each hands on to the library.
 */

/** A [CoroutineContext] (ContextScope). */
interface ScopeContext : CoroutineContext

/** A [DataStore], the instance LazyValueHolder keeps. */
interface LazyValue : DataStore<Any?>

/** [SharedFlow] and [FlowCollector], as MutableSharedStream extends them. */
interface SharedStream : SharedFlow<Any?>
interface StreamCollector : FlowCollector<Any?>

/** Compose animation's [FiniteAnimationSpec] of an [IntOffset] (SlideTransition). */
interface OffsetAnimationSpec : FiniteAnimationSpec<IntOffset>

/** [Modifier.Node] and [SemanticsModifierNode], as ToggleHandler and NoOpNestedScrollConnection extend them. */
abstract class AbstractToggle : Modifier.Node()
interface EventListener : SemanticsModifierNode

/** A [Modifier] (EmptyModifier). */
interface ModifierElement : Modifier

/** lifecycle's [ViewModelProvider.Factory] (ViewModelFactory). */
interface ViewModelProviderFactory : ViewModelProvider.Factory

/** OkHttp's [ResponseBody] (MediaBody). */
abstract class HttpResponseBody : ResponseBody()

object MediaTypeParser {
    /** `header.toMediaType()`: throws IllegalArgumentException when the header is not a media type. */
    @JvmStatic fun parse(header: String): MediaType = header.toMediaType()
}

/** `indexOf(char, startIndex)` and `lastIndex` of a string; the mask of the compiled default-arguments call is not needed. */
object StringSearch {
    @JvmStatic fun indexOf(s: CharSequence, c: Char, startIndex: Int, mask: Int): Int = s.indexOf(c, startIndex)
    @JvmStatic fun lastIndex(s: CharSequence): Int = s.lastIndex
}

/** An okio [Buffer] as DualOutputStream writes into it. */
class SegmentBuffer(@JvmField val buffer: Buffer = Buffer()) {
    fun writeByte(b: Int) {
        buffer.writeByte(b)
    }

    fun write(source: ByteArray, offset: Int, byteCount: Int) {
        buffer.write(source, offset, byteCount)
    }

    override fun toString(): String = buffer.toString()
}

/** `Color(argb).value`, a [Color] packed as compiled code passes it (ShadowStyle). */
object ColorFactory {
    @JvmStatic fun fromLong(argb: Long): Long = Color(argb).value.toLong()
}

/** [Offset]'s zero, equality, hash and text, taking and giving the packed long that compiled Java code holds (OffsetValue). */
object OffsetValues {
    @JvmStatic @JvmName("zero") fun zero(): Offset = Offset.Zero
    @JvmStatic @JvmName("offsetEquals") fun offsetEquals(a: Offset, b: Offset): Boolean = a == b
    @JvmStatic @JvmName("offsetHash") fun offsetHash(offset: Offset): Int = offset.hashCode()
    @JvmStatic @JvmName("offsetToString") fun offsetToString(offset: Offset): String = offset.toString()
}
