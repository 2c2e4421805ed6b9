/*
 * Lets a list choose, per position, whether a material divider follows a row: shouldDrawDivider
 * hands each position to the predicate and ignores the adapter. setDividerInsetResource sets the
 * start and end insets from one dimension resource.
 */
package ie.welvitec.welvitec_android.adapter.decoration

import android.content.Context
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.divider.MaterialDividerItemDecoration

/** A material divider drawn only below the positions the predicate accepts. */
class ConditionalDividerItemDecoration(
    context: Context,
    orientation: Int,
    private val predicate: (Int) -> Boolean
) : MaterialDividerItemDecoration(context, orientation) {
    fun setDividerInsetResource(context: Context, @DimenRes resId: Int) {
        setDividerInsetStartResource(context, resId)
        setDividerInsetEndResource(context, resId)
    }

    override fun shouldDrawDivider(position: Int, adapter: RecyclerView.Adapter<*>?): Boolean = predicate(position)
}
