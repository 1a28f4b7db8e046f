/*
 * Binds the expenditure screen's dropdowns, text fields and four radio buttons, and adds value
 * rules on top of the inherited mandatory check. checkMandatoryViews first runs the inherited
 * check, then tests price, tax and the recognized VAT percent, in that order. It stops at the
 * first failure after showing a dialog through mContext, so true means every rule passed.
 */
package com.draviria.mobile.view_sets;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.draviria.mobile.AppFrameWork.AbstractMandatoryViewSet;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.screens.expendituresScreen;

public class ExpendituresViewSet extends AbstractMandatoryViewSet{

	public Spinner spCar;
	public Spinner spType;
	public EditText etTax;
	public AutoCompleteTextView etSupplierName;
	public EditText etId;
	public EditText etDate;
	public EditText etDueDate;
	public Spinner spPaymentNotes;
	public EditText etPrice;
	public EditText etNotes;
	public EditText etExpenditureRecognizedVatPercent;
	public RadioButton rbRecognizedZero;
	public RadioButton rbRecognizedTwoThirds;
	public RadioButton rbRecognizedThreeQuarters;
	public RadioButton rbRecognizedFull;
	
	
	public ExpendituresViewSet(expendituresScreen screen) {
		super(screen);
		
		spCar=(Spinner) screen.findViewById(R.id.spExpenditureCar);
		spType=(Spinner) screen.findViewById(R.id.spExpenditureType);
		etTax=(EditText) screen.findViewById(R.id.etExpenditureTax);
		etSupplierName=(AutoCompleteTextView) screen.findViewById(R.id.etExpenditureSupplierName);
		etId=(EditText) screen.findViewById(R.id.etExpenditureId);
		etDate=(EditText) screen.findViewById(R.id.etExpenditureDate);
		etDueDate=(EditText) screen.findViewById(R.id.etExpenditureDueDate);
		spPaymentNotes=(Spinner) screen.findViewById(R.id.spExpenditurePaymentNotes);
		etPrice=(EditText) screen.findViewById(R.id.etExpenditurePrice);
		etNotes=(EditText) screen.findViewById(R.id.etExpenditureNotes);
		etExpenditureRecognizedVatPercent=(EditText) screen.findViewById(R.id.etExpenditureRecognizedVatPercent);
		
		// These radio buttons are only bound here; the validation below does not read their
		// checked state.
		rbRecognizedZero=(RadioButton) screen.findViewById(R.id.rbRecognizedZero);
		rbRecognizedTwoThirds=(RadioButton) screen.findViewById(R.id.rbRecognizedTwoThirds);
		rbRecognizedThreeQuarters=(RadioButton) screen.findViewById(R.id.rbRecognizedThreeQuarters);
		rbRecognizedFull=(RadioButton) screen.findViewById(R.id.rbRecognizedFull);
	}
	
	/**
	 * Returns false as soon as one rule fails, so this method shows at most one dialog per call.
	 */
	@Override
	public boolean checkMandatoryViews() {
		// check if the essential views are not empty
		if (super.checkMandatoryViews() == false) {
			return false;
		}

		// Validate price
		if (ParseHelper.ParseFloat(etPrice.getText().toString()).equals(0f)) {
			DialogHelper.ShowMandatoryError(mContext);
			return false;
		}
		
		// Validate tax
		String tax=etTax.getText().toString();
		// Tax must lie in the closed range 0 to 100: 100 passes, while 100.5 and -1 fail. The text
		// is read once and parsed twice.
		if (ParseHelper.ParseFloat(tax)>100 || ParseHelper.ParseFloat(tax)<0) {
			DialogHelper.ShowInfo(mContext, mContext.getString(R.string.generalMandatoryTitle),
					mContext.getString(R.string.expendituresInvalidTax));
			return false;
		}
		
		// Validate recognizedTax
		Float recognizedTax=ParseHelper.ParseFloat(etExpenditureRecognizedVatPercent.getText().toString());
		// A null parse result is rejected first. The || short-circuits, so the range comparisons
		// never unbox null. Valid values are 0 to 100 inclusive, and any failure shows the same
		// message as for tax.
		if (recognizedTax==null || recognizedTax>100 || recognizedTax<0) {
			DialogHelper.ShowInfo(mContext, mContext.getString(R.string.generalMandatoryTitle),
					mContext.getString(R.string.expendituresInvalidTax));
			return false;
		}

		return true;

	}

}
