package viewmodel

import androidx.lifecycle.ViewModel

/**
 * Construction information for a [ViewModel] at runtime
 *
 * @param T the type of ViewModel
 * @param clazz class of the [ViewModel] to be created
 * @param initializer lambda expression used to create and initialize the ViewModel
 */
class Initializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T,
)
