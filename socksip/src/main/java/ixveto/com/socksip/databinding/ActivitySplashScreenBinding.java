/*
 * Gives typed access to the activity_splash_screen layout's root CoordinatorLayout and its two
 * ImageViews, iconApp and loader. inflate builds the tree unattached and passes it to bind. bind
 * looks up iconApp and then loader, and throws at the first one it cannot find, so a returned
 * binding has both fields set.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView iconApp;

  @NonNull
  public final ImageView loader;

  /**
   * Private constructor: bind is the only path that creates an instance, and only after both
   * lookups succeed.
   */
  private ActivitySplashScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView iconApp, @NonNull ImageView loader) {
    this.rootView = rootView;
    this.iconApp = iconApp;
    this.loader = loader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the view bound is this layout's own root; attaching, if
    // asked, follows, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // If iconApp is present but loader is not, the block is left with id equal to R.id.loader, and
    // that is the name reported below.
    missingId: {
      id = R.id.iconApp;
      ImageView iconApp = ViewBindings.findChildViewById(rootView, id);
      if (iconApp == null) {
        break missingId;
      }

      id = R.id.loader;
      ImageView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a wrong root type shows up as
      // ClassCastException, not as a missing view.
      return new ActivitySplashScreenBinding((CoordinatorLayout) rootView, iconApp, loader);
    }
    // The integer id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
