/*
 * Filters suggestions by delegating to the owner, which is cast to CursorAdapter everywhere. The
 * query runs on the filter's background thread, and the resulting cursor is swapped into the
 * adapter when results are published.
 */
package app.suggestions;

import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SuggestionsFilter extends Filter {

	public final CursorOwner owner;

	public SuggestionsFilter(CursorOwner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final CharSequence convertResultToString(Object resultValue) {

		return ((CursorAdapter) owner).convertToString((android.database.Cursor) resultValue);

	}

	@Override
	public final Filter.FilterResults performFiltering(CharSequence constraint) {
		android.database.Cursor cursor = ((CursorAdapter) owner).runQueryOnBackgroundThread(constraint);

		Filter.FilterResults results = new Filter.FilterResults();
		// A null cursor is reported as zero results, which publishResults then leaves unapplied.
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
		android.database.Cursor oldCursor = ((CursorAdapter) owner).getCursor();
		// The adapter keeps its current cursor when the query gave null or that same cursor;
		// otherwise changeCursor swaps in the new one and closes the old one.
		if (results.values != null && results.values != oldCursor) {
			((CursorAdapter) owner).changeCursor((android.database.Cursor) results.values);
		}
	}

	public interface CursorOwner {}
}
