package app.core

/** The post-login loading's steps, in the order the screen shows them. */
enum class LoadingStep { LIVE_TV, MOVIES, SERIES, PREPARING_USE }

typealias PostLoginStep = LoadingStep

data class LoadingStepItem(
    val kind: LoadingStep,
    val title: String,
    val count: String,
    val done: Boolean,
    val active: Boolean
)

/** How far the catalog load is: the counts in the stores, and which lists are still loading. */
data class LoadingProgress(
    @JvmField val channelCount: Int,
    @JvmField val movieCount: Int,
    @JvmField val seriesCount: Int,
    val liveTvLoading: Boolean,
    val movieLoading: Boolean,
    val seriesLoading: Boolean
)

/** The panel has no content for the account: the post-login loading falls back to the live catalog. */
class ContentUnavailableException(message: String? = null) : Exception(message)

/** The state at the start of a load: "Preparando conteúdo...", loading, with [steps]. */
fun PostLoginLoadingState(steps: List<LoadingStepItem> = emptyList()): PostLoginLoadingState = PostLoginLoadingState(steps, 4)

val PostLoginLoadingState.statusMessage: String get() = message

val PostLoginLoadingState.isCompleted: Boolean get() = isDone

@Suppress("UNCHECKED_CAST")
val PostLoginLoadingState.stepItems: List<LoadingStepItem> get() = steps as List<LoadingStepItem>

fun PostLoginLoadingState.copy(
    backgroundUrl: String? = this.backgroundUrl,
    logoUrl: String? = this.logoUrl,
    statusMessage: String = message,
    isLoading: Boolean = this.isLoading,
    errorMessage: String? = this.errorMessage,
    navigateToLogin: Boolean = this.navigateToLogin,
    isCompleted: Boolean = isDone,
    steps: List<LoadingStepItem> = stepItems,
    isFallbackMode: Boolean = this.isFallbackMode,
    nextRoute: String? = this.nextRoute
) = PostLoginLoadingState(backgroundUrl, logoUrl, statusMessage, isLoading, errorMessage, navigateToLogin, isCompleted, steps, isFallbackMode, nextRoute)
