/*
 * Builds a vertical report form whose parameter fields, made by ReportParamViewFactory, are
 * stacked in an inner layout above a single submit button. Tapping the button collects the tag of
 * every field, in the order the fields were added, and passes the array to the registered
 * listener. The add and set methods return the view itself so a form can be built in one chained
 * expression. Index-based field access relies on that same insertion order.
 */
package com.draviria.mobile.screens.reports

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import com.draviria.mobile.R
import java.util.Date

@SuppressLint("ViewConstructor")
class ReportView(private val ctx: Context) : LinearLayout(ctx) {

    /**
     * Each view this factory creates carries its current value in its tag, which
     * getParameterValues reads.
     */
    private val paramFactory = ReportParamViewFactory(ctx)

    /**
     * Holds only the parameter fields, so child index 0 is the first field added, and getFieldAt
     * and showHideFieldAt use the same numbering.
     */
    private val paramsView = LinearLayout(ctx)
    /**
     * Stays null until setOnSubmitListener is called, and until then a submit does nothing.
     */
    private var listener: OnSubmitReportListener? = null
    var title = ""
    var description = ""

    init {
        orientation = LinearLayout.VERTICAL

        paramsView.orientation = LinearLayout.VERTICAL
        // The field container is added before the button so the fields appear above it.
        addView(paramsView)
        addView(initSubmitButton())
    }

    /**
     * The attribute set is not passed on; only the context, wrapped in the app theme, reaches the
     * primary constructor.
     */
    constructor(ctx: Context, attrs: AttributeSet) : this(ContextThemeWrapper(ctx, R.style.AdiMaterialTheme))

    private fun initSubmitButton(): Button {
        // The style comes from a themed context with defStyleAttr 0 rather than from an attribute.
        return Button(ContextThemeWrapper(ctx, R.style.adi_report_submit_button_style), null, 0).apply {
            id = View.generateViewId()
            text = ctx.getText(R.string.reportsProduce)
            setOnClickListener { submitReport() }
        }
    }

    fun setTitle(titleResId: Int): ReportView {
        title = ctx.getString(titleResId)
        return this@ReportView
    }

    fun setDescription(descResId: Int): ReportView {
        description = ctx.getString(descResId)
        return this@ReportView
    }

    @JvmOverloads
    fun addTextParameter(title: String, inputType: Int = InputType.TYPE_CLASS_TEXT, defaultValue: String = ""): ReportView {
        paramsView.addView(paramFactory.createTextField(title, inputType, defaultValue))
        return this@ReportView
    }

    fun addDateParameter(title: String, defaultDate: Date): ReportView {
        paramsView.addView(paramFactory.createDateField(title, defaultDate))
        return this@ReportView
    }

    @JvmOverloads
    fun <T> addSpinnerParameter(title: String, items: List<T>, itemSelectedListener: (T) -> Unit = {}): ReportView {
        paramsView.addView(paramFactory.createSpinnerField(title, items, itemSelectedListener))
        return this@ReportView
    }

    fun <T> addAutoCompleteParameter(title: String, items: List<T>): ReportView {
        paramsView.addView(paramFactory.createAutoCompleteField(title, items))
        return this@ReportView
    }

    fun addRadioButtonParameter(items: List<String>): ReportView {
        paramsView.addView(paramFactory.createRadioButtonGroupField(items))
        return this@ReportView
    }

    @JvmOverloads
    fun addCheckboxParameter(title: String, isCheckedByDefault: Boolean = false): ReportView {
        paramsView.addView(paramFactory.createCheckBoxField(title, isCheckedByDefault))
        return this@ReportView
    }

    /**
     * Reads the tag of every child in order, including fields hidden with GONE, and a field
     * without a tag yields null; a text, a date and a checkbox field give an array of three.
     */
    private fun getParameterValues(): Array<Any?> {
        return paramsView
            .children
            .map { it.tag }
            .toList()
            .toTypedArray()
    }

    fun setOnSubmitListener(listener: OnSubmitReportListener): ReportView {
        this.listener = listener
        return this@ReportView
    }

    /**
     * The index must be below the number of added fields, because getChildAt yields null for any
     * other index.
     */
    fun getFieldAt(index: Int): View {
        return paramsView.getChildAt(index)
    }

    /**
     * GONE also frees the field's space in the layout, but its tag is still included on submit.
     */
    fun showHideFieldAt(index: Int, show: Boolean) {
        val field = paramsView.getChildAt(index)
        field.visibility = if (show) { View.VISIBLE } else { View.GONE }
    }

    fun submitReport() {
        listener?.submit(getParameterValues())
    }

    /**
     * Lets the form appear by its title wherever it is turned into a string.
     */
    override fun toString(): String {
        return title
    }

    interface OnSubmitReportListener {
        fun submit(params: Array<Any?>)
    }
}
