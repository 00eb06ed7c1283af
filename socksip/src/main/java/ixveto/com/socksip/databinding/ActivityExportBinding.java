/*
 * Abstract data-binding base for the activity_export layout, exposing the binding of an included
 * layout as buttons rather than plain views. Every static inflate and bind overload passes
 * R.layout.activity_export to ViewDataBinding's inflateInternal or bind. When no component is
 * given, they use DataBindingUtil.getDefaultComponent(). ActivityExportBindingImpl, shown next,
 * supplies the dirty tracking and executeBindings.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ixveto.com.socksip.R;

public abstract class ActivityExportBinding extends ViewDataBinding {
  /**
   * A ContentExportBinding, not a View: the included layout's views are reached through this
   * object.
   */
  @NonNull
  public final ContentExportBinding buttons;

  protected ActivityExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentExportBinding buttons) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track; the
    // subclass passes 1, for buttons.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding found for it, cast to this type
    // by the type argument.
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach false, the returned view tree is not attached anywhere; the
    // caller must add it, for example through setContentView.
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, null, false, component);
  }

  public static ActivityExportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExportBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind call resolves the binding for this view and layout id; the cast assumes that
    // binding is an ActivityExportBinding.
    return (ActivityExportBinding)bind(component, view, R.layout.activity_export);
  }
}
