/*
 * Binds the agenda_widget_list_item layout, whose LinearLayout root holds text views, a done icon
 * and several LinearLayout groups. bind checks thirteen child ids in a fixed order and stops at
 * the first one missing. The root is also exposed as widgetItemContainer. The result gives direct
 * typed access to every row view without separate findViewById calls.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class AgendaWidgetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agendaWidgetBalance;

  @NonNull
  public final TextView agendaWidgetEventLength;

  @NonNull
  public final TextView agendaWidgetEventTime;

  @NonNull
  public final TextView agendaWidgetItemCar;

  @NonNull
  public final ImageView agendaWidgetItemDone;

  @NonNull
  public final TextView agendaWidgetItemLabel;

  @NonNull
  public final TextView agendaWidgetItemLocation;

  @NonNull
  public final TextView agendaWidgetItemNotes;

  @NonNull
  public final TextView agendaWidgetLessons;

  @NonNull
  public final LinearLayout llAgendaFinanceInfo;

  @NonNull
  public final LinearLayout llAgendaItemCar;

  @NonNull
  public final LinearLayout llAgendaItemNotes;

  @NonNull
  public final LinearLayout llAgendaItemPickupPlace;

  @NonNull
  public final LinearLayout llEventType;

  /**
   * Points to the same object as the private rootView, not to a separate child.
   */
  @NonNull
  public final LinearLayout widgetItemContainer;

  /**
   * Parameters follow the same order as the fields, and bind passes arguments in this order.
   * Reordering one side without the other would silently swap views of the same type, since many
   * parameters share TextView or LinearLayout.
   */
  private AgendaWidgetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agendaWidgetBalance, @NonNull TextView agendaWidgetEventLength,
      @NonNull TextView agendaWidgetEventTime, @NonNull TextView agendaWidgetItemCar,
      @NonNull ImageView agendaWidgetItemDone, @NonNull TextView agendaWidgetItemLabel,
      @NonNull TextView agendaWidgetItemLocation, @NonNull TextView agendaWidgetItemNotes,
      @NonNull TextView agendaWidgetLessons, @NonNull LinearLayout llAgendaFinanceInfo,
      @NonNull LinearLayout llAgendaItemCar, @NonNull LinearLayout llAgendaItemNotes,
      @NonNull LinearLayout llAgendaItemPickupPlace, @NonNull LinearLayout llEventType,
      @NonNull LinearLayout widgetItemContainer) {
    this.rootView = rootView;
    this.agendaWidgetBalance = agendaWidgetBalance;
    this.agendaWidgetEventLength = agendaWidgetEventLength;
    this.agendaWidgetEventTime = agendaWidgetEventTime;
    this.agendaWidgetItemCar = agendaWidgetItemCar;
    this.agendaWidgetItemDone = agendaWidgetItemDone;
    this.agendaWidgetItemLabel = agendaWidgetItemLabel;
    this.agendaWidgetItemLocation = agendaWidgetItemLocation;
    this.agendaWidgetItemNotes = agendaWidgetItemNotes;
    this.agendaWidgetLessons = agendaWidgetLessons;
    this.llAgendaFinanceInfo = llAgendaFinanceInfo;
    this.llAgendaItemCar = llAgendaItemCar;
    this.llAgendaItemNotes = llAgendaItemNotes;
    this.llAgendaItemPickupPlace = llAgendaItemPickupPlace;
    this.llEventType = llEventType;
    this.widgetItemContainer = widgetItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgendaWidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgendaWidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the row by hand only on request, so bind works on the row
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.agenda_widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgendaWidgetListItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path after the labeled block can name it.
    int id;
    // The lookup order matters only for error reporting. If both agendaWidgetBalance and
    // llEventType were missing, the message would name agendaWidgetBalance, because the first
    // break skips the remaining checks.
    missingId: {
      id = R.id.agendaWidgetBalance;
      TextView agendaWidgetBalance = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetBalance == null) {
        break missingId;
      }

      id = R.id.agendaWidgetEventLength;
      TextView agendaWidgetEventLength = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetEventLength == null) {
        break missingId;
      }

      id = R.id.agendaWidgetEventTime;
      TextView agendaWidgetEventTime = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetEventTime == null) {
        break missingId;
      }

      id = R.id.agendaWidgetItemCar;
      TextView agendaWidgetItemCar = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetItemCar == null) {
        break missingId;
      }

      // This child is the only ImageView. A view with this id but of another type would fail on
      // assignment with ClassCastException rather than being reported as missing.
      id = R.id.agendaWidgetItemDone;
      ImageView agendaWidgetItemDone = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetItemDone == null) {
        break missingId;
      }

      id = R.id.agendaWidgetItemLabel;
      TextView agendaWidgetItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetItemLabel == null) {
        break missingId;
      }

      id = R.id.agendaWidgetItemLocation;
      TextView agendaWidgetItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetItemLocation == null) {
        break missingId;
      }

      id = R.id.agendaWidgetItemNotes;
      TextView agendaWidgetItemNotes = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetItemNotes == null) {
        break missingId;
      }

      id = R.id.agendaWidgetLessons;
      TextView agendaWidgetLessons = ViewBindings.findChildViewById(rootView, id);
      if (agendaWidgetLessons == null) {
        break missingId;
      }

      // The following four lookups fetch LinearLayout groups. Their types come from the declared
      // variables, since findChildViewById casts to whatever type is expected.
      id = R.id.llAgendaFinanceInfo;
      LinearLayout llAgendaFinanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaFinanceInfo == null) {
        break missingId;
      }

      id = R.id.llAgendaItemCar;
      LinearLayout llAgendaItemCar = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaItemCar == null) {
        break missingId;
      }

      id = R.id.llAgendaItemNotes;
      LinearLayout llAgendaItemNotes = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaItemNotes == null) {
        break missingId;
      }

      id = R.id.llAgendaItemPickupPlace;
      LinearLayout llAgendaItemPickupPlace = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaItemPickupPlace == null) {
        break missingId;
      }

      id = R.id.llEventType;
      LinearLayout llEventType = ViewBindings.findChildViewById(rootView, id);
      if (llEventType == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and no null check. The cast throws
      // if the root is not a LinearLayout.
      LinearLayout widgetItemContainer = (LinearLayout) rootView;

      // Reached only when all thirteen children were found; rootView and widgetItemContainer are
      // passed the same object.
      return new AgendaWidgetListItemBinding((LinearLayout) rootView, agendaWidgetBalance,
          agendaWidgetEventLength, agendaWidgetEventTime, agendaWidgetItemCar, agendaWidgetItemDone,
          agendaWidgetItemLabel, agendaWidgetItemLocation, agendaWidgetItemNotes,
          agendaWidgetLessons, llAgendaFinanceInfo, llAgendaItemCar, llAgendaItemNotes,
          llAgendaItemPickupPlace, llEventType, widgetItemContainer);
    }
    // Resolves the id of the first missing child to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
