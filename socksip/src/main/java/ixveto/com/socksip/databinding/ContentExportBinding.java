/*
 * Declares the views of the content_export layout for the data binding library rather than plain
 * view binding: the class is abstract and extends ViewDataBinding, so each inflate or bind call
 * returns a concrete subclass that the library builds for that layout. The protected constructor
 * passes the binding component, root and local field count up to ViewDataBinding and stores
 * twenty-five views, among them checkboxes, expandable layouts, text inputs and a save button. The
 * overloads without a component use DataBindingUtil.getDefaultComponent(), while those taking a
 * component are deprecated.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.material.textfield.TextInputEditText;

import ixveto.com.socksip.R;

public abstract class ContentExportBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adsRoot;

  @NonNull
  public final RelativeLayout adsense;

  @NonNull
  public final CardView btnLock;

  @NonNull
  public final CardView btnSniff;

  @NonNull
  public final CheckBox chkAll;

  @NonNull
  public final CheckBox chkBlockAllSniff;

  @NonNull
  public final CheckBox chkBlockApks;

  @NonNull
  public final CheckBox chkBlockHWID;

  @NonNull
  public final CheckBox chkBlockPassword;

  @NonNull
  public final CheckBox chkBlockProxy;

  @NonNull
  public final CheckBox chkBlockServer;

  @NonNull
  public final CheckBox chkBlockWifi;

  @NonNull
  public final CheckBox chkBlockhost;

  @NonNull
  public final CheckBox chkExpireFile;

  @NonNull
  public final TextView conito;

  @NonNull
  public final TextInputEditText edtHWID;

  @NonNull
  public final ExpandableRelativeLayout expandableLayout;

  @NonNull
  public final ExpandableLinearLayout expandhwid;

  @NonNull
  public final ExpandableRelativeLayout expandirSniff;

  @NonNull
  public final TextInputEditText filename;

  @NonNull
  public final Button guardar;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final CheckBox iniciarHWID;

  @NonNull
  public final TextInputEditText mensaje;

  @NonNull
  public final TextView textView20;

  /**
   * Protected, so only subclasses create instances, passing the views they located;
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding.
   */
  protected ContentExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adsRoot, RelativeLayout adsense, CardView btnLock, CardView btnSniff,
      CheckBox chkAll, CheckBox chkBlockAllSniff, CheckBox chkBlockApks, CheckBox chkBlockHWID,
      CheckBox chkBlockPassword, CheckBox chkBlockProxy, CheckBox chkBlockServer,
      CheckBox chkBlockWifi, CheckBox chkBlockhost, CheckBox chkExpireFile, TextView conito,
      TextInputEditText edtHWID, ExpandableRelativeLayout expandableLayout,
      ExpandableLinearLayout expandhwid, ExpandableRelativeLayout expandirSniff,
      TextInputEditText filename, Button guardar, ImageView imageView9, CheckBox iniciarHWID,
      TextInputEditText mensaje, TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsRoot = adsRoot;
    this.adsense = adsense;
    this.btnLock = btnLock;
    this.btnSniff = btnSniff;
    this.chkAll = chkAll;
    this.chkBlockAllSniff = chkBlockAllSniff;
    this.chkBlockApks = chkBlockApks;
    this.chkBlockHWID = chkBlockHWID;
    this.chkBlockPassword = chkBlockPassword;
    this.chkBlockProxy = chkBlockProxy;
    this.chkBlockServer = chkBlockServer;
    this.chkBlockWifi = chkBlockWifi;
    this.chkBlockhost = chkBlockhost;
    this.chkExpireFile = chkExpireFile;
    this.conito = conito;
    this.edtHWID = edtHWID;
    this.expandableLayout = expandableLayout;
    this.expandhwid = expandhwid;
    this.expandirSniff = expandirSniff;
    this.filename = filename;
    this.guardar = guardar;
    this.imageView9 = imageView9;
    this.iniciarHWID = iniciarHWID;
    this.mensaje = mensaje;
    this.textView20 = textView20;
  }

  @NonNull
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the deprecated overload with the library's default component, so callers
    // without a component get the same inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.content_export into root, attaching when attachToRoot is
    // true, and returns the binding the library creates for that layout, typed here as
    // ContentExportBinding.
    return ViewDataBinding.<ContentExportBinding>inflateInternal(inflater, R.layout.content_export, root, attachToRoot, component);
  }

  @NonNull
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach, so the inflated root is left
    // detached.
    return ViewDataBinding.<ContentExportBinding>inflateInternal(inflater, R.layout.content_export, null, false, component);
  }

  public static ContentExportBinding bind(@NonNull View view) {
    // Binds an already inflated view using the library's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentExportBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind takes the layout id so the library can pick the binding for
    // content_export; its result is then cast to ContentExportBinding.
    return (ContentExportBinding)bind(component, view, R.layout.content_export);
  }
}
