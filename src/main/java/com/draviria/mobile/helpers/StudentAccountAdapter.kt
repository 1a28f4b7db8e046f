/*
 * Backs a list view of a student's account, merging invoices and other documents with lessons into
 * one list sorted newest first. setData rebuilds the entries and notifies the view. getView binds
 * each row either as a lesson, with a negative sum and a type marker color, or as a document, with
 * its type label, sum and an open-invoice highlight. Row backgrounds alternate by position and
 * switch to a separate color pair for future dates.
 */
package com.draviria.mobile.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.R
import java.util.Date

class StudentAccountAdapter(private val context: Context): BaseAdapter() {
	/**
	 * Each entry holds one of a lesson or a document; getView checks the lesson first.
	 */
	private val items = mutableListOf<AccountDTO>()
	
	override fun getCount(): Int = items.size
	
	/**
	 * getView builds a new holder per call, so the views are looked up again each time.
	 */
	private inner class ViewHolder(view: View) {
		val tvTitle: TextView = view.findViewById(R.id.tvTitle)
		val tvDate: TextView = view.findViewById(R.id.tvDate)
		val tvSum: TextView = view.findViewById(R.id.tvSum)
		val tvDetails: TextView = view.findViewById(R.id.tvDetails)
		val tvNotes: TextView = view.findViewById(R.id.tvNotes)
		val clWrapper: ConstraintLayout = view.findViewById(R.id.clWrapper)
		val vState: View = view.findViewById(R.id.vState)
	}
	
	fun clear() {
		items.clear()
		notifyDataSetChanged()
	}
	
	fun setData(invoices: List<DocumentDTO>, lessons: List<LessonDTO>) {
		clear()
		items.addAll(invoices.map { AccountDTO(null, it) })
		items.addAll(lessons.map { AccountDTO(it, null) })
		
		if (items.size > 1) {
			// Arguments are swapped to sort descending by document date, else lesson date; entries
			// with no date end up last.
			items.sortWith { o, o1 -> // Sort by descending date
				compareValues(o1.document?.documentDate ?:
					o1.lesson?.lessonDate, o.document?.documentDate ?:
					o.lesson?.lessonDate) }
		}
		
		notifyDataSetChanged()
	}
	
	override fun getItem(position: Int): Any {
		return items[position]
	}
	
	override fun getItemId(position: Int): Long {
		return items[position].id.toLong()
	}
	
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val dto = getItem(position) as AccountDTO
		
		// Reuses a recycled row when one is offered and inflates only otherwise.
		val v = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
			.inflate(R.layout.student_account_row, parent, false)
		
		val vh = ViewHolder(v)
		
		dto.lesson?.let {
			vh.tvTitle.text = it.lessonTypeName
			vh.tvDate.text = Utils.DateToLongForm(it.lessonDate)
			vh.tvDetails.text = context.getString(R.string.lessonDetailsAmount, it.lessonAmount)
			// The lesson price is negated so it reads as a charge, e.g. 150 shows as -150.
			vh.tvSum.text = context.getString(R.string.lessonDetailsSum, -it.price.toFloat())
			vh.tvSum.setTextColor(ContextCompat.getColor(context, R.color.invalid_color))
			vh.tvNotes.text = it.notes
			vh.clWrapper.setBackgroundColor(ContextCompat.getColor(context, getRowBackgroundId(position, it.lessonDate)))
			vh.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				AppCompatResources.getDrawable(context, R.drawable.classroom_cute_32), null)
			vh.vState.setBackgroundColor(ContextCompat.getColor(context, getMarkerColor(it)))
			
			return v
		}
		
		dto.document?.let {
			val isInvoice = it.documentType == DocumentDTO.DocumentType.INVOICE
			
			vh.tvTitle.text = getDocumentTypeString(it) + " " + it.referenceDocumentId
			vh.tvDate.text = Utils.DateToLongForm(it.documentDate)
			vh.tvDetails.text = it.customerName
			vh.tvSum.text = context.getString(R.string.lessonDetailsSum, it.sumAfterTax)
			vh.tvSum.setTextColor(ContextCompat.getColor(context, R.color.accent))
			// An invoice shows a fixed open-invoice note instead of its description.
			vh.tvNotes.text = if (isInvoice) {
				context.getString(R.string.openInvoice)
			} else {
				it.description
			}
			// Invoices get the invalid color instead of the alternating background.
			vh.clWrapper.setBackgroundColor(ContextCompat.getColor(context,
				if (isInvoice) R.color.invalid_color else getRowBackgroundId(position, it.documentDate)))
			vh.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				AppCompatResources.getDrawable(context, R.drawable.coins_cute_32), null)
			// Documents have no lesson state, so the marker is cleared; a recycled row may still
			// carry a lesson's color.
			vh.vState.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
			
			return v
		}
		
		// An entry with neither lesson nor document returns the row unbound.
		return v
	}
	
	/**
	 * Dates after now use the schedule-empty pair; even positions get the even color, so a future
	 * date at position 3 gives colorScheduleEmptyOdd.
	 */
	private fun getRowBackgroundId(position: Int, date: Date): Int {
		val oddBackground = if (date.after(Date())) R.color.colorScheduleEmptyOdd
		else R.color.colorGeneralRowOdd
		
		val evenBackground = if (date.after(Date())) R.color.colorScheduleEmptyEven
		else R.color.colorGeneralRowEven
		
		return if (position % 2 == 0) evenBackground else oddBackground
	}
	
	/**
	 * Completed lessons are green whatever their type; others are colored by lesson type id, with
	 * 3, 6 and 46 sharing one color.
	 */
	private fun getMarkerColor(lesson: LessonDTO) =
		if (lesson.complete) R.color.colorGeneralSignGreen
		else
			when (lesson.lessonTypeId) {
				1 -> R.color.colorScheduleLesson
				2 -> R.color.colorScheduleTest
				3, 6, 46 -> R.color.colorScheduleInTest
				13 -> R.color.colorScheduleExtLesson
				else -> R.color.colorScheduleOther
			}
	
	/**
	 * Document types not listed fall back to the manual-document label.
	 */
	private fun getDocumentTypeString(doc: DocumentDTO) = when(doc.documentType) {
		DocumentDTO.DocumentType.INVOICE_RECEIPT -> context.getString(R.string.invoiceReceiptType)
		DocumentDTO.DocumentType.INVOICE -> context.getString(R.string.invoice)
		DocumentDTO.DocumentType.RECEIPT -> context.getString(R.string.receipt)
		DocumentDTO.DocumentType.CREDIT_INVOICE -> context.getString(R.string.creditInvoice)
		DocumentDTO.DocumentType.CREDIT_RECEIPT -> context.getString(R.string.creditReceipt)
		else -> context.getString(R.string.manualDocument)
	}
}
