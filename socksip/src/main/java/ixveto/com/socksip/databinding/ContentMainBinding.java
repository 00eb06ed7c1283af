/*
 * Binds the content_main layout: a ConstraintLayout root holding three LinearLayouts, four
 * FloatingActionButtons and a FragmentContainerView, each held in a public final field. The
 * inflate overloads build the view tree, and bind finds every required child by id. A binding is
 * returned only when all eight children are present, so its fields are never null. If a child is
 * missing, bind throws instead, naming the missing view's resource.
 */
package ixveto.com.socksip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ixveto.com.socksip.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adsense;

  @NonNull
  public final LinearLayout botones;

  @NonNull
  public final LinearLayout casita;

  @NonNull
  public final FloatingActionButton configuraciones;

  @NonNull
  public final FloatingActionButton fabMessage;

  @NonNull
  public final FloatingActionButton fabinstruction;

  @NonNull
  public final FloatingActionButton idea;

  @NonNull
  public final FragmentContainerView plantilla;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ContentMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adsense,
      @NonNull LinearLayout botones, @NonNull LinearLayout casita,
      @NonNull FloatingActionButton configuraciones, @NonNull FloatingActionButton fabMessage,
      @NonNull FloatingActionButton fabinstruction, @NonNull FloatingActionButton idea,
      @NonNull FragmentContainerView plantilla) {
    this.rootView = rootView;
    this.adsense = adsense;
    this.botones = botones;
    this.casita = casita;
    this.configuraciones = configuraciones;
    this.fabMessage = fabMessage;
    this.fabinstruction = fabinstruction;
    this.idea = idea;
    this.plantilla = plantilla;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the root get layout parameters suited to that
    // parent without being added yet.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      // Attaching here happens before bind, so a missing child still throws after the view is
      // already in parent. parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // Each step stores its id before searching, so after a break, id holds the first one not
    // found. For example, if adsense and botones exist but casita does not, control leaves the
    // block with id = R.id.casita, and the exception names casita.
    missingId: {
      id = R.id.adsense;
      // findChildViewById returns a typed view, and the assignment casts it, so a view with this
      // id but another class throws ClassCastException rather than the missing-view error.
      LinearLayout adsense = ViewBindings.findChildViewById(rootView, id);
      if (adsense == null) {
        break missingId;
      }

      id = R.id.botones;
      LinearLayout botones = ViewBindings.findChildViewById(rootView, id);
      if (botones == null) {
        break missingId;
      }

      id = R.id.casita;
      LinearLayout casita = ViewBindings.findChildViewById(rootView, id);
      if (casita == null) {
        break missingId;
      }

      id = R.id.configuraciones;
      FloatingActionButton configuraciones = ViewBindings.findChildViewById(rootView, id);
      if (configuraciones == null) {
        break missingId;
      }

      id = R.id.fabMessage;
      FloatingActionButton fabMessage = ViewBindings.findChildViewById(rootView, id);
      if (fabMessage == null) {
        break missingId;
      }

      id = R.id.fabinstruction;
      FloatingActionButton fabinstruction = ViewBindings.findChildViewById(rootView, id);
      if (fabinstruction == null) {
        break missingId;
      }

      id = R.id.idea;
      FloatingActionButton idea = ViewBindings.findChildViewById(rootView, id);
      if (idea == null) {
        break missingId;
      }

      id = R.id.plantilla;
      FragmentContainerView plantilla = ViewBindings.findChildViewById(rootView, id);
      if (plantilla == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null; the root cast fails if the layout's
      // root is not a ConstraintLayout.
      return new ContentMainBinding((ConstraintLayout) rootView, adsense, botones, casita,
          configuraciones, fabMessage, fabinstruction, idea, plantilla);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
