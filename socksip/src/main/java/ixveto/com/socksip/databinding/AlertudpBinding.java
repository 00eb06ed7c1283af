/*
 * Holds typed references to the sixteen views of the alertudp layout: a save button, a checkbox,
 * seven edit fields, three text views, two linear layouts, an image and a spinner. A caller either
 * inflates the layout through inflate, which hands the new root to bind, or passes an existing
 * root to bind directly. bind looks up each child by id and builds the instance only when every
 * one is found, otherwise it throws. So each public field of an existing instance is non-null, and
 * getRoot returns the ConstraintLayout under which the lookups ran.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class AlertudpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnsaveUDPRequest;

  @NonNull
  public final AppCompatCheckBox checkboxEnableBinding;

  @NonNull
  public final AppCompatEditText edtEndPort;

  @NonNull
  public final TextView edtExpireUDP;

  @NonNull
  public final TextView edtExpireUDP2Date;

  @NonNull
  public final AppCompatEditText edtUDPPassword;

  @NonNull
  public final AppCompatEditText edtUDPPort;

  @NonNull
  public final AppCompatEditText edtUDPReceiver;

  @NonNull
  public final AppCompatEditText edtUDPSender;

  @NonNull
  public final AppCompatEditText edtUDPServer;

  @NonNull
  public final AppCompatEditText edtUDPUsername;

  @NonNull
  public final LinearLayout freeStatusUDP;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearCustomUDP;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final Spinner udpType;

  /**
   * Private, so instances come only from bind, after all sixteen views were found; each argument
   * is stored as given, in the order of the field list.
   */
  private AlertudpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnsaveUDPRequest,
      @NonNull AppCompatCheckBox checkboxEnableBinding, @NonNull AppCompatEditText edtEndPort,
      @NonNull TextView edtExpireUDP, @NonNull TextView edtExpireUDP2Date,
      @NonNull AppCompatEditText edtUDPPassword, @NonNull AppCompatEditText edtUDPPort,
      @NonNull AppCompatEditText edtUDPReceiver, @NonNull AppCompatEditText edtUDPSender,
      @NonNull AppCompatEditText edtUDPServer, @NonNull AppCompatEditText edtUDPUsername,
      @NonNull LinearLayout freeStatusUDP, @NonNull ImageView imageView2,
      @NonNull LinearLayout linearCustomUDP, @NonNull TextView textView11,
      @NonNull Spinner udpType) {
    this.rootView = rootView;
    this.btnsaveUDPRequest = btnsaveUDPRequest;
    this.checkboxEnableBinding = checkboxEnableBinding;
    this.edtEndPort = edtEndPort;
    this.edtExpireUDP = edtExpireUDP;
    this.edtExpireUDP2Date = edtExpireUDP2Date;
    this.edtUDPPassword = edtUDPPassword;
    this.edtUDPPort = edtUDPPort;
    this.edtUDPReceiver = edtUDPReceiver;
    this.edtUDPSender = edtUDPSender;
    this.edtUDPServer = edtUDPServer;
    this.edtUDPUsername = edtUDPUsername;
    this.freeStatusUDP = freeStatusUDP;
    this.imageView2 = imageView2;
    this.linearCustomUDP = linearCustomUDP;
    this.textView11 = textView11;
    this.udpType = udpType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertudpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root's layout parameters are not
    // resolved against any container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertudpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because LayoutInflater would otherwise return the
    // parent instead of the layout's root, and bind needs that root; passing parent still lets the
    // root's layout parameters be built for that container.
    View root = inflater.inflate(R.layout.alertudp, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it; with
    // false the caller must add getRoot() to a container itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertudpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so when a break leaves the block, id still holds the
    // id that was not found; checks run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.btnsaveUDPRequest;
      // findChildViewById searches the descendants of rootView and yields null when none carries
      // the id; the result is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      AppCompatButton btnsaveUDPRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnsaveUDPRequest == null) {
        break missingId;
      }

      id = R.id.checkboxEnableBinding;
      AppCompatCheckBox checkboxEnableBinding = ViewBindings.findChildViewById(rootView, id);
      if (checkboxEnableBinding == null) {
        break missingId;
      }

      id = R.id.edtEndPort;
      AppCompatEditText edtEndPort = ViewBindings.findChildViewById(rootView, id);
      if (edtEndPort == null) {
        break missingId;
      }

      id = R.id.edtExpireUDP;
      TextView edtExpireUDP = ViewBindings.findChildViewById(rootView, id);
      if (edtExpireUDP == null) {
        break missingId;
      }

      id = R.id.edtExpireUDP2Date;
      TextView edtExpireUDP2Date = ViewBindings.findChildViewById(rootView, id);
      if (edtExpireUDP2Date == null) {
        break missingId;
      }

      id = R.id.edtUDPPassword;
      AppCompatEditText edtUDPPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPPassword == null) {
        break missingId;
      }

      id = R.id.edtUDPPort;
      AppCompatEditText edtUDPPort = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPPort == null) {
        break missingId;
      }

      id = R.id.edtUDPReceiver;
      AppCompatEditText edtUDPReceiver = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPReceiver == null) {
        break missingId;
      }

      id = R.id.edtUDPSender;
      AppCompatEditText edtUDPSender = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPSender == null) {
        break missingId;
      }

      id = R.id.edtUDPServer;
      AppCompatEditText edtUDPServer = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPServer == null) {
        break missingId;
      }

      id = R.id.edtUDPUsername;
      AppCompatEditText edtUDPUsername = ViewBindings.findChildViewById(rootView, id);
      if (edtUDPUsername == null) {
        break missingId;
      }

      id = R.id.freeStatusUDP;
      LinearLayout freeStatusUDP = ViewBindings.findChildViewById(rootView, id);
      if (freeStatusUDP == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearCustomUDP;
      LinearLayout linearCustomUDP = ViewBindings.findChildViewById(rootView, id);
      if (linearCustomUDP == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.udpType;
      Spinner udpType = ViewBindings.findChildViewById(rootView, id);
      if (udpType == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view.
      return new AlertudpBinding((ConstraintLayout) rootView, btnsaveUDPRequest,
          checkboxEnableBinding, edtEndPort, edtExpireUDP, edtExpireUDP2Date, edtUDPPassword,
          edtUDPPort, edtUDPReceiver, edtUDPSender, edtUDPServer, edtUDPUsername, freeStatusUDP,
          imageView2, linearCustomUDP, textView11, udpType);
    }
    // getResourceName turns the numeric id into its full resource name, so a layout without
    // edtEndPort passes the first two checks and yields a message ending in the form
    // package:id/edtEndPort.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is built when a view is absent; the NullPointerException carries the name of the
    // first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
