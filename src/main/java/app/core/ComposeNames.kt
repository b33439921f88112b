package app.core

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import com.torbevio.cbplayer.CBPlayerApp

/*
 * The names the navigation bodies give to Compose, lifecycle and navigation APIs.
 */

typealias DefaultExtrasOwner = HasDefaultViewModelProviderFactory
typealias BackStackEntry = NavBackStackEntry
typealias AppNavController = NavigationController

/** The entry's arguments, as the bodies read them. */
fun NavBackStackEntry.arguments(): Bundle? = arguments

/** `CreationExtras.Empty`. */
object EmptyExtras {
    val INSTANCE: CreationExtras = CreationExtras.Empty
}

object Alignments {
    val boxDefault: Alignment = Alignment.TopStart
}

/** The [NavHostController] the navigation bodies hold; [NavigationController] is the one the app makes. */
abstract class Navigator(context: Context) : NavHostController(context)

/** A [NavHostController] with the calls the navigation bodies make on it. */
open class NavigationController(context: Context) : Navigator(context) {
    fun currentEntry(): NavBackStackEntry? = currentBackStackEntry

    companion object {
        /** `controller.navigate(route)`; the mask of the compiled default-arguments call is not needed. */
        @JvmStatic
        fun navigate(controller: NavController, route: String, options: NavOptions?, mask: Int) = controller.navigate(route, options)
    }
}

/** rememberNavController() made as a [NavigationController], the controller the navigation bodies hold. */
@Composable
fun rememberAppNavController(): NavigationController {
    val context = LocalContext.current
    return remember {
        NavigationController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            navigatorProvider.addNavigator(DialogNavigator())
        }
    }
}

/**
 * The view-model factory the destinations use: it serves each view model from the app's
 * [ViewModelMapProvider], built for the destination's saved state.
 */
object ViewModelFactories {
    @JvmStatic fun create(owner: ViewModelStoreOwner, composer: Composer): ViewModelProvider.Factory = MapFactory
    @JvmStatic fun createFactory(owner: ViewModelStoreOwner?, composer: Composer): ViewModelProvider.Factory = MapFactory

    private object MapFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val component = (extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as CBPlayerApp).component
            val provider: ViewModelMapComponent =
                ViewModelMapProvider(component, component.retainedComponent, ComponentOwner(extras.createSavedStateHandle()))
            @Suppress("UNCHECKED_CAST")
            return provider.getHiltViewModelMap()[modelClass.name]!!.get() as T
        }
    }
}

/** `Modifier.size(size.dp)`, which Java cannot call by its compiled name. */
object Sizes {
    @JvmStatic fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
}
