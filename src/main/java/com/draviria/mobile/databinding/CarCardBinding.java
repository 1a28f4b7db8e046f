/*
 * Gives typed, non-null handles on the car_card layout: a ScrollView root and fifteen child views.
 * Both inflate overloads end in bind, which looks each child up by id in a fixed order, stops at
 * the first one it cannot find and throws with that view's resource name. If every child is found,
 * bind passes them all to the private constructor. Callers then use the public final fields, and
 * getRoot gives the container to install.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

/**
 * Typed references to the views of the car_card layout. The three date fields are not focusable,
 * so a tap reaches their click listeners.
 */
public final class CarCardBinding implements ViewBinding {
  /**
   * Typed as ScrollView rather than View so getRoot can return that type with no cast at the call
   * site; it is private, so getRoot is the only way to reach it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and the fourteen child fields after it are set once in the constructor and never
   * reassigned, and each one points into the same view tree as rootView.
   */
  @NonNull
  public final EditText etCarCardID;

  @NonNull
  public final EditText etCarCardInsurence;

  @NonNull
  public final EditText etCarCardInternalExamPrice;

  @NonNull
  public final EditText etCarCardInternalTestPrice;

  @NonNull
  public final EditText etCarCardLessonLength;

  @NonNull
  public final EditText etCarCardLessonPrice;

  @NonNull
  public final EditText etCarCardLessonUnit;

  @NonNull
  public final EditText etCarCardName;

  @NonNull
  public final EditText etCarCardPurchase;

  @NonNull
  public final EditText etCarCardRegistrationFee;

  @NonNull
  public final EditText etCarCardRentPrice;

  @NonNull
  public final EditText etCarCardTest;

  @NonNull
  public final EditText etCarCardTestPrice;

  /**
   * Typed as Spinner, so callers reach its adapter and selection methods without a cast.
   */
  @NonNull
  public final Spinner spCarCategory;

  @NonNull
  public final TextView tvCarCardColor;

  /**
   * Private, so bind is the only way to build an instance. The parameter order must stay in step
   * with the field list and with the lookup order in bind: thirteen arguments share the type
   * EditText, so a swap would still compile but wire the wrong field.
   */
  private CarCardBinding(@NonNull ScrollView rootView, @NonNull EditText etCarCardID,
      @NonNull EditText etCarCardInsurence, @NonNull EditText etCarCardInternalExamPrice,
      @NonNull EditText etCarCardInternalTestPrice, @NonNull EditText etCarCardLessonLength,
      @NonNull EditText etCarCardLessonPrice, @NonNull EditText etCarCardLessonUnit,
      @NonNull EditText etCarCardName, @NonNull EditText etCarCardPurchase,
      @NonNull EditText etCarCardRegistrationFee, @NonNull EditText etCarCardRentPrice,
      @NonNull EditText etCarCardTest, @NonNull EditText etCarCardTestPrice,
      @NonNull Spinner spCarCategory, @NonNull TextView tvCarCardColor) {
    this.rootView = rootView;
    this.etCarCardID = etCarCardID;
    this.etCarCardInsurence = etCarCardInsurence;
    this.etCarCardInternalExamPrice = etCarCardInternalExamPrice;
    this.etCarCardInternalTestPrice = etCarCardInternalTestPrice;
    this.etCarCardLessonLength = etCarCardLessonLength;
    this.etCarCardLessonPrice = etCarCardLessonPrice;
    this.etCarCardLessonUnit = etCarCardLessonUnit;
    this.etCarCardName = etCarCardName;
    this.etCarCardPurchase = etCarCardPurchase;
    this.etCarCardRegistrationFee = etCarCardRegistrationFee;
    this.etCarCardRentPrice = etCarCardRentPrice;
    this.etCarCardTest = etCarCardTest;
    this.etCarCardTestPrice = etCarCardTestPrice;
    this.spCarCategory = spCarCategory;
    this.tvCarCardColor = tvCarCardColor;
  }

  /**
   * Part of the ViewBinding contract; the ScrollView return type narrows the interface's View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * A null parent means the layout's outer layout_ attributes are not turned into LayoutParams, so
   * the container that later receives the root supplies its own.
   */
  @NonNull
  public static CarCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only lends its layout params. Attaching is done by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.car_card, parent, false);
    // addView appends the root as the last child and keeps the LayoutParams built from parent
    // during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static CarCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives the break and reaches
    // getResourceName below.
    int id;
    // Lookups run in field order. The first view not found breaks out with its id still in id,
    // and only that one is named in the exception.
    missingId: {
      // findChildViewById has a generic return that Java casts to the declared local type. A view
      // of another class under this id therefore fails here with ClassCastException instead of
      // yielding null.
      id = R.id.etCarCardID;
      EditText etCarCardID = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardID == null) {
        break missingId;
      }

      id = R.id.etCarCardInsurence;
      EditText etCarCardInsurence = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardInsurence == null) {
        break missingId;
      }

      id = R.id.etCarCardInternalExamPrice;
      EditText etCarCardInternalExamPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardInternalExamPrice == null) {
        break missingId;
      }

      id = R.id.etCarCardInternalTestPrice;
      EditText etCarCardInternalTestPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardInternalTestPrice == null) {
        break missingId;
      }

      id = R.id.etCarCardLessonLength;
      EditText etCarCardLessonLength = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardLessonLength == null) {
        break missingId;
      }

      id = R.id.etCarCardLessonPrice;
      EditText etCarCardLessonPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardLessonPrice == null) {
        break missingId;
      }

      id = R.id.etCarCardLessonUnit;
      EditText etCarCardLessonUnit = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardLessonUnit == null) {
        break missingId;
      }

      // Example: if the layout lacked etCarCardName, the seven lookups above succeed, id is left
      // at R.id.etCarCardName, and the seven lookups after it never run.
      id = R.id.etCarCardName;
      EditText etCarCardName = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardName == null) {
        break missingId;
      }

      id = R.id.etCarCardPurchase;
      EditText etCarCardPurchase = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardPurchase == null) {
        break missingId;
      }

      id = R.id.etCarCardRegistrationFee;
      EditText etCarCardRegistrationFee = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardRegistrationFee == null) {
        break missingId;
      }

      id = R.id.etCarCardRentPrice;
      EditText etCarCardRentPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardRentPrice == null) {
        break missingId;
      }

      id = R.id.etCarCardTest;
      EditText etCarCardTest = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardTest == null) {
        break missingId;
      }

      id = R.id.etCarCardTestPrice;
      EditText etCarCardTestPrice = ViewBindings.findChildViewById(rootView, id);
      if (etCarCardTestPrice == null) {
        break missingId;
      }

      id = R.id.spCarCategory;
      Spinner spCarCategory = ViewBindings.findChildViewById(rootView, id);
      if (spCarCategory == null) {
        break missingId;
      }

      id = R.id.tvCarCardColor;
      TextView tvCarCardColor = ViewBindings.findChildViewById(rootView, id);
      if (tvCarCardColor == null) {
        break missingId;
      }

      // The root is cast only after every child was found.
      return new CarCardBinding((ScrollView) rootView, etCarCardID, etCarCardInsurence,
          etCarCardInternalExamPrice, etCarCardInternalTestPrice, etCarCardLessonLength,
          etCarCardLessonPrice, etCarCardLessonUnit, etCarCardName, etCarCardPurchase,
          etCarCardRegistrationFee, etCarCardRentPrice, etCarCardTest, etCarCardTestPrice,
          spCarCategory, tvCarCardColor);
    }
    // getResourceName returns the full package:type/entry form, so in the example above the
    // message ends in id/etCarCardName.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown whichever view is missing; only the message tells them
    // apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
