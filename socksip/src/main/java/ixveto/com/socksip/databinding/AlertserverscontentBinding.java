/*
 * Binds the alertserverscontent layout: a root LinearLayout, a CardView and four children used to
 * show an image and three text fields. inflate builds the tree unattached and calls bind. bind
 * looks up cardServer, imgFlag, txtProtocol, txtexpiration and txtlocation in that order, stopping
 * at the first missing one with a NullPointerException that names it. A returned binding has all
 * five fields set, so code that fills it can write to each view without null checks.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class AlertserverscontentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardServer;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final TextView txtProtocol;

  @NonNull
  public final TextView txtexpiration;

  @NonNull
  public final TextView txtlocation;

  /**
   * Private constructor taking the views in the order bind looks them up; it only stores the
   * references.
   */
  private AlertserverscontentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardServer, @NonNull ImageView imgFlag, @NonNull TextView txtProtocol,
      @NonNull TextView txtexpiration, @NonNull TextView txtlocation) {
    this.rootView = rootView;
    this.cardServer = cardServer;
    this.imgFlag = imgFlag;
    this.txtProtocol = txtProtocol;
    this.txtexpiration = txtexpiration;
    this.txtlocation = txtlocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertserverscontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertserverscontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees this layout's root; attaching happens afterwards, by
    // hand, when attachToParent is true.
    View root = inflater.inflate(R.layout.alertserverscontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertserverscontentBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // Each failed lookup leaves id on the view it was seeking, so the error names the first absent
    // child. For example, with cardServer and imgFlag found but txtProtocol absent,
    // R.id.txtProtocol is reported and the last two lookups never run.
    missingId: {
      id = R.id.cardServer;
      CardView cardServer = ViewBindings.findChildViewById(rootView, id);
      if (cardServer == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      // Because the lookup is generic, a view under this id that is not an ImageView fails at this
      // assignment with ClassCastException, not with the missing-view error.
      ImageView imgFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.txtProtocol;
      TextView txtProtocol = ViewBindings.findChildViewById(rootView, id);
      if (txtProtocol == null) {
        break missingId;
      }

      id = R.id.txtexpiration;
      TextView txtexpiration = ViewBindings.findChildViewById(rootView, id);
      if (txtexpiration == null) {
        break missingId;
      }

      id = R.id.txtlocation;
      TextView txtlocation = ViewBindings.findChildViewById(rootView, id);
      if (txtlocation == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root is cast to LinearLayout, which
      // throws ClassCastException for any other root type.
      return new AlertserverscontentBinding((LinearLayout) rootView, cardServer, imgFlag,
          txtProtocol, txtexpiration, txtlocation);
    }
    // getResourceName maps the integer id to its resource name, so the message reads as a view
    // name and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
