/*
 * Binds the frag_lay_stat layout, whose root is a LinearLayout rather than a ConstraintLayout, to
 * three nested LinearLayouts and five TextViews. inflate builds the tree unattached, attaches it
 * to parent on request and delegates to bind. bind resolves the eight children by id one after
 * another and returns a binding only when every lookup succeeds. A missing child ends bind with a
 * NullPointerException naming that id.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class FragLayStatBinding implements ViewBinding {
  /**
   * Root of the layout. getRoot returns it typed as LinearLayout, so callers need no cast to use
   * LinearLayout methods.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and assigned once by the private constructor from a lookup in bind.
   * None is null on a returned binding.
   */
  @NonNull
  public final LinearLayout fragLinearStats;

  @NonNull
  public final LinearLayout linearExpirationFile;

  @NonNull
  public final LinearLayout linearLayoutStatFree;

  @NonNull
  public final TextView txtBanner;

  @NonNull
  public final TextView txtDateExpirationFile;

  @NonNull
  public final TextView txtExpireFree;

  @NonNull
  public final TextView txtLabelBanner;

  @NonNull
  public final TextView txtStatType;

  private FragLayStatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragLinearStats,
      @NonNull LinearLayout linearExpirationFile, @NonNull LinearLayout linearLayoutStatFree,
      @NonNull TextView txtBanner, @NonNull TextView txtDateExpirationFile,
      @NonNull TextView txtExpireFree, @NonNull TextView txtLabelBanner,
      @NonNull TextView txtStatType) {
    this.rootView = rootView;
    this.fragLinearStats = fragLinearStats;
    this.linearExpirationFile = linearExpirationFile;
    this.linearLayoutStatFree = linearLayoutStatFree;
    this.txtBanner = txtBanner;
    this.txtDateExpirationFile = txtDateExpirationFile;
    this.txtExpireFree = txtExpireFree;
    this.txtLabelBanner = txtLabelBanner;
    this.txtStatType = txtStatType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLayStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that passes no parent and false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLayStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself, which bind
    // requires; attaching happens separately below.
    View root = inflater.inflate(R.layout.frag_lay_stat, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLayStatBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported. If both txtBanner and txtStatType are
    // missing, id is R.id.txtBanner at the break, because txtBanner is looked up fourth and
    // txtStatType last.
    missingId: {
      id = R.id.fragLinearStats;
      LinearLayout fragLinearStats = ViewBindings.findChildViewById(rootView, id);
      if (fragLinearStats == null) {
        break missingId;
      }

      id = R.id.linearExpirationFile;
      LinearLayout linearExpirationFile = ViewBindings.findChildViewById(rootView, id);
      if (linearExpirationFile == null) {
        break missingId;
      }

      id = R.id.linearLayoutStatFree;
      LinearLayout linearLayoutStatFree = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStatFree == null) {
        break missingId;
      }

      id = R.id.txtBanner;
      TextView txtBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtBanner == null) {
        break missingId;
      }

      id = R.id.txtDateExpirationFile;
      TextView txtDateExpirationFile = ViewBindings.findChildViewById(rootView, id);
      if (txtDateExpirationFile == null) {
        break missingId;
      }

      id = R.id.txtExpireFree;
      TextView txtExpireFree = ViewBindings.findChildViewById(rootView, id);
      if (txtExpireFree == null) {
        break missingId;
      }

      id = R.id.txtLabelBanner;
      TextView txtLabelBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelBanner == null) {
        break missingId;
      }

      id = R.id.txtStatType;
      TextView txtStatType = ViewBindings.findChildViewById(rootView, id);
      if (txtStatType == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here. A tree whose root is some other type fails with
      // ClassCastException even if all eight children exist.
      return new FragLayStatBinding((LinearLayout) rootView, fragLinearStats, linearExpirationFile,
          linearLayoutStatFree, txtBanner, txtDateExpirationFile, txtExpireFree, txtLabelBanner,
          txtStatType);
    }
    // Converts the numeric id left by the break into its resource name so the exception identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
