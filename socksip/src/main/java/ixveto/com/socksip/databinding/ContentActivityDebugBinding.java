/*
 * Binds the content_activity_debug layout: a ConstraintLayout root with a clear button, a Switch,
 * and two text views, one of them txtLog. inflate builds the tree detached, adds it to a parent if
 * asked, then calls bind, which looks up the four ids in order and throws NullPointerException for
 * the first one not found, so a returned binding always holds all four views.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class ContentActivityDebugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Switch swtDebug;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView txtLog;

  private ContentActivityDebugBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClear,
      @NonNull Switch swtDebug, @NonNull TextView textView14, @NonNull TextView txtLog) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.swtDebug = swtDebug;
    this.textView14 = textView14;
    this.txtLog = txtLog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.content_activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentActivityDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is written before each lookup so that, after a break, it names the first view not found.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.swtDebug;
      Switch swtDebug = ViewBindings.findChildViewById(rootView, id);
      if (swtDebug == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.txtLog;
      TextView txtLog = ViewBindings.findChildViewById(rootView, id);
      if (txtLog == null) {
        break missingId;
      }

      // Reached after btnClear, swtDebug, textView14 and txtLog were all found; a layout without
      // txtLog passes the first three checks and then throws naming txtLog.
      return new ContentActivityDebugBinding((ConstraintLayout) rootView, btnClear, swtDebug,
          textView14, txtLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
