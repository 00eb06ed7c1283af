/*
 * Holds typed references to the root ConstraintLayout of the alerpayload layout and to its 19
 * child views: eight CheckBoxes, two LinearLayouts, a Button, an EditText, two Spinners and five
 * TextViews. inflate builds the tree unattached and calls bind. bind looks up each child by id in
 * the same order as the fields and aborts at the first missing one. A returned binding therefore
 * never has a null field, and callers can use any view without checking.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class AlerpayloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox backQuery;

  @NonNull
  public final CheckBox contentType;

  @NonNull
  public final LinearLayout extraHead1;

  @NonNull
  public final LinearLayout extraHead2;

  @NonNull
  public final CheckBox frontQuery;

  @NonNull
  public final Button generate;

  @NonNull
  public final EditText host;

  @NonNull
  public final Spinner httpMethod;

  @NonNull
  public final CheckBox keepAlive;

  @NonNull
  public final Spinner methodNetdata;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final CheckBox userAgent;

  @NonNull
  public final CheckBox xForwardedFor;

  @NonNull
  public final CheckBox xForwardedHost;

  @NonNull
  public final CheckBox xOnlineHost;

  /**
   * Private, and takes every view in field order; bind is the only caller, and it calls it only
   * once all 19 lookups have succeeded.
   */
  private AlerpayloadBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox backQuery,
      @NonNull CheckBox contentType, @NonNull LinearLayout extraHead1,
      @NonNull LinearLayout extraHead2, @NonNull CheckBox frontQuery, @NonNull Button generate,
      @NonNull EditText host, @NonNull Spinner httpMethod, @NonNull CheckBox keepAlive,
      @NonNull Spinner methodNetdata, @NonNull TextView textView12, @NonNull TextView textView17,
      @NonNull TextView textView18, @NonNull TextView textView19, @NonNull TextView textView22,
      @NonNull CheckBox userAgent, @NonNull CheckBox xForwardedFor,
      @NonNull CheckBox xForwardedHost, @NonNull CheckBox xOnlineHost) {
    this.rootView = rootView;
    this.backQuery = backQuery;
    this.contentType = contentType;
    this.extraHead1 = extraHead1;
    this.extraHead2 = extraHead2;
    this.frontQuery = frontQuery;
    this.generate = generate;
    this.host = host;
    this.httpMethod = httpMethod;
    this.keepAlive = keepAlive;
    this.methodNetdata = methodNetdata;
    this.textView12 = textView12;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView22 = textView22;
    this.userAgent = userAgent;
    this.xForwardedFor = xForwardedFor;
    this.xForwardedHost = xForwardedHost;
    this.xOnlineHost = xOnlineHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlerpayloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlerpayloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned root is this layout's ConstraintLayout and
    // not the parent. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.alerpayload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlerpayloadBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // Lookups run in field order, and the first null one ends the block. For example, if both host
    // and user_agent are missing, only host is reported, because its lookup comes first and
    // nothing after it runs.
    missingId: {
      id = R.id.back_query;
      CheckBox backQuery = ViewBindings.findChildViewById(rootView, id);
      if (backQuery == null) {
        break missingId;
      }

      id = R.id.content_type;
      CheckBox contentType = ViewBindings.findChildViewById(rootView, id);
      if (contentType == null) {
        break missingId;
      }

      id = R.id.extra_head1;
      // findChildViewById is generic, so the type check happens at this assignment. A view with
      // this id that is not a LinearLayout throws ClassCastException instead of the missing-view
      // error.
      LinearLayout extraHead1 = ViewBindings.findChildViewById(rootView, id);
      if (extraHead1 == null) {
        break missingId;
      }

      id = R.id.extra_head2;
      LinearLayout extraHead2 = ViewBindings.findChildViewById(rootView, id);
      if (extraHead2 == null) {
        break missingId;
      }

      id = R.id.front_query;
      CheckBox frontQuery = ViewBindings.findChildViewById(rootView, id);
      if (frontQuery == null) {
        break missingId;
      }

      id = R.id.generate;
      Button generate = ViewBindings.findChildViewById(rootView, id);
      if (generate == null) {
        break missingId;
      }

      id = R.id.host;
      EditText host = ViewBindings.findChildViewById(rootView, id);
      if (host == null) {
        break missingId;
      }

      id = R.id.http_method;
      // Both Spinners are looked up the same way; a view of another type under http_method or
      // method_netdata would fail at this assignment with ClassCastException.
      Spinner httpMethod = ViewBindings.findChildViewById(rootView, id);
      if (httpMethod == null) {
        break missingId;
      }

      id = R.id.keep_alive;
      CheckBox keepAlive = ViewBindings.findChildViewById(rootView, id);
      if (keepAlive == null) {
        break missingId;
      }

      id = R.id.method_netdata;
      Spinner methodNetdata = ViewBindings.findChildViewById(rootView, id);
      if (methodNetdata == null) {
        break missingId;
      }

      id = R.id.textView12;
      // The five TextViews are required like the inputs: any one missing aborts the bind, even
      // though the others may be present.
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.user_agent;
      CheckBox userAgent = ViewBindings.findChildViewById(rootView, id);
      if (userAgent == null) {
        break missingId;
      }

      id = R.id.x_forwarded_for;
      CheckBox xForwardedFor = ViewBindings.findChildViewById(rootView, id);
      if (xForwardedFor == null) {
        break missingId;
      }

      id = R.id.x_forwarded_host;
      CheckBox xForwardedHost = ViewBindings.findChildViewById(rootView, id);
      if (xForwardedHost == null) {
        break missingId;
      }

      id = R.id.x_online_host;
      CheckBox xOnlineHost = ViewBindings.findChildViewById(rootView, id);
      if (xOnlineHost == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The root is cast here, so a layout
      // whose root is not a ConstraintLayout throws ClassCastException at this point.
      return new AlerpayloadBinding((ConstraintLayout) rootView, backQuery, contentType,
          extraHead1, extraHead2, frontQuery, generate, host, httpMethod, keepAlive, methodNetdata,
          textView12, textView17, textView18, textView19, textView22, userAgent, xForwardedFor,
          xForwardedHost, xOnlineHost);
    }
    // id still holds the lookup that failed; getResourceName gives its package:type/entry name,
    // which is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
