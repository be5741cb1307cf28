package kotlinx.coroutines.selects

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Calls [select] in a loop until one of its clauses returns `false`. The receiver of the [builder] block is
 * a [SelectBuilder] that exposes all the clauses of this [select]. This method only allows
 * clauses that return [Boolean]. The value returned by the selected clause decides whether the loop
 * continues.
 *
 * **This API is experimental.** It may be changed in the future updates.
 */
@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(
    crossinline builder: SelectBuilder<Boolean>.() -> Unit
) {
    // Each pass builds a fresh select, so every clause is registered again.
    while (true) {
        // Code from selects is inlined to avoid allocating a closure to store the `crossinline` function
        val select = select(builder)
        // A clause returning true runs another round; false ends the loop.
        if (!select) break;
    }
}
