/*
 * Holds typed references to the ten required views of the cdn_settings layout: two LinearLayout
 * containers, a save button, a checkbox, a host edit field, two expiry text views, an image and
 * two more text views. inflate creates the layout detached, attaches it to a parent only when
 * asked, and passes the root to bind. bind resolves each id in field order and builds the object
 * only when all are present, else it throws naming the first missing id, so each public field of
 * an instance is non-null.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class CdnSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout ProxyContainer;

  @NonNull
  public final LinearLayout StatusContainer;

  @NonNull
  public final AppCompatButton btnsaveCDN;

  @NonNull
  public final CheckBox chkEnableHTTP;

  @NonNull
  public final TextView edtExpire1CDN;

  @NonNull
  public final TextView edtExpire2CDN;

  @NonNull
  public final AppCompatEditText edtHostCDN;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView queModoSSH;

  @NonNull
  public final TextView textView11;

  /**
   * Private: reached only from bind after all ten lookups have succeeded.
   */
  private CdnSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout ProxyContainer, @NonNull LinearLayout StatusContainer,
      @NonNull AppCompatButton btnsaveCDN, @NonNull CheckBox chkEnableHTTP,
      @NonNull TextView edtExpire1CDN, @NonNull TextView edtExpire2CDN,
      @NonNull AppCompatEditText edtHostCDN, @NonNull ImageView imageView2,
      @NonNull TextView queModoSSH, @NonNull TextView textView11) {
    this.rootView = rootView;
    this.ProxyContainer = ProxyContainer;
    this.StatusContainer = StatusContainer;
    this.btnsaveCDN = btnsaveCDN;
    this.chkEnableHTTP = chkEnableHTTP;
    this.edtExpire1CDN = edtExpire1CDN;
    this.edtExpire2CDN = edtExpire2CDN;
    this.edtHostCDN = edtHostCDN;
    this.imageView2 = imageView2;
    this.queModoSSH = queModoSSH;
    this.textView11 = textView11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CdnSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CdnSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root for bind; the
    // parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.cdn_settings, parent, false);
    // With attachToParent true the parent must be non-null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CdnSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so on any break it names the view that was not found.
    missingId: {
      id = R.id.ProxyContainer;
      LinearLayout ProxyContainer = ViewBindings.findChildViewById(rootView, id);
      if (ProxyContainer == null) {
        break missingId;
      }

      id = R.id.StatusContainer;
      LinearLayout StatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (StatusContainer == null) {
        break missingId;
      }

      id = R.id.btnsaveCDN;
      AppCompatButton btnsaveCDN = ViewBindings.findChildViewById(rootView, id);
      if (btnsaveCDN == null) {
        break missingId;
      }

      id = R.id.chkEnableHTTP;
      // The lookup result is cast to CheckBox on assignment, so a view of a different class under
      // this id throws ClassCastException rather than reaching the break.
      CheckBox chkEnableHTTP = ViewBindings.findChildViewById(rootView, id);
      if (chkEnableHTTP == null) {
        break missingId;
      }

      id = R.id.edtExpire1CDN;
      TextView edtExpire1CDN = ViewBindings.findChildViewById(rootView, id);
      if (edtExpire1CDN == null) {
        break missingId;
      }

      id = R.id.edtExpire2CDN;
      TextView edtExpire2CDN = ViewBindings.findChildViewById(rootView, id);
      if (edtExpire2CDN == null) {
        break missingId;
      }

      id = R.id.edtHostCDN;
      AppCompatEditText edtHostCDN = ViewBindings.findChildViewById(rootView, id);
      if (edtHostCDN == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.queModoSSH;
      TextView queModoSSH = ViewBindings.findChildViewById(rootView, id);
      if (queModoSSH == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the root is cast to ConstraintLayout here.
      return new CdnSettingsBinding((ConstraintLayout) rootView, ProxyContainer, StatusContainer,
          btnsaveCDN, chkEnableHTTP, edtExpire1CDN, edtExpire2CDN, edtHostCDN, imageView2,
          queModoSSH, textView11);
    }
    // For example, if edtHostCDN is absent, the six earlier lookups succeed, id is left at
    // R.id.edtHostCDN, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
