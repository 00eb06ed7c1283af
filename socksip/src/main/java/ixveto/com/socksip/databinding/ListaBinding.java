/*
 * Binds the lista layout: a ConstraintLayout root holding a TextView, an ImageView and a Switch,
 * all required. The three-argument inflate lets a caller supply a parent for layout params while
 * keeping the row detached. bind wraps either a fresh tree or an existing one after finding all
 * three children.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class ListaBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appname;

  @NonNull
  public final ImageView icono;

  @NonNull
  public final Switch switch1;

  private ListaBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appname,
      @NonNull ImageView icono, @NonNull Switch switch1) {
    this.rootView = rootView;
    this.appname = appname;
    this.icono = icono;
    this.switch1 = switch1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the layout's own root is returned. A parent given here still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.lista, parent, false);
    if (attachToParent) {
      // Attaches only on request. parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup. If icono is missing, id is R.id.icono, switch1 is
    // skipped and the thrown message names icono.
    missingId: {
      id = R.id.appname;
      TextView appname = ViewBindings.findChildViewById(rootView, id);
      if (appname == null) {
        break missingId;
      }

      id = R.id.icono;
      ImageView icono = ViewBindings.findChildViewById(rootView, id);
      if (icono == null) {
        break missingId;
      }

      id = R.id.switch1;
      Switch switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a ConstraintLayout, even when
      // all three children were found.
      return new ListaBinding((ConstraintLayout) rootView, appname, icono, switch1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
