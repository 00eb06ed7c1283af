/*
 * Binds the user_mensaje layout, whose only required child is the TextView txtmensaje. It uses the
 * same path as the other bindings: the inflate overloads build the view tree, and bind checks for
 * the child before constructing the object.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class UserMensajeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtmensaje;

  private UserMensajeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtmensaje) {
    this.rootView = rootView;
    this.txtmensaje = txtmensaje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserMensajeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserMensajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and attached by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_mensaje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserMensajeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the block either returns a binding or falls through with id equal to
    // R.id.txtmensaje, whose resource name goes into the exception message.
    missingId: {
      id = R.id.txtmensaje;
      TextView txtmensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtmensaje == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new UserMensajeBinding((ConstraintLayout) rootView, txtmensaje);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
