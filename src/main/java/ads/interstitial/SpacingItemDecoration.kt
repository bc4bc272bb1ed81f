/*
 * Adds spacing around RecyclerView items so that columns share the gaps evenly. Each item gets a
 * left and right share from its span index, and a top offset unless it is in the first row. Grids
 * take span size, index and row from their span lookup, and staggered grids take the span index
 * from layout params. Other layouts use span index 0.
 */
package ads.interstitial

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
        var spanCount: Int = 1
        var startPosition: Int = 0
        /**
         * This is the number of trailing items left without offsets. With 10 items and the default
         * of 1, position 9 is skipped and positions 0 to 8 are spaced.
         */
        var bottomSkip: Int = 1
        /**
         * At -1 the whole first row goes without a top offset. Any other value leaves only the
         * first item after startPosition without one.
         */
        var topSkip: Int = -1
        val vertical: Boolean = false

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount: Int = state.itemCount
            val lastPosition: Int = itemCount - 1
            val position: Int = parent.getChildAdapterPosition(view)
            // Only items between startPosition and the last bottomSkip items get offsets
            if (startPosition > position || position > lastPosition - bottomSkip) {
                // RecyclerView zeroes outRect before calling, so skipped items get no spacing at
                // all.
                return
            }
            val layoutManager = parent.layoutManager
            var spanGroupIndex: Int
            var spanIndex: Int
            val childPosition: Int
            var totalSpanCount: Int
            if (layoutManager is GridLayoutManager) {
                val spanSize: Int = layoutManager.spanSizeLookup.getSpanSize(position)
                // Span size scales the columns down. For example, 4 spans with an item of span
                // size 2 gives spanCount 2, and a span index of 2 becomes column 1.
                spanCount = layoutManager.spanCount / spanSize
                totalSpanCount = layoutManager.spanCount
                spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, totalSpanCount) - startPosition
                spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, totalSpanCount) / spanSize
            } else if (layoutManager is StaggeredGridLayoutManager) {
                val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                spanCount = layoutManager.spanCount
                spanIndex = layoutParams.spanIndex
                spanGroupIndex = -1
            } else {
                // The last known spanCount is kept for other layout managers; a plain list keeps one column
                spanGroupIndex = -1
                spanIndex = 0
            }
            childPosition = position - startPosition
            if (vertical) {
                outRect.left = spacing - spanIndex * spacing / spanCount
                outRect.right = (spanIndex + 1) * spacing / spanCount
                if (spanGroupIndex > -1) {
                    if (spanGroupIndex < 1 && childPosition < spanCount) {
                        outRect.top = spacing
                    }
                } else if (topSkip == -1 || childPosition < topSkip) {
                    if (childPosition < spanCount) {
                        outRect.top = spacing
                    }
                }
                outRect.bottom = spacing
            } else {
                // Each item gets spacing*(spanCount-1)/spanCount in total, and neighbours add up
                // to one gap. Spacing 30 with 3 columns gives left/right of 0/20, 10/10 and 20/0.
                outRect.left = spanIndex * spacing / spanCount
                outRect.right = spacing - (spanIndex + 1) * spacing / spanCount
                if (spanGroupIndex <= -1) {
                    // Returning here keeps the left and right offsets set above and leaves only
                    // the top at zero.
                    if ((childPosition < spanCount || childPosition == 0) && (topSkip == -1 || childPosition == 0)) {
                        return
                    }
                    outRect.top = spacing
                } else if (spanGroupIndex < 1) {
                    return
                } else {
                    outRect.top = spacing
                }
            }
        }
    }
