/*
 * Builds an AnimSet, applies the configuration lambda, then calls addListener.
 */
package taylor.com.animation_dsl

fun animSet(creation: AnimSet.() -> Unit): AnimSet {
    return AnimSet().also {
        it.creation()
        it.addListener()
    }
}
