package ads.interstitial

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
        var spanCount: Int = 1
        var startPosition: Int = 0
        var bottomSkip: Int = 1
        var topSkip: Int = -1
        val vertical: Boolean = false

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount: Int = state.itemCount
            val childViewHolder: Int = itemCount - 1
            val x: Int = parent.getChildAdapterPosition(view)
            // Only items between startPosition and the last bottomSkip items get offsets
            if (startPosition > x || x > childViewHolder - bottomSkip) {
                return
            }
            val layoutManager = parent.layoutManager
            var spanGroupIndex: Int
            var spanIndex: Int
            val childPosition: Int
            var topSkipNum: Int
            if (layoutManager is GridLayoutManager) {
                val gridLayoutManager = layoutManager as GridLayoutManager
                val spanSizeLookup: Int = gridLayoutManager.spanSizeLookup.getSpanSize(x)
                // Dividing by the item's span size treats wide items as a smaller grid; a span
                // size larger than the grid's spanCount gives zero here and later divisions fail.
                spanCount = gridLayoutManager.spanCount / spanSizeLookup
                topSkipNum = gridLayoutManager.spanCount
                val spanGroupIndexSize: Int = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(x, topSkipNum)
                spanGroupIndex = spanGroupIndexSize - startPosition
                spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(x, topSkipNum) / spanSizeLookup
            } else if (layoutManager is StaggeredGridLayoutManager) {
                val spanIndex2 = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val layoutParam: StaggeredGridLayoutManager = layoutManager as StaggeredGridLayoutManager
                spanCount = layoutParam.spanCount
                spanIndex = spanIndex2.spanIndex
                // -1 marks "no span group known", so top spacing falls back to childPosition and
                // topSkip.
                spanGroupIndex = -1
            } else {
                // The last known spanCount is kept for other layout managers; a plain list keeps one column
                spanGroupIndex = -1
                spanIndex = 0
            }
            childPosition = x - startPosition
            if (vertical) {
                // With spanCount 3 and spacing 30, spans get left/right 30/10, 20/20, 10/30, so
                // every cell gets 40 and outer edges get the full spacing.
                outRect.left = spacing - spanIndex * spacing / spanCount
                outRect.right = (spanIndex + 1) * spacing / spanCount
                // In a grid, only the first span group after startPosition gets top spacing.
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
                // Horizontal case splits spacing across the inner gaps only: with spanCount 3 and
                // spacing 30, left/right are 0/20, 10/10, 20/0.
                outRect.left = spanIndex * spacing / spanCount
                outRect.right = spacing - (spanIndex + 1) * spacing / spanCount
                if (spanGroupIndex <= -1) {
                    // Without group info, the first row gets no top offset; a set topSkip leaves
                    // only position zero without one.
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
