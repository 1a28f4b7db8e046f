/*
 * Keeps references to the text and image views of one balance_row_extended row, so each is looked
 * up once when the holder is created rather than on every fill.
 */
package com.draviria.mobile.screens.balance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draviria.mobile.R;

public class ExtendedBalanceViewHolder {
    public TextView tvType;
    public TextView tvCustomer;
    public TextView tvCustomerTitle;
    public TextView tvDate;
    public TextView tvTime;
    public TextView tvId;
    public TextView tvNotes;
    public TextView tvTotal;
    public ImageView ivExpander;

    /**
     * Looks up each view by id in the given row; a row from another layout can leave some fields
     * null.
     */
    public ExtendedBalanceViewHolder(View row)
    {
        tvDate = (TextView) row.findViewById(R.id.tvDate);
        tvTime = (TextView) row.findViewById(R.id.tvTime);
        tvId = (TextView) row.findViewById(R.id.tvId);
        tvNotes = (TextView) row.findViewById(R.id.tvNotes);
        tvType = (TextView) row.findViewById(R.id.tvType);
        tvCustomer = (TextView) row.findViewById(R.id.tvCustomer);
        tvCustomerTitle = (TextView) row.findViewById(R.id.tvCustomerTitle);
        tvTotal = (TextView) row.findViewById(R.id.tvTotal);
        ivExpander = (ImageView) row.findViewById(R.id.ivExpander);
    }

}
