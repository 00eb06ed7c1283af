/*
 * Wraps the content_splash_screen layout and exposes only its ConstraintLayout root. inflate
 * inflates with the parent for layout parameters only and adds the view when attachToParent is
 * true; bind then casts the view.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ixveto.com.socksip.R;

public final class ContentSplashScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentSplashScreenBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_splash_screen, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSplashScreenBinding bind(@NonNull View rootView) {
    // Null is rejected by hand with the message "rootView", because the annotation alone does not
    // stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentSplashScreenBinding((ConstraintLayout) rootView);
  }
}
