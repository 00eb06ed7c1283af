/*
 * Wraps the content_import layout, exposing only its ConstraintLayout root, because no child view
 * is looked up. inflate passes parent only for layout parameters and attaches the view itself when
 * asked, and bind casts the given view, so a root of any other type throws ClassCastException.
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

public final class ContentImportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentImportBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_import, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null, or addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentImportBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on the view's type.
    return new ContentImportBinding((ConstraintLayout) rootView);
  }
}
