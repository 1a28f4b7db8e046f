/*
 * Connects an autocomplete text view to a student lookup. Typing is debounced, the query text goes
 * to a DataRequestCallback, results come back through updateWithNewData, and a chosen row is
 * reported through SelectionCallback. setupStudentsAutoComplete must run before updateWithNewData,
 * since it creates the adapter and the Handler that the text listener uses. setSelectedName
 * changes the text without starting a lookup.
 */
package com.draviria.mobile.helpers;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;

import java.util.List;

public class AutocompleteStudentAdapter {
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Message id for the debounce Handler, not a delay; the delay is AUTO_COMPLETE_DELAY, in
     * milliseconds.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 600;
    private final Context mContext;
    private AutoSuggestAdapter<StudentDTO> mAutoSuggestAdapter;
    private Handler mHandler;
    /**
     * True only while setSelectedName writes the text, so onTextChanged ignores that change.
     */
    private boolean isUpdatingStudent;
    private AppCompatAutoCompleteTextView mAutoCompleteTextView;

    public AutocompleteStudentAdapter(Context baseContext, AppCompatAutoCompleteTextView studentAdapterTextView) {
        this.mContext = baseContext;
        this.mAutoCompleteTextView = studentAdapterTextView;

    }

    public void updateWithNewData(List<StudentDTO> list) {
        // The adapter's filter never narrows rows, so every student in list appears in the
        // dropdown.
        mAutoSuggestAdapter.setData(list);
        mAutoSuggestAdapter.notifyDataSetChanged();

        mAutoCompleteTextView.showDropDown();
    }

    public interface SelectionCallback{
        void onStudentSelected(StudentDTO student);
    }
    public interface DataRequestCallback{
        void OnDataRequest(String query);
    }

    public void setSelectedName(String text) {
        isUpdatingStudent = true;
        mAutoCompleteTextView.setText(text);
        mAutoCompleteTextView.setSelection(text.length());
        isUpdatingStudent = false;
    }

    public void setupStudentsAutoComplete(SelectionCallback selectionCallback, DataRequestCallback dataRequestCallback) {

        mAutoCompleteTextView.setDropDownBackgroundResource(R.color.white);

        mAutoSuggestAdapter = new AutoSuggestAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line);
        // A threshold of 1 lets the dropdown appear after a single character.
        mAutoCompleteTextView.setThreshold(1);
        mAutoCompleteTextView.setAdapter(mAutoSuggestAdapter);

        mAutoCompleteTextView.setOnItemClickListener((adapterView, view, position, id) -> {
            // A negative position refers to no row, so nothing is reported.
            if (position < 0) {
                return;
            }

            final StudentDTO student = mAutoSuggestAdapter.getObject(position);

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
            mAutoCompleteTextView.dismissDropDown();


            selectionCallback.onStudentSelected(student);

        });

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!mAutoCompleteTextView.isPerformingCompletion() && !isUpdatingStudent) {
                    // Drop a pending request that has not been processed yet
                    mHandler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    // Each keystroke pushes the request back by 300 ms, so only a pause in typing
                    // reaches the Handler; text inserted by choosing a row is skipped through
                    // isPerformingCompletion.
                    mHandler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Assigned before any typing can reach the listener above; the Handler runs on the looper
        // of the thread that calls setup.
        mHandler = new Handler(message -> {
            if (message.what == TRIGGER_AUTO_COMPLETE) {
                // If the text was cleared during the delay, no request is sent.
                if (!TextUtils.isEmpty(mAutoCompleteTextView.getText())) {
                    dataRequestCallback.OnDataRequest(mAutoCompleteTextView.getText().toString());
                }
            }
            return false;
        });


        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS"))
        {
            View parent = (View)mAutoCompleteTextView.getParent();

            // Before layout the parent measures 0, so fixed pixel sizes of 1080 and 1480 are used
            // instead; the size is set only once, at setup time, and only for these two
            // manufacturers.
            int width = parent.getWidth() > 0 ? parent.getWidth() : 1080;
            mAutoCompleteTextView.setDropDownWidth(width);

            int height = parent.getHeight() > 0 ? parent.getHeight() : 1480;
            mAutoCompleteTextView.setDropDownHeight(height);
        }
    }
}
