package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/*
 * The names the files give to Kotlin standard-library functions (most of them R8's outlined or
 * renamed copies): each hands on to the library.
 */

object StringUtils {
    @JvmStatic fun isBlank(s: CharSequence): Boolean = s.isBlank()
}

/** [StringUtils] as CoroutineTaskLambda names it. */
object StringChecks {
    @JvmStatic fun isBlank(s: CharSequence): Boolean = StringUtils.isBlank(s)
}

object NumberUtils {
    @JvmStatic fun toLongOrNull(s: String): Long? = s.toLongOrNull()
}

object CharSequenceUtils {
    @JvmStatic fun trim(s: CharSequence): CharSequence = s.trim()
}

object TextSearch {
    @JvmStatic fun contains(s: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = s.contains(other, ignoreCase)
}

object ErrorMessages {
    /** `sb.append(e.message).toString()`, the outlined end of a string template. */
    @JvmStatic fun appendMessage(e: Throwable, sb: StringBuilder): String = sb.append(e.message).toString()
}

object Templates {
    @JvmStatic fun describe(sb: StringBuilder, value: Boolean, end: Char): String = sb.append(value).append(end).toString()
    @JvmStatic fun describeFloat(sb: StringBuilder, value: Float, end: Char): String = sb.append(value).append(end).toString()
}

object HashHelper {
    /** The outlined step of a data class hashCode: `(hash + s.hashCode()) * multiplier`. */
    @JvmStatic fun combine(hash: Int, multiplier: Int, s: String?): Int = (hash + s.hashCode()) * multiplier
}

object ListUtils {
    @JvmStatic fun <T> listOf(vararg elements: T): List<T> = kotlin.collections.listOf(*elements)
    @JvmStatic fun plus(list: Collection<Any?>, elements: Iterable<Any?>): ArrayList<Any?> = ArrayList(list + elements)
    @JvmStatic fun last(list: List<Any?>): Any? = list.last()
    @JvmStatic fun toSet(elements: Iterable<Any?>): Set<Any?> = elements.toSet()
}

/** [ListUtils] under the name SeriesStateCollector and RowColumnPlacement use. */
object CollectionUtils {
    @JvmStatic fun plus(list: Collection<Any?>, elements: Iterable<Any?>): ArrayList<Any?> = ListUtils.plus(list, elements)
    @JvmStatic fun first(list: List<Any?>): Any? = list.first()
    @JvmStatic fun lastIndex(list: List<Any?>): Int = list.lastIndex
}

/** `emptyList()`. */
object EmptyListHolder {
    @JvmField val INSTANCE: List<Nothing> = emptyList()
    @JvmField val EMPTY: List<Nothing> = INSTANCE
}

/** `list.asSequence()`; the int is the merged lambda's case. */
class IterableSequence(elements: Iterable<Any?>, kind: Int) : Sequence<Any?> by elements.asSequence()

object SequenceOps {
    @JvmStatic fun filter(sequence: Sequence<Any?>, predicate: (Any?) -> Boolean): Sequence<Any?> = sequence.filter(predicate)
    @JvmStatic fun toMutableList(sequence: Sequence<Any?>): ArrayList<Any?> = sequence.toCollection(ArrayList())
}

object EqualityHelper {
    @JvmStatic fun areEqual(a: Any?, b: Any?): Boolean = a == b
    @JvmStatic fun createScope(context: CoroutineContext): LaunchScope = ScopeOwner(CoroutineScope(context).coroutineContext)
    @JvmStatic val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
}

/** [EqualityHelper] as CoroutineTaskLambda names it. */
object Equality {
    @JvmStatic fun areEqual(a: Any?, b: Any?): Boolean = EqualityHelper.areEqual(a, b)
}

/** kotlin.NoWhenBranchMatchedException. */
class UnknownStepException : NoWhenBranchMatchedException()

