/*
 * Replaces LinearLayoutManager's smooth scroll with a LinearSmoothScroller that snaps vertically
 * to start; all other layout behaviour is inherited unchanged.
 */
package ie.welvitec.welvitec_android.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** Smooth scrolls that stop with the target row at the top of the list. */
class LinearLayoutManagerWithSmoothScroller(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // The default preference depends on the scroll direction, so a downward scroll would
            // stop with the row at the bottom.
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
