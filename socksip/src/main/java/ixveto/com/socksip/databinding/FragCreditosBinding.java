/*
 * Binds the frag_creditos layout: a ConstraintLayout root holding three ImageViews, five TextViews
 * and a TableLayout, all required. inflate creates the tree unattached, optionally adds it to
 * parent, then hands it to bind. bind finds each child by id in declaration order and constructs
 * the binding only once all nine are present. The fields are final and keep pointing at the views
 * found at bind time.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixveto.com.socksip.R;

public final class FragCreditosBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgfb;

  @NonNull
  public final ImageView imgtelegram;

  @NonNull
  public final TextView more;

  @NonNull
  public final TableLayout tabla;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView versionTxt;

  private FragCreditosBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imgfb, @NonNull ImageView imgtelegram, @NonNull TextView more,
      @NonNull TableLayout tabla, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull TextView versionTxt) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imgfb = imgfb;
    this.imgtelegram = imgtelegram;
    this.more = more;
    this.tabla = tabla;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.versionTxt = versionTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragCreditosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragCreditosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent,
    // which bind needs as its rootView.
    View root = inflater.inflate(R.layout.frag_creditos, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. The one-argument overload avoids
      // this by passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragCreditosBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view. For example, with imgfb absent, id is R.id.imgfb and the seven later lookups are
    // skipped.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgfb;
      ImageView imgfb = ViewBindings.findChildViewById(rootView, id);
      if (imgfb == null) {
        break missingId;
      }

      id = R.id.imgtelegram;
      ImageView imgtelegram = ViewBindings.findChildViewById(rootView, id);
      if (imgtelegram == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.tabla;
      // The result is assigned to a TableLayout. A view with this id of another type therefore
      // throws ClassCastException rather than breaking out.
      TableLayout tabla = ViewBindings.findChildViewById(rootView, id);
      if (tabla == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.versionTxt;
      TextView versionTxt = ViewBindings.findChildViewById(rootView, id);
      if (versionTxt == null) {
        break missingId;
      }

      // The root cast is checked only after all children are found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragCreditosBinding((ConstraintLayout) rootView, imageView, imgfb, imgtelegram,
          more, tabla, textView7, textView8, textView9, versionTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
