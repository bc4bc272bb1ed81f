/*
 * Binds each PointItem to a row inflated from item_point, showing its profile name. getItemCount
 * and onBindViewHolder read the list at call time, so the screen's edits show once the adapter is
 * notified.
 */
package point

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welriro.fastproxy.R

/**
 * Shows each server's name; the list is the model's own, changed in place by the screen.
 */
class PointAdapter(private val points: ArrayList<PointItem>) : RecyclerView.Adapter<PointAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.pointItemName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_point, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // An item with no profile gets null text, which the TextView shows as empty.
        holder.name.text = points[position].itemProfile?.name
    }

    override fun getItemCount() = points.size
}
