/*
 * Opens the invoice or receipt activity, carrying an optional student and item details as intent
 * extras. Each method builds an explicit intent and starts it from the given context.
 */
package com.draviria.mobile.entity_utils;

import android.content.Context;
import android.content.Intent;

import com.draviria.mobile.invoiceScreen;
import com.draviria.mobile.receiptsScreen;

/**
 * Class to handle the operations regarding bookkeeping
 */
public class BookkeepingUtils {

    //Keys for bookkeeping documents creation
    public static final String SUPPLIER_KEY = "supplier";
    public static final String TREATMENT_KEY = "treatment";
    public static final String TREATMENTS_CAR_KEY = "car";
    public static final String TEACHER_DATA_KEY = "teacher_data";

    /**
     * With a null studentId, the invoice screen opens with no extras at all.
     */
    public static void showInvoiceScreen(Context ctx, Integer studentId) {
        Intent intent = new Intent(ctx, invoiceScreen.class);
        if (studentId != null) {
            intent.putExtra("studentId", studentId);
        }

        ctx.startActivity(intent);
    }

    public static void showInvoiceScreen(Context ctx, Integer studentId, Integer lessonType, Float lessonDuration) {
        Intent intent = new Intent(ctx, invoiceScreen.class);

        // A null or zero duration falls back to one item, so null or 0f gives 1.0. Values such as
        // 1.5f or even -2f pass through unchanged, because only the absolute value is tested.
        float itemAmount = (lessonDuration != null && Math.abs(lessonDuration) > 0f) ? lessonDuration : 1;

        // lessonType and itemAmount are attached only together with studentId, so a null student
        // drops all three extras.
        if (studentId != null) {
            intent.putExtra("studentId", studentId);
            intent.putExtra("itemId", lessonType);
            intent.putExtra("itemAmount", itemAmount);
        }

        ctx.startActivity(intent);
    }

    public static void showReceiptScreen(Context ctx, Integer studentId) {
        Intent intent = new Intent(ctx, receiptsScreen.class);
        if (studentId != null) {
            intent.putExtra("studentId", studentId);
        }

        ctx.startActivity(intent);
    }
}
