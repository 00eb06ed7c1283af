/*
 * Wraps the frag_main layout with typed references to its ConstraintLayout root, one ImageView,
 * three TextViews and a CardView. Callers either inflate the layout through one of the two inflate
 * methods or pass an existing tree to bind. Both paths end in bind, which checks the five children
 * in order and throws on the first one missing.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class FragMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView eggs;

  @NonNull
  public final TextView estado;

  @NonNull
  public final TextView linkabi;

  @NonNull
  public final CardView targeta;

  @NonNull
  public final TextView textView2;

  private FragMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView eggs,
      @NonNull TextView estado, @NonNull TextView linkabi, @NonNull CardView targeta,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.eggs = eggs;
    this.estado = estado;
    this.linkabi = linkabi;
    this.targeta = targeta;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. The inflated root is returned unattached so
    // bind receives the layout root itself.
    View root = inflater.inflate(R.layout.frag_main, parent, false);
    if (attachToParent) {
      // Adds the root only on request. A null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMainBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the throw with id set to the
    // failed lookup. With targeta missing, eggs, estado and linkabi are found first, then id is
    // R.id.targeta and textView2 is never searched.
    missingId: {
      id = R.id.eggs;
      ImageView eggs = ViewBindings.findChildViewById(rootView, id);
      if (eggs == null) {
        break missingId;
      }

      id = R.id.estado;
      TextView estado = ViewBindings.findChildViewById(rootView, id);
      if (estado == null) {
        break missingId;
      }

      id = R.id.linkabi;
      TextView linkabi = ViewBindings.findChildViewById(rootView, id);
      if (linkabi == null) {
        break missingId;
      }

      id = R.id.targeta;
      // Assigned to a CardView, so a view with this id of a different type throws
      // ClassCastException instead of reporting it as missing.
      CardView targeta = ViewBindings.findChildViewById(rootView, id);
      if (targeta == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Only reached when all five lookups returned non-null views, which is what makes the
      // @NonNull fields hold.
      return new FragMainBinding((ConstraintLayout) rootView, eggs, estado, linkabi, targeta,
          textView2);
    }
    // The resource name, not the raw integer, goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
