/*
 * Binds the invoice screen's layout to typed references, one public final field per view the code
 * looks up. There are two ways in: inflate builds the layout from R.layout.invoice and passes it
 * on, while bind can also be called directly on a view tree that already exists. bind looks up
 * every child id in a fixed order and calls the private constructor only when all of them were
 * found; otherwise it throws naming the first missing id. The resulting object holds no other
 * state, and getRoot returns the same root view that bind received.
 */
package com.draviria.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draviria.mobile.R;

public final class InvoiceBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout, so the layout's top-level view must be a
   * LinearLayout or a subclass of it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The constructor is private, and bind calls it only after every lookup returned non-null, so
   * each public field of a built binding refers to a real view in the bound tree.
   */
  @NonNull
  public final Button btNext;

  @NonNull
  public final Button btPrev;

  @NonNull
  public final CheckBox cbTax;

  @NonNull
  public final EditText etClientBalance;

  @NonNull
  public final EditText etInvoiceAddress;

  /**
   * The local variable in bind has this exact type, so the view under this id must be an
   * AppCompatAutoCompleteTextView or a subclass of it; a plain widget of another class fails the
   * cast with ClassCastException.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView etInvoiceClientName;

  @NonNull
  public final EditText etInvoiceId;

  @NonNull
  public final EditText etInvoiceName;

  @NonNull
  public final EditText etInvoiceNotes;

  @NonNull
  public final EditText etInvoicePhone;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView invoiceTaxTitle;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final LinearLayout llAddItem;

  @NonNull
  public final LinearLayout llAddPayment;

  @NonNull
  public final LinearLayout llInvoicesHolder;

  @NonNull
  public final LinearLayout llInvoicesTitle;

  @NonNull
  public final LinearLayout llItemsHolder;

  @NonNull
  public final LinearLayout llPaymentsHolder;

  @NonNull
  public final LinearLayout llTotalHolder;

  @NonNull
  public final ListView lvInvoices;

  @NonNull
  public final RelativeLayout rlNoTax;

  @NonNull
  public final ScrollView svClient;

  /**
   * Declared as LinearLayout, and bind assigns its lookup result to a LinearLayout variable, so
   * the layout must use a LinearLayout (or subclass) under this id; changing the view class in the
   * layout requires changing this type as well.
   */
  @NonNull
  public final LinearLayout svInvoices;

  @NonNull
  public final ScrollView svItems;

  @NonNull
  public final ScrollView svPayments;

  @NonNull
  public final Switch swForInvoice;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView tvInvoiceDate;

  @NonNull
  public final TextView tvInvoicePreTax;

  @NonNull
  public final TextView tvInvoicePreTaxTitle;

  @NonNull
  public final TextView tvInvoiceStudentName;

  /**
   * Typed as EditText, not TextView, so the view under this id must be an EditText or a subclass
   * of it.
   */
  @NonNull
  public final EditText tvInvoiceTax;

  @NonNull
  public final TextView tvInvoiceTime;

  @NonNull
  public final TextView tvInvoiceTitle;

  @NonNull
  public final TextView tvInvoiceTotal;

  @NonNull
  public final TextView tvInvoicesEmpty;

  @NonNull
  public final ViewFlipper vfPage;

  /**
   * Only stores the arguments. Their order must match the call at the end of bind exactly, because
   * many parameters share a type and a swapped pair would still compile.
   */
  private InvoiceBinding(@NonNull LinearLayout rootView, @NonNull Button btNext,
      @NonNull Button btPrev, @NonNull CheckBox cbTax, @NonNull EditText etClientBalance,
      @NonNull EditText etInvoiceAddress, @NonNull AppCompatAutoCompleteTextView etInvoiceClientName,
      @NonNull EditText etInvoiceId, @NonNull EditText etInvoiceName, @NonNull EditText etInvoiceNotes,
      @NonNull EditText etInvoicePhone, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull TextView invoiceTaxTitle,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout4,
      @NonNull LinearLayout linearLayout5, @NonNull LinearLayout linearLayout6,
      @NonNull LinearLayout llAddItem, @NonNull LinearLayout llAddPayment,
      @NonNull LinearLayout llInvoicesHolder, @NonNull LinearLayout llInvoicesTitle,
      @NonNull LinearLayout llItemsHolder, @NonNull LinearLayout llPaymentsHolder,
      @NonNull LinearLayout llTotalHolder, @NonNull ListView lvInvoices,
      @NonNull RelativeLayout rlNoTax, @NonNull ScrollView svClient, @NonNull LinearLayout svInvoices,
      @NonNull ScrollView svItems, @NonNull ScrollView svPayments, @NonNull Switch swForInvoice,
      @NonNull TextView textView5, @NonNull TextView tvInvoiceDate, @NonNull TextView tvInvoicePreTax,
      @NonNull TextView tvInvoicePreTaxTitle, @NonNull TextView tvInvoiceStudentName,
      @NonNull EditText tvInvoiceTax, @NonNull TextView tvInvoiceTime, @NonNull TextView tvInvoiceTitle,
      @NonNull TextView tvInvoiceTotal, @NonNull TextView tvInvoicesEmpty, @NonNull ViewFlipper vfPage) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.btPrev = btPrev;
    this.cbTax = cbTax;
    this.etClientBalance = etClientBalance;
    this.etInvoiceAddress = etInvoiceAddress;
    this.etInvoiceClientName = etInvoiceClientName;
    this.etInvoiceId = etInvoiceId;
    this.etInvoiceName = etInvoiceName;
    this.etInvoiceNotes = etInvoiceNotes;
    this.etInvoicePhone = etInvoicePhone;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.invoiceTaxTitle = invoiceTaxTitle;
    this.linearLayout1 = linearLayout1;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.llAddItem = llAddItem;
    this.llAddPayment = llAddPayment;
    this.llInvoicesHolder = llInvoicesHolder;
    this.llInvoicesTitle = llInvoicesTitle;
    this.llItemsHolder = llItemsHolder;
    this.llPaymentsHolder = llPaymentsHolder;
    this.llTotalHolder = llTotalHolder;
    this.lvInvoices = lvInvoices;
    this.rlNoTax = rlNoTax;
    this.svClient = svClient;
    this.svInvoices = svInvoices;
    this.svItems = svItems;
    this.svPayments = svPayments;
    this.swForInvoice = swForInvoice;
    this.textView5 = textView5;
    this.tvInvoiceDate = tvInvoiceDate;
    this.tvInvoicePreTax = tvInvoicePreTax;
    this.tvInvoicePreTaxTitle = tvInvoicePreTaxTitle;
    this.tvInvoiceStudentName = tvInvoiceStudentName;
    this.tvInvoiceTax = tvInvoiceTax;
    this.tvInvoiceTime = tvInvoiceTime;
    this.tvInvoiceTitle = tvInvoiceTitle;
    this.tvInvoiceTotal = tvInvoiceTotal;
    this.tvInvoicesEmpty = tvInvoicesEmpty;
    this.vfPage = vfPage;
  }

  /**
   * Satisfies ViewBinding by returning the root stored at construction. It is the same instance
   * that was inflated or passed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. Without a parent, LayoutInflater does
   * not create layout params for the root, so the root's layout_* attributes from the layout have
   * no effect until the caller adds the view somewhere.
   */
  @NonNull
  public static InvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.invoice, optionally adds the result to parent, then resolves all child views
   * through bind. A missing child therefore surfaces here as the exception bind throws.
   */
  @NonNull
  public static InvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is given parent so that it can build matching layout params for the root, but
    // it is told not to attach; the code below attaches explicitly so that bind always receives
    // the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.invoice, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after it has been added, so when attachToParent is true and bind throws,
    // the view stays attached to parent even though no binding is returned.
    return bind(root);
  }

  /**
   * Resolves every required child id under rootView and builds the binding only if all are found.
   * No partial result is produced: either all fields are set or an exception is thrown.
   */
  @NonNull
  public static InvoiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set just before each lookup, so at the break it still holds the id whose lookup came
    // back null; the code after the block relies on this.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure. For example, if btNext is
      // present but btPrev is absent, only btPrev is reported, and later ids such as cbTax are
      // never checked in that call.
      id = R.id.btNext;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing matches. The result is cast to the variable's declared type on assignment, so an
      // id that points to a view of another class throws ClassCastException rather than reaching
      // the null check.
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.btPrev;
      Button btPrev = ViewBindings.findChildViewById(rootView, id);
      if (btPrev == null) {
        break missingId;
      }

      id = R.id.cbTax;
      CheckBox cbTax = ViewBindings.findChildViewById(rootView, id);
      if (cbTax == null) {
        break missingId;
      }

      id = R.id.etClientBalance;
      EditText etClientBalance = ViewBindings.findChildViewById(rootView, id);
      if (etClientBalance == null) {
        break missingId;
      }

      id = R.id.etInvoiceAddress;
      EditText etInvoiceAddress = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceAddress == null) {
        break missingId;
      }

      id = R.id.etInvoiceClientName;
      AppCompatAutoCompleteTextView etInvoiceClientName = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceClientName == null) {
        break missingId;
      }

      id = R.id.etInvoiceId;
      EditText etInvoiceId = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceId == null) {
        break missingId;
      }

      id = R.id.etInvoiceName;
      EditText etInvoiceName = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceName == null) {
        break missingId;
      }

      id = R.id.etInvoiceNotes;
      EditText etInvoiceNotes = ViewBindings.findChildViewById(rootView, id);
      if (etInvoiceNotes == null) {
        break missingId;
      }

      id = R.id.etInvoicePhone;
      EditText etInvoicePhone = ViewBindings.findChildViewById(rootView, id);
      if (etInvoicePhone == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.invoiceTaxTitle;
      TextView invoiceTaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTaxTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.llAddItem;
      LinearLayout llAddItem = ViewBindings.findChildViewById(rootView, id);
      if (llAddItem == null) {
        break missingId;
      }

      id = R.id.llAddPayment;
      LinearLayout llAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (llAddPayment == null) {
        break missingId;
      }

      id = R.id.llInvoicesHolder;
      LinearLayout llInvoicesHolder = ViewBindings.findChildViewById(rootView, id);
      if (llInvoicesHolder == null) {
        break missingId;
      }

      id = R.id.llInvoicesTitle;
      LinearLayout llInvoicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (llInvoicesTitle == null) {
        break missingId;
      }

      id = R.id.llItemsHolder;
      LinearLayout llItemsHolder = ViewBindings.findChildViewById(rootView, id);
      if (llItemsHolder == null) {
        break missingId;
      }

      id = R.id.llPaymentsHolder;
      LinearLayout llPaymentsHolder = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentsHolder == null) {
        break missingId;
      }

      id = R.id.llTotalHolder;
      LinearLayout llTotalHolder = ViewBindings.findChildViewById(rootView, id);
      if (llTotalHolder == null) {
        break missingId;
      }

      id = R.id.lvInvoices;
      ListView lvInvoices = ViewBindings.findChildViewById(rootView, id);
      if (lvInvoices == null) {
        break missingId;
      }

      id = R.id.rlNoTax;
      RelativeLayout rlNoTax = ViewBindings.findChildViewById(rootView, id);
      if (rlNoTax == null) {
        break missingId;
      }

      id = R.id.svClient;
      ScrollView svClient = ViewBindings.findChildViewById(rootView, id);
      if (svClient == null) {
        break missingId;
      }

      id = R.id.svInvoices;
      // The result is stored as a LinearLayout, matching the field type, so the cast succeeds only
      // when the layout's view under this id is a LinearLayout.
      LinearLayout svInvoices = ViewBindings.findChildViewById(rootView, id);
      if (svInvoices == null) {
        break missingId;
      }

      id = R.id.svItems;
      ScrollView svItems = ViewBindings.findChildViewById(rootView, id);
      if (svItems == null) {
        break missingId;
      }

      id = R.id.svPayments;
      ScrollView svPayments = ViewBindings.findChildViewById(rootView, id);
      if (svPayments == null) {
        break missingId;
      }

      id = R.id.swForInvoice;
      Switch swForInvoice = ViewBindings.findChildViewById(rootView, id);
      if (swForInvoice == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tvInvoiceDate;
      TextView tvInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDate == null) {
        break missingId;
      }

      id = R.id.tvInvoicePreTax;
      TextView tvInvoicePreTax = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePreTax == null) {
        break missingId;
      }

      id = R.id.tvInvoicePreTaxTitle;
      TextView tvInvoicePreTaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePreTaxTitle == null) {
        break missingId;
      }

      id = R.id.tvInvoiceStudentName;
      TextView tvInvoiceStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceStudentName == null) {
        break missingId;
      }

      id = R.id.tvInvoiceTax;
      // Assigned to an EditText, so the lookup fails with ClassCastException if the layout places
      // a non-editable TextView under this id.
      EditText tvInvoiceTax = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceTax == null) {
        break missingId;
      }

      id = R.id.tvInvoiceTime;
      TextView tvInvoiceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceTime == null) {
        break missingId;
      }

      id = R.id.tvInvoiceTitle;
      TextView tvInvoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceTitle == null) {
        break missingId;
      }

      id = R.id.tvInvoiceTotal;
      TextView tvInvoiceTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceTotal == null) {
        break missingId;
      }

      id = R.id.tvInvoicesEmpty;
      TextView tvInvoicesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicesEmpty == null) {
        break missingId;
      }

      // Last required view; reaching the return below means all lookups in the list succeeded.
      id = R.id.vfPage;
      ViewFlipper vfPage = ViewBindings.findChildViewById(rootView, id);
      if (vfPage == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, after all the lookups, so a root of another class
      // passes every child check and then fails with ClassCastException at this point.
      return new InvoiceBinding((LinearLayout) rootView, btNext, btPrev, cbTax, etClientBalance,
          etInvoiceAddress, etInvoiceClientName, etInvoiceId, etInvoiceName, etInvoiceNotes,
          etInvoicePhone, imageView1, imageView2, imageView3, imageView4, invoiceTaxTitle,
          linearLayout1, linearLayout4, linearLayout5, linearLayout6, llAddItem, llAddPayment,
          llInvoicesHolder, llInvoicesTitle, llItemsHolder, llPaymentsHolder, llTotalHolder,
          lvInvoices, rlNoTax, svClient, svInvoices, svItems, svPayments, swForInvoice, textView5,
          tvInvoiceDate, tvInvoicePreTax, tvInvoicePreTaxTitle, tvInvoiceStudentName, tvInvoiceTax,
          tvInvoiceTime, tvInvoiceTitle, tvInvoiceTotal, tvInvoicesEmpty, vfPage);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form; for btPrev, for example, the message ends with ":id/btPrev" after
    // the package name, which makes the missing view readable in the stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers of bind and inflate
    // never receive a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
