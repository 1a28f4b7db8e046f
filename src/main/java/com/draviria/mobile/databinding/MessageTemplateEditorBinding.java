/*
 * Gives typed access to the views of the message template editor layout, whose root is a
 * CoordinatorLayout. The inflate methods build the tree from R.layout.message_template_editor and
 * pass it to bind. bind wraps the adi_toolbar view in a nested AdiToolbarBinding, checks the
 * remaining ids in a fixed order and throws, naming the first one missing.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.google.android.material.chip.ChipGroup;

public final class MessageTemplateEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to CoordinatorLayout, so binding any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a View, built by AdiToolbarBinding.bind from the view with id
   * adi_toolbar.
   */
  @NonNull
  public final AdiToolbarBinding adiToolbar;

  @NonNull
  public final EditText editTemplateText;

  @NonNull
  public final TextView inventoryLabel;

  /**
   * Bound as a Material ChipGroup; bind only checks that the view exists and adds no chips to it.
   */
  @NonNull
  public final ChipGroup parameterChipGroup;

  @NonNull
  public final TextView templateEditTitle;

  @NonNull
  public final TextView templateLabel;

  @NonNull
  public final Spinner templateSpinner;

  private MessageTemplateEditorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdiToolbarBinding adiToolbar, @NonNull EditText editTemplateText,
      @NonNull TextView inventoryLabel, @NonNull ChipGroup parameterChipGroup,
      @NonNull TextView templateEditTitle, @NonNull TextView templateLabel,
      @NonNull Spinner templateSpinner) {
    this.rootView = rootView;
    this.adiToolbar = adiToolbar;
    this.editTemplateText = editTemplateText;
    this.inventoryLabel = inventoryLabel;
    this.parameterChipGroup = parameterChipGroup;
    this.templateEditTitle = templateEditTitle;
    this.templateLabel = templateLabel;
    this.templateSpinner = templateSpinner;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTemplateEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so parent only supplies layout params; the root is added with
   * addView afterwards when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static MessageTemplateEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_template_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before every lookup, so after a break it names the first absent view. Example: with
   * adi_toolbar present but edit_template_text absent, the block exits with id equal to
   * R.id.edit_template_text.
   */
  @NonNull
  public static MessageTemplateEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adi_toolbar;
      View adiToolbar = ViewBindings.findChildViewById(rootView, id);
      if (adiToolbar == null) {
        break missingId;
      }
      // Runs before the other lookups; anything it throws propagates as is and bypasses the
      // missing-id message.
      AdiToolbarBinding binding_adiToolbar = AdiToolbarBinding.bind(adiToolbar);

      id = R.id.edit_template_text;
      EditText editTemplateText = ViewBindings.findChildViewById(rootView, id);
      if (editTemplateText == null) {
        break missingId;
      }

      id = R.id.inventory_label;
      TextView inventoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (inventoryLabel == null) {
        break missingId;
      }

      id = R.id.parameter_chip_group;
      ChipGroup parameterChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (parameterChipGroup == null) {
        break missingId;
      }

      id = R.id.template_edit_title;
      TextView templateEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (templateEditTitle == null) {
        break missingId;
      }

      id = R.id.template_label;
      TextView templateLabel = ViewBindings.findChildViewById(rootView, id);
      if (templateLabel == null) {
        break missingId;
      }

      id = R.id.template_spinner;
      Spinner templateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (templateSpinner == null) {
        break missingId;
      }

      return new MessageTemplateEditorBinding((CoordinatorLayout) rootView, binding_adiToolbar,
          editTemplateText, inventoryLabel, parameterChipGroup, templateEditTitle, templateLabel,
          templateSpinner);
    }
    // Reached only by a break; the resource name of the missing id forms the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
