/*
 * Declares the start screen's ProgressBar and the StartModel variable whose progress the subclass
 * binds to it; setStart() is left abstract so the subclass can mark the change dirty.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.start.StartModel;

public abstract class StartBinding extends ViewDataBinding {

  public StartModel mStart;

  public final ProgressBar progressBar;

  public StartBinding(View root, ProgressBar progressBar) {
    super(root, 0);
    this.progressBar = progressBar;
  }

  public StartModel getStart() {
    return mStart;
  }

  public abstract void setStart(StartModel start);

}
