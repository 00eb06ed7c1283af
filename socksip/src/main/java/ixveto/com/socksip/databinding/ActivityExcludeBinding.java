/*
 * Holds direct references to the activity_exclude layout's root ConstraintLayout and to its
 * progress bar, text view and RecyclerView, so callers skip repeated lookups. inflate builds the
 * view tree and passes it to bind. bind looks up each required child by id in a fixed order and
 * throws as soon as one is absent, so a returned instance always has all three fields set.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class ActivityExcludeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar barrita;

  @NonNull
  public final TextView conito;

  @NonNull
  public final RecyclerView rc;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityExcludeBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar barrita,
      @NonNull TextView conito, @NonNull RecyclerView rc) {
    this.rootView = rootView;
    this.barrita = barrita;
    this.conito = conito;
    this.rc = rc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExcludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExcludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees this layout's root; with attachToParent true, a null
    // parent makes the next step throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_exclude, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExcludeBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // On success the block returns from inside; any failed lookup breaks out with id left on the
    // view being sought. For example, if barrita is found but conito is not, id is R.id.conito
    // when the code after the block runs.
    missingId: {
      id = R.id.barrita;
      ProgressBar barrita = ViewBindings.findChildViewById(rootView, id);
      if (barrita == null) {
        break missingId;
      }

      id = R.id.conito;
      TextView conito = ViewBindings.findChildViewById(rootView, id);
      if (conito == null) {
        break missingId;
      }

      id = R.id.rc;
      RecyclerView rc = ViewBindings.findChildViewById(rootView, id);
      if (rc == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different root type throws
      // ClassCastException, not the missing-view error.
      return new ActivityExcludeBinding((ConstraintLayout) rootView, barrita, conito, rc);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
