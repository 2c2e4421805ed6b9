/*
 * Reserves a strip below each row and paints it in one colour. The strip's height is converted
 * from dp to whole pixels.
 */
package ie.welvitec.welvitec_android.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/** A line of the given colour and height (dp) below each row. */
class SeparatorDecoration(context: Context, color: Int, heightDp: Float) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    /**
     * Rounds up, so any non-zero height gives at least one pixel. For example, 0.5 dp at density
     * 1.5 is 0.75 px, drawn as 1.
     */
    private val height = ceil(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.resources.displayMetrics)
    ).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Fills the gap that getItemOffsets left, from the row's bottom edge down by height.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
