/*
 * Keeps direct references to the views of the item_filter_row layout, whose root is a
 * ListSwipeItem from the draglistview library. It holds a drag handle, a RelativeLayout and three
 * text views. The inflate overloads hand the inflated root to bind, which finds all five children
 * by id and throws if any is missing.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

public final class ItemFilterRowBinding implements ViewBinding {
  /**
   * Typed as ListSwipeItem, so getRoot hands callers the swipe item directly, without a cast.
   */
  @NonNull
  private final ListSwipeItem rootView;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView itemLeft;

  @NonNull
  public final TextView itemRight;

  @NonNull
  public final TextView text;

  private ItemFilterRowBinding(@NonNull ListSwipeItem rootView, @NonNull ImageView dragHandle,
      @NonNull RelativeLayout itemLayout, @NonNull TextView itemLeft, @NonNull TextView itemRight,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.itemLayout = itemLayout;
    this.itemLeft = itemLeft;
    this.itemRight = itemRight;
    this.text = text;
  }

  @Override
  @NonNull
  public ListSwipeItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the root is added to parent only by the explicit
    // addView below, and only when asked.
    View root = inflater.inflate(R.layout.item_filter_row, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterRowBinding bind(@NonNull View rootView) {
    // id always holds the last id that was tried, which the exception after the block relies on.
    int id;
    missingId: {
      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // Layout ids with underscores map to camelCase fields; item_layout fills itemLayout.
      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.item_left;
      TextView itemLeft = ViewBindings.findChildViewById(rootView, id);
      if (itemLeft == null) {
        break missingId;
      }

      id = R.id.item_right;
      TextView itemRight = ViewBindings.findChildViewById(rootView, id);
      if (itemRight == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed. A missing child is therefore
      // reported before a root that is not a ListSwipeItem raises ClassCastException.
      return new ItemFilterRowBinding((ListSwipeItem) rootView, dragHandle, itemLayout, itemLeft,
          itemRight, text);
    }
    // Builds the message from the failed id's resource name, such as package:id/item_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
