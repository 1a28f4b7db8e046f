/*
 * Caches the views of one car-treatment row, looked up once in the constructor, and fills them
 * from a CarTreatmentDTO in populate, which can be called again each time the row shows a
 * different treatment.
 */
package com.draviria.mobile.row_view_sets;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.CarTreatmentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.Utils;

public class CarTreatmentsRowViewSet {
	
	public TextView tvDescription;
	public TextView tvDate;
	public TextView tvKilometers;
	public TextView tvPrice;
	public TableLayout tlMore;
	public TextView tvNotes;
	
	public CarTreatmentsRowViewSet(View v) {
		tvDescription = (TextView)v.findViewById(R.id.tvDescription);
		tvDate = (TextView)v.findViewById(R.id.tvDate);
		tvKilometers = (TextView)v.findViewById(R.id.tvKilometers);
		tvPrice = (TextView)v.findViewById(R.id.tvPrice);
		tlMore = (TableLayout)v.findViewById(R.id.tlMore);
		tvNotes = (TextView)v.findViewById(R.id.tvNotes);
	}
	
	/**
	 * The date is always formatted through Utils.DateToDisplay. Kilometers, notes and price fall
	 * back to the shared commonUnavailable string when null, so text left over from a previous
	 * treatment never stays in those fields.
	 */
	public void populate(CarTreatmentDTO treatment) {
		tvDescription.setText(treatment.getTreatmentDescription());
		tvDate.setText(Utils.DateToDisplay(treatment.getTreatmentDate()));
		
		if(treatment.getTreatmentKilometers() != null){
			tvKilometers.setText(treatment.getTreatmentKilometers().toString());
		}else{
			tvKilometers.setText(tvKilometers.getContext().getString(R.string.commonUnavailable));
		}
		
		if(treatment.getTreatmentNotes() != null){
			tvNotes.setText(treatment.getTreatmentNotes());
		}else{
			tvNotes.setText(tvNotes.getContext().getString(R.string.commonUnavailable));
		}
		
		if(treatment.getTreatmentPrice() != null){
			tvPrice.setText(treatment.getTreatmentPrice().toString());
		}else{
			tvPrice.setText(tvPrice.getContext().getString(R.string.commonUnavailable));
		}
	}
}
