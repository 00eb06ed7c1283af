/*
 * Binds the alertservers layout: a root LinearLayout holding a RecyclerView named recicler and a
 * TextView. bind finds recicler first and then textView, and throws NullPointerException naming
 * the first one missing. A returned binding therefore has both fields non-null. inflate only
 * builds the tree unattached and then delegates to bind.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class AlertserversBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recicler;

  @NonNull
  public final TextView textView;

  /**
   * Only bind calls this, after both children have been found.
   */
  private AlertserversBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recicler,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.recicler = recicler;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertserversBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertserversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives its own LinearLayout root; addView
    // follows only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.alertservers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertserversBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // With recicler missing, the block exits at once with id equal to R.id.recicler, and textView
    // is never looked up.
    missingId: {
      id = R.id.recicler;
      RecyclerView recicler = ViewBindings.findChildViewById(rootView, id);
      if (recicler == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed; a different root type
      // throws ClassCastException.
      return new AlertserversBinding((LinearLayout) rootView, recicler, textView);
    }
    // Converts the failing id to its resource name, for example an entry such as id/textView, so
    // the error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
