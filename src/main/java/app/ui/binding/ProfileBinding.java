/*
 * Declares the profile screen's views, a RecyclerView among them, and the included toolbar binding
 * as final fields filled once by the subclass constructor. No variable is declared, so the binding
 * holds only references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProfileBinding extends ViewDataBinding {

  public final LinearLayout profileLayout;

  public final AppCompatImageView profileImage;

  public final ToolbarBinding toolbar;

  public final RecyclerView recyclerView;

  public final TextView nameText;

  public final TextView pingText;

  public ProfileBinding(View root, LinearLayout profileLayout, AppCompatImageView profileImage,
      ToolbarBinding toolbar, RecyclerView recyclerView, TextView nameText, TextView pingText) {
    super(root, 1);
    this.profileLayout = profileLayout;
    this.profileImage = profileImage;
    // The toolbar is a child binding, not a view; ProfileBindingImpl registers it so binding
    // passes reach it.
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.nameText = nameText;
    this.pingText = pingText;
  }

}
