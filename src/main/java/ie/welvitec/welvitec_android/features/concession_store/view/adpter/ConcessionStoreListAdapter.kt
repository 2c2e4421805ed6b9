/*
 * Shows one row per concession store, each with its name and an image loaded by Glide. The rows
 * come from a list fixed at construction and never changed here, so the item count stays constant.
 */
package ie.welvitec.welvitec_android.features.concession_store.view.adpter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ie.welvitec.welvitec_android.R
import ie.welvitec.welvitec_android.dao.model.ConcessionStore

/** The concession stores of a restaurant; a tap on a row hands on the store's id. */
class ConcessionStoreListAdapter(
    private val stores: List<ConcessionStore>,
    private val onStoreClick: (String) -> Unit
) : RecyclerView.Adapter<ConcessionStoreListAdapter.ViewHolder>() {

    /**
     * Looks up both views once per holder; the !! throws if the row layout lacks either ID.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.concession_store_image)!!
        val name = view.findViewById<TextView>(R.id.concession_store_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_concession_store, parent, false)
    )

    override fun getItemCount() = stores.size

    /**
     * The click listener is set again on every bind, so a recycled holder reports the id of the
     * store it now shows, not one it showed earlier.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = stores[position]
        holder.name.text = store.name
        Glide.with(holder.image).load(store.imageUrl).into(holder.image)
        holder.itemView.setOnClickListener { onStoreClick(store.id) }
    }
}
