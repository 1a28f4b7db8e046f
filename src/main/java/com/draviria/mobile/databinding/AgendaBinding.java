/*
 * Binds the agenda layout, a CoordinatorLayout root holding an included toolbar and a WeekView.
 * bind first finds the toolbar_layout view and delegates to AdiToolbarBinding.bind to produce a
 * nested binding. It then requires the weekView child, throwing a NullPointerException with the
 * resource name if either lookup fails.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.alamkanak.weekview.WeekView;

public final class AgendaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout agendaWrapper;

  @NonNull
  public final AdiToolbarBinding toolbarLayout;

  @NonNull
  public final WeekView weekView;

  private AgendaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout agendaWrapper, @NonNull AdiToolbarBinding toolbarLayout,
      @NonNull WeekView weekView) {
    this.rootView = rootView;
    this.agendaWrapper = agendaWrapper;
    this.toolbarLayout = toolbarLayout;
    this.weekView = weekView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgendaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches afterwards only on request, so bind always works on the
    // layout root, and attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgendaBinding bind(@NonNull View rootView) {
    // The root itself serves as agendaWrapper, so it and getRoot refer to the same view.
    CoordinatorLayout agendaWrapper = (CoordinatorLayout) rootView;

    // The included toolbar is found by its include id, not by any id inside the toolbar layout.
    int id = R.id.toolbar_layout;
    View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
    if (toolbarLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The nested bind can throw its own exception, naming the toolbar id, if the included layout
    // lacks a MaterialToolbar. That happens before weekView is checked.
    AdiToolbarBinding binding_toolbarLayout = AdiToolbarBinding.bind(toolbarLayout);

    // Reuses id so that the error path reports the weekView resource name.
    id = R.id.weekView;
    WeekView weekView = ViewBindings.findChildViewById(rootView, id);
    if (weekView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new AgendaBinding((CoordinatorLayout) rootView, agendaWrapper, binding_toolbarLayout,
        weekView);
  }
}
