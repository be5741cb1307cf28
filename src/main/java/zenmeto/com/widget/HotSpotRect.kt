/*
 * Describes one tappable region: its original edges, an optional tint color, a route string and
 * the RectF used for hit-testing and drawing. The RectF starts from the edges and is transformed
 * in place by the matrix, once at construction and again on each setMatrixAndMapRect call. The
 * edge properties keep their untransformed values.
 */
package zenmeto.com.widget

import android.graphics.Matrix
import android.graphics.RectF

class HotSpotRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val color: Int?,
    val route: String,
    var matrix: Matrix? = null
) {

    var rect = android.graphics.RectF(left, top, right, bottom)

    init {
        // mapRect writes the transformed bounds back into rect, so a scale of 2 turns
        // (10,10,20,20) into (20,20,40,40).
        matrix?.mapRect(rect)
    }

    fun setMatrixAndMapRect(newMatrix: Matrix?) {
        // A null argument is ignored, and the old matrix and rect stay as they were.
        newMatrix?.let {
            matrix = newMatrix
            // The rect mapped here already reflects earlier matrices, so two calls that each scale
            // by 2 leave it 4 times its original size.
            matrix?.mapRect(rect)
        }
    }

    override fun toString(): String {
        return "HotSpotRect(left=$left, top=$top, right=$right, bottom=$bottom, color=$color, route='$route', matrix=$matrix, rect=$rect)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HotSpotRect

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false
        if (color != other.color) return false
        if (route != other.route) return false
        if (matrix != other.matrix) return false
        // rect and matrix are mutable and take part in equality, so a mapped instance stops
        // equaling one with the same edges that was left unmapped.
        if (rect != other.rect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        result = 31 * result + (color ?: 0)
        result = 31 * result + route.hashCode()
        result = 31 * result + (matrix?.hashCode() ?: 0)
        result = 31 * result + rect.hashCode()
        return result
    }
}
