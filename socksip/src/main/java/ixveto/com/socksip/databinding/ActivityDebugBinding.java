/*
 * Wraps the activity_debug layout, whose root is a CoordinatorLayout, and exposes only that root,
 * with no child view fields. Both inflate overloads end in bind, which does the null check and the
 * cast.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import ixveto.com.socksip.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityDebugBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so bind receives the layout's own
    // root rather than the parent; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      // parent is nullable, but when attachToParent is true it must be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CoordinatorLayout fails here with ClassCastException.
    return new ActivityDebugBinding((CoordinatorLayout) rootView);
  }
}
