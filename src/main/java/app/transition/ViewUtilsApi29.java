/*
 * Forwards each call unchanged to the View method of the same name. It holds no state and adds no
 * checks of its own.
 */
package app.transition;

import android.graphics.Matrix;
import android.view.View;

public final class ViewUtilsApi29 {

    public final void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    public final void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    /**
     * The matrix passed in is modified in place, and nothing is returned.
     */
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public final void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    /**
     * All four edges are set in one call rather than through separate edge setters.
     */
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
