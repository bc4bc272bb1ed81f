package app.suggestions;

import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

/**
 * Runs suggestion queries on the filter's worker thread and hands the resulting cursor to the
 * owner when results are published.
 */
public final class SuggestionsFilter extends Filter {

	public final CursorOwner owner;

	public SuggestionsFilter(CursorOwner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final CharSequence convertResultToString(Object resultValue) {

		return ((SuggestionsAdapter) owner).convertToString((android.database.Cursor) resultValue);

	}

	@Override
	public final Filter.FilterResults performFiltering(CharSequence constraint) {
		SuggestionsAdapter adapter = (SuggestionsAdapter) owner;
		// A null constraint is queried as an empty string.
		String query = constraint == null ? "" : constraint.toString();
		android.database.Cursor cursor = null;

		// Queries only while adapter.C and its window are both visible. Otherwise the result is
		// empty.
		if (adapter.C.getVisibility() == View.VISIBLE
				&& adapter.C.getWindowVisibility() == View.VISIBLE) {
			try {
				cursor = adapter.q(adapter.D, query);
				if (cursor != null) {
					// Result unused; the call is made for its effect on the cursor.
					cursor.getCount();
				}
			} catch (RuntimeException e) {
				// A failing query is logged and reported as zero results, so the filter keeps
				// working.
				Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
				cursor = null;
			}
		}

		Filter.FilterResults results = new Filter.FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
		android.database.Cursor oldCursor = ((CursorAdapter) owner).cursor;
		// Empty results keep the current cursor, and the same cursor is never set twice.
		if (results.values != null && results.values != oldCursor) {
			((SuggestionsAdapter) owner).changeCursor((android.database.Cursor) results.values);
		}
	}

	public interface CursorOwner {}
}
