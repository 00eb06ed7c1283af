/*
 * Binds the frag_settings layout to twenty-three required child views: six LinearLayout
 * containers, three AppCompatEditText inputs, two Spinners, a Switch, an AppCompatButton, an
 * ImageView and nine TextViews. The inflate overloads create the ConstraintLayout tree and hand it
 * to bind. bind can also take an already inflated tree. It resolves every child by id in
 * declaration order, and the first absent one aborts with a NullPointerException naming it. All
 * fields are final and set once in the private constructor, so each binding reflects the views
 * found at that moment.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class FragSettingsBinding implements ViewBinding {
  /**
   * The tree's root, typed as ConstraintLayout by the cast in bind and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout AllContainer;

  @NonNull
  public final LinearLayout CustomContainer;

  @NonNull
  public final LinearLayout StatusContainer;

  /**
   * edtHost, edtPassword and edtServer are typed AppCompatEditText, so the views with these ids
   * must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatEditText edtHost;

  @NonNull
  public final AppCompatEditText edtPassword;

  @NonNull
  public final AppCompatEditText edtServer;

  /**
   * Typed as TextView, not AppCompatEditText like the other edt fields, so only TextView methods
   * are available without a cast.
   */
  @NonNull
  public final TextView edtTextAuth;

  @NonNull
  public final LinearLayout fragSettingLayout;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final Spinner modos;

  @NonNull
  public final LinearLayout portContainer;

  @NonNull
  public final TextView queModo;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final Spinner selPort;

  /**
   * socksipServer is a LinearLayout while socksipServers is a Switch. The two ids differ by one
   * letter and are looked up separately.
   */
  @NonNull
  public final LinearLayout socksipServer;

  @NonNull
  public final Switch socksipServers;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView txtExpirationStatus;

  @NonNull
  public final TextView txtLocation1;

  /**
   * Parameters follow the same order as the lookups in bind and the argument list at its end. A
   * new view has to be added consistently in the field list, here and in bind.
   */
  private FragSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout AllContainer,
      @NonNull LinearLayout CustomContainer, @NonNull LinearLayout StatusContainer,
      @NonNull AppCompatEditText edtHost, @NonNull AppCompatEditText edtPassword,
      @NonNull AppCompatEditText edtServer, @NonNull TextView edtTextAuth,
      @NonNull LinearLayout fragSettingLayout, @NonNull ImageView imageView3, @NonNull Spinner modos,
      @NonNull LinearLayout portContainer, @NonNull TextView queModo,
      @NonNull AppCompatButton saveButton, @NonNull Spinner selPort,
      @NonNull LinearLayout socksipServer, @NonNull Switch socksipServers,
      @NonNull TextView textView10, @NonNull TextView textView15, @NonNull TextView textView24,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView txtExpirationStatus,
      @NonNull TextView txtLocation1) {
    this.rootView = rootView;
    this.AllContainer = AllContainer;
    this.CustomContainer = CustomContainer;
    this.StatusContainer = StatusContainer;
    this.edtHost = edtHost;
    this.edtPassword = edtPassword;
    this.edtServer = edtServer;
    this.edtTextAuth = edtTextAuth;
    this.fragSettingLayout = fragSettingLayout;
    this.imageView3 = imageView3;
    this.modos = modos;
    this.portContainer = portContainer;
    this.queModo = queModo;
    this.saveButton = saveButton;
    this.selPort = selPort;
    this.socksipServer = socksipServer;
    this.socksipServers = socksipServers;
    this.textView10 = textView10;
    this.textView15 = textView15;
    this.textView24 = textView24;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.txtExpirationStatus = txtExpirationStatus;
    this.txtLocation1 = txtLocation1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's root view itself; with true it would
    // return parent, and bind would look for children under the wrong view.
    View root = inflater.inflate(R.layout.frag_settings, parent, false);
    if (attachToParent) {
      // Attaching happens here, after inflation, only when attachToParent is true. parent must
      // then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it names the first failed lookup.
    // For example, if modos and selPort are both missing, the loop-free chain stops at modos, the
    // tenth lookup, and selPort is never searched.
    missingId: {
      id = R.id.AllContainer;
      LinearLayout AllContainer = ViewBindings.findChildViewById(rootView, id);
      if (AllContainer == null) {
        break missingId;
      }

      id = R.id.CustomContainer;
      LinearLayout CustomContainer = ViewBindings.findChildViewById(rootView, id);
      if (CustomContainer == null) {
        break missingId;
      }

      id = R.id.StatusContainer;
      LinearLayout StatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (StatusContainer == null) {
        break missingId;
      }

      id = R.id.edtHost;
      AppCompatEditText edtHost = ViewBindings.findChildViewById(rootView, id);
      if (edtHost == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      AppCompatEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edtServer;
      AppCompatEditText edtServer = ViewBindings.findChildViewById(rootView, id);
      if (edtServer == null) {
        break missingId;
      }

      id = R.id.edtTextAuth;
      TextView edtTextAuth = ViewBindings.findChildViewById(rootView, id);
      if (edtTextAuth == null) {
        break missingId;
      }

      id = R.id.fragSettingLayout;
      LinearLayout fragSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragSettingLayout == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.modos;
      // Both Spinners, modos and selPort, are required. A layout variant lacking either makes bind
      // throw rather than return a partial binding.
      Spinner modos = ViewBindings.findChildViewById(rootView, id);
      if (modos == null) {
        break missingId;
      }

      id = R.id.portContainer;
      LinearLayout portContainer = ViewBindings.findChildViewById(rootView, id);
      if (portContainer == null) {
        break missingId;
      }

      id = R.id.queModo;
      TextView queModo = ViewBindings.findChildViewById(rootView, id);
      if (queModo == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.selPort;
      Spinner selPort = ViewBindings.findChildViewById(rootView, id);
      if (selPort == null) {
        break missingId;
      }

      id = R.id.socksipServer;
      LinearLayout socksipServer = ViewBindings.findChildViewById(rootView, id);
      if (socksipServer == null) {
        break missingId;
      }

      id = R.id.socksipServers;
      // The result is assigned to android.widget.Switch. A SwitchCompat or other non-Switch view
      // under this id would throw ClassCastException at this assignment.
      Switch socksipServers = ViewBindings.findChildViewById(rootView, id);
      if (socksipServers == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.txtExpirationStatus;
      TextView txtExpirationStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtExpirationStatus == null) {
        break missingId;
      }

      id = R.id.txtLocation1;
      TextView txtLocation1 = ViewBindings.findChildViewById(rootView, id);
      if (txtLocation1 == null) {
        break missingId;
      }

      // Every one of the twenty-three lookups succeeded by this point. The root cast can still
      // throw ClassCastException if the layout root is not a ConstraintLayout.
      return new FragSettingsBinding((ConstraintLayout) rootView, AllContainer, CustomContainer,
          StatusContainer, edtHost, edtPassword, edtServer, edtTextAuth, fragSettingLayout,
          imageView3, modos, portContainer, queModo, saveButton, selPort, socksipServer,
          socksipServers, textView10, textView15, textView24, textView3, textView4,
          txtExpirationStatus, txtLocation1);
    }
    // getResourceName maps the id left by the break to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
