package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * An implementation of [ViewModelProvider.Factory] that allows passing
 * [initializers] for creating view models.
 */
class InitializerViewModelFactory(
    private vararg val initializers: Initializer<*>,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // The last initializer registered for the class wins
        initializers.forEach {
            // Matches by exact class equality, so an initializer for a superclass or subclass
            // never applies. Every matching initializer is invoked.
            if (it.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = it.initializer.invoke(extras) as? T
            }
        }
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
