package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the receipts layout. The layout names
 * AppCompatAutoCompleteTextView itself, so the field type holds under any inflater.
 */
public final class ReceiptsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etReceiptDate;

  @NonNull
  public final EditText etReceiptId;

  @NonNull
  public final EditText etReceiptMore;

  @NonNull
  public final EditText etReceiptPrice;

  @NonNull
  public final AppCompatAutoCompleteTextView etReceiptStudentName;

  @NonNull
  public final Spinner spReceiptPaymentMethod;

  private ReceiptsBinding(@NonNull ScrollView rootView, @NonNull EditText etReceiptDate,
      @NonNull EditText etReceiptId, @NonNull EditText etReceiptMore,
      @NonNull EditText etReceiptPrice, @NonNull AppCompatAutoCompleteTextView etReceiptStudentName,
      @NonNull Spinner spReceiptPaymentMethod) {
    this.rootView = rootView;
    this.etReceiptDate = etReceiptDate;
    this.etReceiptId = etReceiptId;
    this.etReceiptMore = etReceiptMore;
    this.etReceiptPrice = etReceiptPrice;
    this.etReceiptStudentName = etReceiptStudentName;
    this.spReceiptPaymentMethod = spReceiptPaymentMethod;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.receipts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      id = R.id.etReceiptDate;
      EditText etReceiptDate = ViewBindings.findChildViewById(rootView, id);
      if (etReceiptDate == null) {
        break missingId;
      }

      id = R.id.etReceiptId;
      EditText etReceiptId = ViewBindings.findChildViewById(rootView, id);
      if (etReceiptId == null) {
        break missingId;
      }

      id = R.id.etReceiptMore;
      EditText etReceiptMore = ViewBindings.findChildViewById(rootView, id);
      if (etReceiptMore == null) {
        break missingId;
      }

      id = R.id.etReceiptPrice;
      EditText etReceiptPrice = ViewBindings.findChildViewById(rootView, id);
      if (etReceiptPrice == null) {
        break missingId;
      }

      id = R.id.etReceiptStudentName;
      AppCompatAutoCompleteTextView etReceiptStudentName = ViewBindings.findChildViewById(rootView,
          id);
      if (etReceiptStudentName == null) {
        break missingId;
      }

      id = R.id.spReceiptPaymentMethod;
      Spinner spReceiptPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (spReceiptPaymentMethod == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new ReceiptsBinding((ScrollView) rootView, etReceiptDate, etReceiptId, etReceiptMore,
          etReceiptPrice, etReceiptStudentName, spReceiptPaymentMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
