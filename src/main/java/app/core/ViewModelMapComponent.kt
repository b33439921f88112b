package app.core

import androidx.lifecycle.ViewModel
import javax.inject.Provider

/** A component that maps view model class names to their providers. */
abstract class ViewModelMapComponent {
    abstract fun getHiltViewModelMap(): Map<String, Provider<ViewModel>>
}
