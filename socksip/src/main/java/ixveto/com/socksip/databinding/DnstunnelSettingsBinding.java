/*
 * Binds the dnstunnel_settings layout, holding twenty child views of a ConstraintLayout root in
 * public final fields: edit fields, text views, layouts, a spinner, a radio group with three radio
 * buttons, a switch and a button. The inflate overloads build the tree and pass it to bind. bind
 * searches for each child by id in a fixed order and passes all of them to the private constructor
 * in that order. The result either has every field non-null, or bind throws naming the first view
 * not found. The fields only hold the views; reading or changing their state is left to callers.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class DnstunnelSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout StatusContainer;

  @NonNull
  public final AppCompatEditText edtDNSTTDOMAIN;

  /**
   * Typed as a plain TextView, so callers get no EditText methods on it despite the edt prefix;
   * the same holds for edtExpireDNSDate.
   */
  @NonNull
  public final TextView edtExpirDNS;

  @NonNull
  public final TextView edtExpireDNSDate;

  @NonNull
  public final AppCompatEditText edtListenPort;

  @NonNull
  public final AppCompatEditText edtPassordSSH;

  @NonNull
  public final AppCompatEditText edtServerDNS;

  @NonNull
  public final AppCompatEditText edtUsername;

  @NonNull
  public final AppCompatEditText edtpkey;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearCustomDNSTT;

  @NonNull
  public final LinearLayout linearFreeServer;

  /**
   * Holds the Spinner itself; its adapter and selection are not set here, so callers must supply
   * them.
   */
  @NonNull
  public final Spinner modosDNSTT;

  @NonNull
  public final AppCompatRadioButton radioDOH;

  @NonNull
  public final AppCompatRadioButton radioDOT;

  /**
   * The group and its three buttons are stored separately, and bind does not check that the
   * buttons sit inside this group; it only checks that each id exists under rootView.
   */
  @NonNull
  public final RadioGroup radioGroupDNS;

  @NonNull
  public final AppCompatRadioButton radioUDP;

  @NonNull
  public final AppCompatButton saveDNSTT;

  /**
   * Typed as the framework Switch, so the layout must use that class here; a different switch
   * class fails the cast in bind.
   */
  @NonNull
  public final Switch switchEnableListen;

  @NonNull
  public final TextView textView11;

  /**
   * Private, so an instance exists only after bind has found all twenty children; the argument
   * order must match the lookup order in bind.
   */
  private DnstunnelSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout StatusContainer, @NonNull AppCompatEditText edtDNSTTDOMAIN,
      @NonNull TextView edtExpirDNS, @NonNull TextView edtExpireDNSDate,
      @NonNull AppCompatEditText edtListenPort, @NonNull AppCompatEditText edtPassordSSH,
      @NonNull AppCompatEditText edtServerDNS, @NonNull AppCompatEditText edtUsername,
      @NonNull AppCompatEditText edtpkey, @NonNull ImageView imageView2,
      @NonNull LinearLayout linearCustomDNSTT, @NonNull LinearLayout linearFreeServer,
      @NonNull Spinner modosDNSTT, @NonNull AppCompatRadioButton radioDOH,
      @NonNull AppCompatRadioButton radioDOT, @NonNull RadioGroup radioGroupDNS,
      @NonNull AppCompatRadioButton radioUDP, @NonNull AppCompatButton saveDNSTT,
      @NonNull Switch switchEnableListen, @NonNull TextView textView11) {
    this.rootView = rootView;
    this.StatusContainer = StatusContainer;
    this.edtDNSTTDOMAIN = edtDNSTTDOMAIN;
    this.edtExpirDNS = edtExpirDNS;
    this.edtExpireDNSDate = edtExpireDNSDate;
    this.edtListenPort = edtListenPort;
    this.edtPassordSSH = edtPassordSSH;
    this.edtServerDNS = edtServerDNS;
    this.edtUsername = edtUsername;
    this.edtpkey = edtpkey;
    this.imageView2 = imageView2;
    this.linearCustomDNSTT = linearCustomDNSTT;
    this.linearFreeServer = linearFreeServer;
    this.modosDNSTT = modosDNSTT;
    this.radioDOH = radioDOH;
    this.radioDOT = radioDOT;
    this.radioGroupDNS = radioGroupDNS;
    this.radioUDP = radioUDP;
    this.saveDNSTT = saveDNSTT;
    this.switchEnableListen = switchEnableListen;
    this.textView11 = textView11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DnstunnelSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DnstunnelSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters; the view is attached below when requested.
    View root = inflater.inflate(R.layout.dnstunnel_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. Attaching happens before bind, so a
      // failed bind still leaves the view in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DnstunnelSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // Each step stores its id before searching, so a break leaves id pointing at the first missing
    // view. StatusContainer is searched first, so if it is absent, none of the other nineteen are
    // searched and the message names it.
    missingId: {
      id = R.id.StatusContainer;
      // The generic return is cast on assignment, so a view found under this id with a different
      // class throws ClassCastException rather than the missing-view error.
      LinearLayout StatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (StatusContainer == null) {
        break missingId;
      }

      id = R.id.edtDNSTTDOMAIN;
      AppCompatEditText edtDNSTTDOMAIN = ViewBindings.findChildViewById(rootView, id);
      if (edtDNSTTDOMAIN == null) {
        break missingId;
      }

      id = R.id.edtExpirDNS;
      // Assigning to TextView accepts any TextView subclass, including an EditText, while the
      // AppCompatEditText fields need that exact class or a subclass.
      TextView edtExpirDNS = ViewBindings.findChildViewById(rootView, id);
      if (edtExpirDNS == null) {
        break missingId;
      }

      id = R.id.edtExpireDNSDate;
      TextView edtExpireDNSDate = ViewBindings.findChildViewById(rootView, id);
      if (edtExpireDNSDate == null) {
        break missingId;
      }

      id = R.id.edtListenPort;
      AppCompatEditText edtListenPort = ViewBindings.findChildViewById(rootView, id);
      if (edtListenPort == null) {
        break missingId;
      }

      id = R.id.edtPassordSSH;
      AppCompatEditText edtPassordSSH = ViewBindings.findChildViewById(rootView, id);
      if (edtPassordSSH == null) {
        break missingId;
      }

      id = R.id.edtServerDNS;
      AppCompatEditText edtServerDNS = ViewBindings.findChildViewById(rootView, id);
      if (edtServerDNS == null) {
        break missingId;
      }

      id = R.id.edtUsername;
      AppCompatEditText edtUsername = ViewBindings.findChildViewById(rootView, id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.edtpkey;
      AppCompatEditText edtpkey = ViewBindings.findChildViewById(rootView, id);
      if (edtpkey == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearCustomDNSTT;
      LinearLayout linearCustomDNSTT = ViewBindings.findChildViewById(rootView, id);
      if (linearCustomDNSTT == null) {
        break missingId;
      }

      id = R.id.linearFreeServer;
      LinearLayout linearFreeServer = ViewBindings.findChildViewById(rootView, id);
      if (linearFreeServer == null) {
        break missingId;
      }

      id = R.id.modosDNSTT;
      // The lookup succeeds whether or not the Spinner has an adapter.
      Spinner modosDNSTT = ViewBindings.findChildViewById(rootView, id);
      if (modosDNSTT == null) {
        break missingId;
      }

      id = R.id.radioDOH;
      // The three radio buttons are searched in the order DOH, DOT, then the group, then UDP. So
      // if both radioDOT and radioUDP are missing, the message names radioDOT only.
      AppCompatRadioButton radioDOH = ViewBindings.findChildViewById(rootView, id);
      if (radioDOH == null) {
        break missingId;
      }

      id = R.id.radioDOT;
      AppCompatRadioButton radioDOT = ViewBindings.findChildViewById(rootView, id);
      if (radioDOT == null) {
        break missingId;
      }

      id = R.id.radioGroupDNS;
      RadioGroup radioGroupDNS = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDNS == null) {
        break missingId;
      }

      id = R.id.radioUDP;
      AppCompatRadioButton radioUDP = ViewBindings.findChildViewById(rootView, id);
      if (radioUDP == null) {
        break missingId;
      }

      id = R.id.saveDNSTT;
      AppCompatButton saveDNSTT = ViewBindings.findChildViewById(rootView, id);
      if (saveDNSTT == null) {
        break missingId;
      }

      id = R.id.switchEnableListen;
      // A view with this id that is not an android.widget.Switch fails here with
      // ClassCastException.
      Switch switchEnableListen = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableListen == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      // Only reached when all twenty lookups are non-null; the root cast needs the layout's root
      // to be a ConstraintLayout.
      return new DnstunnelSettingsBinding((ConstraintLayout) rootView, StatusContainer,
          edtDNSTTDOMAIN, edtExpirDNS, edtExpireDNSDate, edtListenPort, edtPassordSSH, edtServerDNS,
          edtUsername, edtpkey, imageView2, linearCustomDNSTT, linearFreeServer, modosDNSTT,
          radioDOH, radioDOT, radioGroupDNS, radioUDP, saveDNSTT, switchEnableListen, textView11);
    }
    // getResourceName gives the id's full resource name, so the exception identifies the view by
    // name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
