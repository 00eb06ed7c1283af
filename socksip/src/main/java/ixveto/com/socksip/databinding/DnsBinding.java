/*
 * Binds the dns layout: two Buttons, three CheckBoxes, three EditTexts and three TextViews under a
 * ConstraintLayout root. The inflate overloads produce the view tree and pass it to bind. bind
 * looks up the eleven children in a fixed order and hands them to the private constructor in that
 * same order. The result either has every field set to a non-null view, or bind throws, naming the
 * first view it could not find. Callers then read and change these views through the public
 * fields.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class DnsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button aceptar;

  @NonNull
  public final Button cancelar;

  @NonNull
  public final CheckBox chckEnableWackeLock;

  @NonNull
  public final CheckBox chkEnableUDP;

  @NonNull
  public final EditText edtBadvpn;

  @NonNull
  public final EditText edtDNS;

  @NonNull
  public final EditText edtTimeout;

  @NonNull
  public final CheckBox enablePinger;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView23;

  /**
   * Private, so a DnsBinding is only built by bind once all eleven lookups have succeeded.
   */
  private DnsBinding(@NonNull ConstraintLayout rootView, @NonNull Button aceptar,
      @NonNull Button cancelar, @NonNull CheckBox chckEnableWackeLock,
      @NonNull CheckBox chkEnableUDP, @NonNull EditText edtBadvpn, @NonNull EditText edtDNS,
      @NonNull EditText edtTimeout, @NonNull CheckBox enablePinger, @NonNull TextView textView16,
      @NonNull TextView textView21, @NonNull TextView textView23) {
    this.rootView = rootView;
    this.aceptar = aceptar;
    this.cancelar = cancelar;
    this.chckEnableWackeLock = chckEnableWackeLock;
    this.chkEnableUDP = chkEnableUDP;
    this.edtBadvpn = edtBadvpn;
    this.edtDNS = edtDNS;
    this.edtTimeout = edtTimeout;
    this.enablePinger = enablePinger;
    this.textView16 = textView16;
    this.textView21 = textView21;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done separately below, before bind
    // runs.
    View root = inflater.inflate(R.layout.dns, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. The view stays attached even
      // if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DnsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // id is set before each search, so on a break it names the first missing view. For example, if
    // the two Buttons and both CheckBoxes are found but edtBadvpn is not, control leaves with id =
    // R.id.edtBadvpn, and the later views are never searched.
    missingId: {
      id = R.id.aceptar;
      // The generic result is cast on assignment, so a view with this id but another class fails
      // with ClassCastException instead of the missing-view message.
      Button aceptar = ViewBindings.findChildViewById(rootView, id);
      if (aceptar == null) {
        break missingId;
      }

      id = R.id.cancelar;
      Button cancelar = ViewBindings.findChildViewById(rootView, id);
      if (cancelar == null) {
        break missingId;
      }

      id = R.id.chckEnableWackeLock;
      CheckBox chckEnableWackeLock = ViewBindings.findChildViewById(rootView, id);
      if (chckEnableWackeLock == null) {
        break missingId;
      }

      id = R.id.chkEnableUDP;
      CheckBox chkEnableUDP = ViewBindings.findChildViewById(rootView, id);
      if (chkEnableUDP == null) {
        break missingId;
      }

      id = R.id.edtBadvpn;
      EditText edtBadvpn = ViewBindings.findChildViewById(rootView, id);
      if (edtBadvpn == null) {
        break missingId;
      }

      id = R.id.edtDNS;
      EditText edtDNS = ViewBindings.findChildViewById(rootView, id);
      if (edtDNS == null) {
        break missingId;
      }

      id = R.id.edtTimeout;
      EditText edtTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtTimeout == null) {
        break missingId;
      }

      id = R.id.enablePinger;
      CheckBox enablePinger = ViewBindings.findChildViewById(rootView, id);
      if (enablePinger == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // Only reached when every lookup returned non-null; the root cast requires the layout's root
      // to be a ConstraintLayout.
      return new DnsBinding((ConstraintLayout) rootView, aceptar, cancelar, chckEnableWackeLock,
          chkEnableUDP, edtBadvpn, edtDNS, edtTimeout, enablePinger, textView16, textView21,
          textView23);
    }
    // Turns the numeric id into its resource name so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
