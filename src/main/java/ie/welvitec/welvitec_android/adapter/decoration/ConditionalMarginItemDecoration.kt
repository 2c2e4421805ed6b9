/*
 * Adds a top offset to the rows the predicate picks by adapter position, with no offset on the
 * other sides.
 */
package ie.welvitec.welvitec_android.adapter.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** A top margin on the positions the predicate accepts. */
class ConditionalMarginItemDecoration(private val predicate: (Int) -> Boolean) : RecyclerView.ItemDecoration() {
    /**
     * Holds the margin in pixels; it stays 0 until setMarginTopResource is called.
     */
    private var marginTop = 0

    fun setMarginTopResource(context: Context, @DimenRes resId: Int) {
        marginTop = context.resources.getDimensionPixelSize(resId)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows without an adapter position, such as one being removed, get no margin, and the
        // predicate is never asked about them.
        outRect.set(0, if (position != RecyclerView.NO_POSITION && predicate(position)) marginTop else 0, 0, 0)
    }
}
