/*
 * Gives typed access to the views of the login layout. Either inflate method builds the view tree
 * from R.layout.login and passes its root to bind. bind looks up each required child by id in a
 * fixed order, then either builds an instance through the private constructor or throws, naming
 * the first id it could not find. Every field is final and set once, so a binding stays tied to
 * the one view tree it was made from.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The constructor is private, so instances come only from bind, and every public field of a
 * returned binding is non-null.
 */
public final class LoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the view it receives, so that view has to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final LinearLayout LinearLayout111;

  @NonNull
  public final LinearLayout LinearLyout2;

  @NonNull
  public final ScrollView ScrollView3;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final Button btNewUser;

  @NonNull
  public final CheckBox cbRemember;

  /**
   * A TextInputLayout, not the editor itself: the typed password is read through its
   * getEditText(), which returns null when the layout wraps no EditText.
   */
  @NonNull
  public final TextInputLayout etLoginPassword;

  @NonNull
  public final EditText etLoginSchoolAddress;

  @NonNull
  public final EditText etLoginSchoolPort;

  /**
   * Like etLoginPassword, this wraps the username editor rather than being one, so its text is
   * read through getEditText().
   */
  @NonNull
  public final TextInputLayout etLoginUsername;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llExtraHolder;

  @NonNull
  public final LinearLayout llServerAddress;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioButton rbSchool;

  @NonNull
  public final RadioButton rbServer;

  @NonNull
  public final TextView textView1;

  /**
   * Bound from the id tv_extra, unlike the other fields, whose names match their ids exactly.
   */
  @NonNull
  public final TextView tvExtra;

  /**
   * Called only from bind after every lookup has succeeded; each argument is stored as given, with
   * no further checks.
   */
  private LoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout,
      @NonNull LinearLayout LinearLayout111, @NonNull LinearLayout LinearLyout2,
      @NonNull ScrollView ScrollView3, @NonNull Button btLogin, @NonNull Button btNewUser,
      @NonNull CheckBox cbRemember, @NonNull TextInputLayout etLoginPassword,
      @NonNull EditText etLoginSchoolAddress, @NonNull EditText etLoginSchoolPort,
      @NonNull TextInputLayout etLoginUsername, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout llExtraHolder, @NonNull LinearLayout llServerAddress,
      @NonNull RadioGroup radioGroup1, @NonNull RadioButton rbSchool, @NonNull RadioButton rbServer,
      @NonNull TextView textView1, @NonNull TextView tvExtra) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.LinearLayout111 = LinearLayout111;
    this.LinearLyout2 = LinearLyout2;
    this.ScrollView3 = ScrollView3;
    this.btLogin = btLogin;
    this.btNewUser = btNewUser;
    this.cbRemember = cbRemember;
    this.etLoginPassword = etLoginPassword;
    this.etLoginSchoolAddress = etLoginSchoolAddress;
    this.etLoginSchoolPort = etLoginSchoolPort;
    this.etLoginUsername = etLoginUsername;
    this.linearLayout1 = linearLayout1;
    this.llExtraHolder = llExtraHolder;
    this.llServerAddress = llServerAddress;
    this.radioGroup1 = radioGroup1;
    this.rbSchool = rbSchool;
    this.rbServer = rbServer;
    this.textView1 = textView1;
    this.tvExtra = tvExtra;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always receives false, so parent only supplies layout params for the root;
   * attaching, when asked for, is done afterwards with addView. parent must be non-null whenever
   * attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id in id, so a break out of the labeled block leaves id holding
   * the first view that was not found, and later ids are never checked. Example: if cbRemember is
   * absent, the six lookups before it succeed, the break leaves id equal to R.id.cbRemember, and
   * the exception names that id.
   */
  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.LinearLayout;
      // findChildViewById searches the views under rootView, so rootView itself never matches an
      // id here.
      LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout == null) {
        break missingId;
      }

      id = R.id.LinearLayout111;
      LinearLayout LinearLayout111 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout111 == null) {
        break missingId;
      }

      id = R.id.LinearLyout2;
      LinearLayout LinearLyout2 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLyout2 == null) {
        break missingId;
      }

      id = R.id.ScrollView3;
      ScrollView ScrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView3 == null) {
        break missingId;
      }

      id = R.id.btLogin;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.btNewUser;
      Button btNewUser = ViewBindings.findChildViewById(rootView, id);
      if (btNewUser == null) {
        break missingId;
      }

      id = R.id.cbRemember;
      CheckBox cbRemember = ViewBindings.findChildViewById(rootView, id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.etLoginPassword;
      TextInputLayout etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.etLoginSchoolAddress;
      EditText etLoginSchoolAddress = ViewBindings.findChildViewById(rootView, id);
      if (etLoginSchoolAddress == null) {
        break missingId;
      }

      id = R.id.etLoginSchoolPort;
      EditText etLoginSchoolPort = ViewBindings.findChildViewById(rootView, id);
      if (etLoginSchoolPort == null) {
        break missingId;
      }

      id = R.id.etLoginUsername;
      TextInputLayout etLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (etLoginUsername == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.llExtraHolder;
      LinearLayout llExtraHolder = ViewBindings.findChildViewById(rootView, id);
      if (llExtraHolder == null) {
        break missingId;
      }

      id = R.id.llServerAddress;
      LinearLayout llServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (llServerAddress == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.rbSchool;
      RadioButton rbSchool = ViewBindings.findChildViewById(rootView, id);
      if (rbSchool == null) {
        break missingId;
      }

      id = R.id.rbServer;
      RadioButton rbServer = ViewBindings.findChildViewById(rootView, id);
      if (rbServer == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.tv_extra;
      TextView tvExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvExtra == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new LoginBinding((LinearLayout) rootView, LinearLayout, LinearLayout111, LinearLyout2,
          ScrollView3, btLogin, btNewUser, cbRemember, etLoginPassword, etLoginSchoolAddress,
          etLoginSchoolPort, etLoginUsername, linearLayout1, llExtraHolder, llServerAddress,
          radioGroup1, rbSchool, rbServer, textView1, tvExtra);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
