/*
 * Mutable slide item data: image, route, loop count and four radii, each defaulting to empty or
 * zero.
 */
package zenmeto.com.slot

class ImageModuleSlideModeChildViewModel(
    var image: String = "",
    var route: String = "",
    var loops: Int = 0,
    var leftRadius: Float = 0f,
    var topRadius: Float = 0f,
    var rightRadius: Float = 0f,
    var bottomRadius: Float = 0f
)
