/*
 * Binds the agenda_widget layout, a LinearLayout root holding an add button, a list view and two
 * title labels. The inflate overloads defer to bind, which looks up the four children in a fixed
 * order. bind returns a binding only when all four exist. Otherwise it names the first missing one
 * in a NullPointerException.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class AgendaWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnWidgetAdd;

  @NonNull
  public final ListView widgetListView;

  @NonNull
  public final TextView widgetTitleDateLabel;

  @NonNull
  public final TextView widgetTitleLabel;

  private AgendaWidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnWidgetAdd,
      @NonNull ListView widgetListView, @NonNull TextView widgetTitleDateLabel,
      @NonNull TextView widgetTitleLabel) {
    this.rootView = rootView;
    this.btnWidgetAdd = btnWidgetAdd;
    this.widgetListView = widgetListView;
    this.widgetTitleDateLabel = widgetTitleDateLabel;
    this.widgetTitleLabel = widgetTitleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgendaWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgendaWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root; the manual addView that
    // follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.agenda_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgendaWidgetBinding bind(@NonNull View rootView) {
    // Records the id of the current lookup; on a break it still holds the id that failed, which
    // the error message below uses.
    int id;
    // Any null lookup breaks to the shared error path after the block, so normal completion always
    // leaves through the return.
    missingId: {
      id = R.id.btnWidgetAdd;
      ImageButton btnWidgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetAdd == null) {
        break missingId;
      }

      id = R.id.widgetListView;
      ListView widgetListView = ViewBindings.findChildViewById(rootView, id);
      if (widgetListView == null) {
        break missingId;
      }

      id = R.id.widgetTitleDateLabel;
      TextView widgetTitleDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleDateLabel == null) {
        break missingId;
      }

      id = R.id.widgetTitleLabel;
      TextView widgetTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitleLabel == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type fails with ClassCastException
      // after all children are found.
      return new AgendaWidgetBinding((LinearLayout) rootView, btnWidgetAdd, widgetListView,
          widgetTitleDateLabel, widgetTitleLabel);
    }
    // Converts the failing id to its full resource name for a readable message, for example
    // widgetTitleLabel when only that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
