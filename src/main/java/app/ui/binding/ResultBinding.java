/*
 * Declares the result screen's views, the included toolbar binding and the ResultModel variable.
 * The subclass finds the views and implements setResult() so that a new model triggers a rebind.
 * getResult() returns whatever was last stored in mResult, which stays null until setResult()
 * runs.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.result.ResultModel;

public abstract class ResultBinding extends ViewDataBinding {

  public ResultModel mResult;

  public final TextView describeText;

  public final FrameLayout adContainer;

  public final ToolbarBinding toolbar;

  public final AppCompatImageView resultImage;

  /**
   * Views arrive already found by the subclass.
   */
  public ResultBinding(View root, TextView describeText, FrameLayout adContainer,
      ToolbarBinding toolbar, AppCompatImageView resultImage) {
    super(root, 1);
    this.describeText = describeText;
    this.adContainer = adContainer;
    this.toolbar = toolbar;
    this.resultImage = resultImage;
  }

  public ResultModel getResult() {
    return mResult;
  }

  public abstract void setResult(ResultModel result);

}
