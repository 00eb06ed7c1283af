/*
 * Binds the banner_ssh layout, a ConstraintLayout root holding one required TextView,
 * txtBannerRemote. inflate builds the view tree without attaching it, adds it to the parent only
 * on request, and hands the root to bind. bind either finds the text view and returns a binding,
 * or throws NullPointerException naming the missing id.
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

public final class BannerSshBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtBannerRemote;

  private BannerSshBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtBannerRemote) {
    this.rootView = rootView;
    this.txtBannerRemote = txtBannerRemote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerSshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerSshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout's root, which bind expects; attaching
    // to a null parent would fail at addView.
    View root = inflater.inflate(R.layout.banner_ssh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerSshBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.txtBannerRemote;
      // Looks only beneath rootView; null means no descendant carries this id.
      TextView txtBannerRemote = ViewBindings.findChildViewById(rootView, id);
      if (txtBannerRemote == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new BannerSshBinding((ConstraintLayout) rootView, txtBannerRemote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
