/*
 * Creates labelled input views for report parameters and keeps each one's current value in the tag
 * of the view it returns, so a caller can read values without knowing the widget type. Text, date,
 * spinner and auto-complete fields are a vertical LinearLayout from createField, with a title
 * label above the input, and the tag sits on that layout. The radio group and check box are
 * returned bare and carry the tag themselves. Each tag gets its starting value before a listener
 * is attached, and the listeners then update it.
 */
package com.draviria.mobile.screens.reports

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.draviria.mobile.AppFrameWork.SimpleTextWatcher
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import java.util.Calendar
import java.util.Date

/**
 * Builds the parameter fields of a ReportView. Each field is a view whose tag holds its current
 * value, kept up to date as the user edits it: String (text), Date (date), the selected item
 * (spinner), the chosen item or null (auto-complete), the checked index (radio group) and
 * Boolean (check box).
 */
class ReportParamViewFactory(private val ctx: Context) {

    fun createTextField(title: String, inputType: Int, defaultValue: String): View {
        val field = createField(title)
        val editText = EditText(ctx)
        editText.inputType = inputType
        editText.setText(defaultValue)
        // setText runs before the watcher is added and fires nothing, so the default is put in the
        // tag by hand.
        field.tag = defaultValue
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                field.tag = s.toString()
            }
        })
        field.addView(editText)
        return field
    }

    fun createDateField(title: String, defaultDate: Date): View {
        val field = createField(title)
        val dateView = TextView(ctx)
        dateView.text = Utils.DateToDisplay(defaultDate)
        field.tag = defaultDate
        dateView.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The calendar starts from the tag on each click, so the dialog opens at the last
            // picked date rather than the default.
            calendar.time = field.tag as Date
            // Only year, month and day change; the time of day from the stored Date is kept. The
            // month is zero-based as in Calendar, so March arrives as 2.
            DatePickerDialog(ctx, { _, year, month, day ->
                calendar.set(year, month, day)
                field.tag = calendar.time
                dateView.text = Utils.DateToDisplay(calendar.time)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        field.addView(dateView)
        return field
    }

    fun <T> createSpinnerField(title: String, items: List<T>, itemSelectedListener: (T) -> Unit): View {
        val field = createField(title)
        val spinner = Spinner(ctx)
        spinner.adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, items)
        // An empty list leaves the tag null.
        field.tag = items.firstOrNull()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the same list given to the adapter, so items[position] is the
                // item shown.
                val item = items[position]
                field.tag = item
                itemSelectedListener(item)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        field.addView(spinner)
        return field
    }

    fun <T> createAutoCompleteField(title: String, items: List<T>): View {
        val field = createField(title)
        val textView = AutoCompleteTextView(ctx)
        textView.id = R.id.autoCompleteTextView
        // Suggestions appear after the first typed character.
        textView.threshold = 1
        textView.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_dropdown_item_1line, items))
        field.tag = null
        // getItemAtPosition reads the adapter's filtered list, so the tag holds the chosen object
        // itself, not its text.
        textView.setOnItemClickListener { parent, _, position, _ ->
            field.tag = parent.getItemAtPosition(position)
        }
        // Typing over a chosen item clears the choice.
        textView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Compared through toString, which ArrayAdapter also uses for the shown text.
                // After picking an item shown as "Alpha" the tag stays while the text is "Alpha";
                // deleting one letter clears it, and typing the letter back does not restore it,
                // since only picking sets the tag.
                if (field.tag?.toString() != s.toString()) {
                    field.tag = null
                }
            }
        })
        field.addView(textView)
        return field
    }

    fun createRadioButtonGroupField(items: List<String>): View {
        val group = RadioGroup(ctx)
        items.forEachIndexed { index, item ->
            val button = RadioButton(ctx)
            // Unique ids are needed because group.check and the change listener work by id.
            button.id = View.generateViewId()
            button.text = item
            group.addView(button)
            if (index == 0) {
                group.check(button.id)
            }
        }
        // Set by hand to match the first button checked above; with an empty list no button is
        // checked but the tag is still 0.
        group.tag = 0
        // The tag becomes the checked button's position among the group's children, so checking
        // the third button stores 2.
        group.setOnCheckedChangeListener { _, checkedId ->
            group.tag = group.indexOfChild(group.findViewById(checkedId))
        }
        return group
    }

    fun createCheckBoxField(title: String, isCheckedByDefault: Boolean): View {
        val checkBox = CheckBox(ctx)
        checkBox.text = title
        checkBox.isChecked = isCheckedByDefault
        // The tag starts at the default because isChecked was set before the listener existed.
        checkBox.tag = isCheckedByDefault
        checkBox.setOnCheckedChangeListener { _, isChecked -> checkBox.tag = isChecked }
        return checkBox
    }

    private fun createField(title: String): LinearLayout {
        val field = LinearLayout(ctx)
        // Vertical, so the label added here sits above the input each caller adds.
        field.orientation = LinearLayout.VERTICAL
        val label = TextView(ctx)
        label.text = title
        field.addView(label)
        return field
    }
}
