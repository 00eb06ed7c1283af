/*
 * Holds typed references to seventeen child views of the ssh_settings layout, along with its
 * ConstraintLayout root. Callers use these references instead of looking the views up themselves.
 * A caller either inflates the layout through one of the inflate overloads or hands an already
 * inflated root to bind. Both paths end in bind, which resolves every child view before calling
 * the private constructor. Once built, the object never changes: every field is final and
 * non-null.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class SshSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the given root to ConstraintLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout ExtraSNIContainer;

  @NonNull
  public final LinearLayout ProxyContainer;

  /**
   * Six of the fields are AppCompatEditText and therefore editable by the user: edtHostSNIExtra,
   * edtHostSSH, edtPasswordSSH, edtProxy, edtServerSSH and edtUserSSH.
   */
  @NonNull
  public final AppCompatEditText edtHostSNIExtra;

  @NonNull
  public final AppCompatEditText edtHostSSH;

  @NonNull
  public final AppCompatEditText edtPasswordSSH;

  @NonNull
  public final AppCompatEditText edtProxy;

  /**
   * Despite the edt prefix, this field is bound as a plain TextView, as are edtTextAuthSSH and
   * edtUserSSH1, so it has no editable text to read back.
   */
  @NonNull
  public final TextView edtProxy1;

  @NonNull
  public final AppCompatEditText edtServerSSH;

  @NonNull
  public final TextView edtTextAuthSSH;

  @NonNull
  public final AppCompatEditText edtUserSSH;

  @NonNull
  public final TextView edtUserSSH1;

  @NonNull
  public final ImageView imageView2;

  /**
   * Nothing here sets an adapter or a selection on this Spinner; the binding only supplies the
   * reference.
   */
  @NonNull
  public final Spinner modosSSH;

  @NonNull
  public final TextView queModoSSH;

  @NonNull
  public final AppCompatButton saveButtonSSH;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  /**
   * Only bind calls this constructor, after checking each view for null, so the non-null
   * annotations hold for every field.
   */
  private SshSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout ExtraSNIContainer, @NonNull LinearLayout ProxyContainer,
      @NonNull AppCompatEditText edtHostSNIExtra, @NonNull AppCompatEditText edtHostSSH,
      @NonNull AppCompatEditText edtPasswordSSH, @NonNull AppCompatEditText edtProxy,
      @NonNull TextView edtProxy1, @NonNull AppCompatEditText edtServerSSH,
      @NonNull TextView edtTextAuthSSH, @NonNull AppCompatEditText edtUserSSH,
      @NonNull TextView edtUserSSH1, @NonNull ImageView imageView2, @NonNull Spinner modosSSH,
      @NonNull TextView queModoSSH, @NonNull AppCompatButton saveButtonSSH,
      @NonNull TextView textView10, @NonNull TextView textView11) {
    this.rootView = rootView;
    this.ExtraSNIContainer = ExtraSNIContainer;
    this.ProxyContainer = ProxyContainer;
    this.edtHostSNIExtra = edtHostSNIExtra;
    this.edtHostSSH = edtHostSSH;
    this.edtPasswordSSH = edtPasswordSSH;
    this.edtProxy = edtProxy;
    this.edtProxy1 = edtProxy1;
    this.edtServerSSH = edtServerSSH;
    this.edtTextAuthSSH = edtTextAuthSSH;
    this.edtUserSSH = edtUserSSH;
    this.edtUserSSH1 = edtUserSSH1;
    this.imageView2 = imageView2;
    this.modosSSH = modosSSH;
    this.queModoSSH = queModoSSH;
    this.saveButtonSSH = saveButtonSSH;
    this.textView10 = textView10;
    this.textView11 = textView11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static SshSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SshSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent can still supply layout params, then added by
    // hand only when attachToParent is true. In that case parent must not be null, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.ssh_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so a layout missing any required ID fails in bind with
    // the same exception.
    return bind(root);
  }

  @NonNull
  public static SshSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value is still readable after a break.
    int id;
    // Each child ID is looked up in a fixed order. The first lookup that returns null leaves id
    // set to that ID and breaks out, so the error names only the first missing view. For example,
    // if edtProxy is absent, id holds R.id.edtProxy at the break and the later lookups never run.
    missingId: {
      id = R.id.ExtraSNIContainer;
      LinearLayout ExtraSNIContainer = ViewBindings.findChildViewById(rootView, id);
      if (ExtraSNIContainer == null) {
        break missingId;
      }

      id = R.id.ProxyContainer;
      LinearLayout ProxyContainer = ViewBindings.findChildViewById(rootView, id);
      if (ProxyContainer == null) {
        break missingId;
      }

      id = R.id.edtHostSNIExtra;
      AppCompatEditText edtHostSNIExtra = ViewBindings.findChildViewById(rootView, id);
      if (edtHostSNIExtra == null) {
        break missingId;
      }

      id = R.id.edtHostSSH;
      AppCompatEditText edtHostSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtHostSSH == null) {
        break missingId;
      }

      id = R.id.edtPasswordSSH;
      AppCompatEditText edtPasswordSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtPasswordSSH == null) {
        break missingId;
      }

      id = R.id.edtProxy;
      AppCompatEditText edtProxy = ViewBindings.findChildViewById(rootView, id);
      if (edtProxy == null) {
        break missingId;
      }

      id = R.id.edtProxy1;
      TextView edtProxy1 = ViewBindings.findChildViewById(rootView, id);
      if (edtProxy1 == null) {
        break missingId;
      }

      id = R.id.edtServerSSH;
      AppCompatEditText edtServerSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtServerSSH == null) {
        break missingId;
      }

      id = R.id.edtTextAuthSSH;
      TextView edtTextAuthSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtTextAuthSSH == null) {
        break missingId;
      }

      id = R.id.edtUserSSH;
      AppCompatEditText edtUserSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtUserSSH == null) {
        break missingId;
      }

      id = R.id.edtUserSSH1;
      TextView edtUserSSH1 = ViewBindings.findChildViewById(rootView, id);
      if (edtUserSSH1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.modosSSH;
      Spinner modosSSH = ViewBindings.findChildViewById(rootView, id);
      if (modosSSH == null) {
        break missingId;
      }

      id = R.id.queModoSSH;
      TextView queModoSSH = ViewBindings.findChildViewById(rootView, id);
      if (queModoSSH == null) {
        break missingId;
      }

      id = R.id.saveButtonSSH;
      AppCompatButton saveButtonSSH = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonSSH == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. If the root is not a ConstraintLayout,
      // this cast throws ClassCastException instead of the NullPointerException below.
      return new SshSettingsBinding((ConstraintLayout) rootView, ExtraSNIContainer, ProxyContainer,
          edtHostSNIExtra, edtHostSSH, edtPasswordSSH, edtProxy, edtProxy1, edtServerSSH,
          edtTextAuthSSH, edtUserSSH, edtUserSSH1, imageView2, modosSSH, queModoSSH, saveButtonSSH,
          textView10, textView11);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the missing view rather than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
