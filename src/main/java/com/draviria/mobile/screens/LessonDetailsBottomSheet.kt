/*
 * Shows one lesson and its student in a bottom sheet and offers actions on both. newInstance
 * stores the lesson as a serialized argument. onViewCreated reads it back, renders the lesson
 * fields at once and requests the student from the server; the student fields and student buttons
 * are filled and wired only when that request succeeds. Most buttons open another screen or call
 * the server, then publish a bundle under RESULT_KEY with a "refresh" flag and close the sheet.
 * Every network chain goes into one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.draviria.mobile.screens

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.setFragmentResult
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.LessonResponseDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.R
import com.draviria.mobile.databinding.CancelLessonDialogBinding
import com.draviria.mobile.databinding.LessonDetailsDialogBinding
import com.draviria.mobile.entity_utils.LessonUtils
import com.draviria.mobile.entity_utils.StudentUtils
import com.draviria.mobile.helpers.AgendaHelper
import com.draviria.mobile.helpers.GlideHelper
import com.draviria.mobile.http.rx.AdiLessonsRESTClient
import com.draviria.mobile.http.rx.AdiStudentsRESTClient
import com.draviria.mobile.http.rx.core.CallbackWrapper
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper
import com.draviria.mobile.messaging.Message
import com.draviria.mobile.messaging.NotificationBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LessonDetailsBottomSheet : BottomSheetDialogFragment() {

    lateinit var mBinding: LessonDetailsDialogBinding
    /**
     * Holds the student request and the complete and cancel chains; it is cleared rather than
     * disposed, so it stays usable if the view is created again.
     */
    private val mSubscriptions = CompositeDisposable()
    /**
     * Read from arguments in onViewCreated; later code dereferences it with !!, so the sheet must
     * be built through newInstance with a lesson that has a studentId and an id.
     */
    private var mLesson : LessonDTO? = null

    private lateinit var mStudentsRestClient: AdiStudentsRESTClient
    private lateinit var mLessonsRestClient: AdiLessonsRESTClient
    private lateinit var mNotificationBuilder: NotificationBuilder

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        mBinding = LessonDetailsDialogBinding.inflate(layoutInflater, container, false)
        return mBinding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The clients need a context, so they are built here and not at construction; the lateinit
        // fields must not be touched before this point.
        mLessonsRestClient = AdiLessonsRESTClient(requireContext())
        mStudentsRestClient = AdiStudentsRESTClient(requireContext())
        mNotificationBuilder = NotificationBuilder(requireContext())

        mLesson = arguments?.getSerializable(ARG_LESSON) as? LessonDTO

        // If the server returns a null student, onSuccess returns early, which leaves the student
        // fields blank and the student buttons unwired.
        mSubscriptions.add(mStudentsRestClient
            .getStudent(this.mLesson!!.studentId!!.toInt(), true)
            .subscribeWith(object: CallbackWrapper<StudentDTO>(requireContext()){
                override fun onSuccess(data: StudentDTO?) {
                    showStudentDetails(data ?: return)
                }
            }))

        // Runs without waiting for the student request, so the lesson header shows while the
        // student is still loading.
        showEventDetails(mLesson!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes any pending request, so no callback writes to mBinding after the view is gone.
        mSubscriptions.clear()
    }

    private fun showStudentDetails(student : StudentDTO)
    {

        if (student.hasImage) {
            // Glide skips its disk cache for this URL, so each time the sheet opens the image is
            // fetched again and a changed photo shows at once.
            val url = GlideHelper.generateGlideURL(requireContext(), "adi/api/students/${student.id}/image")

            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.avatar)
                .circleCrop()
                .into(mBinding.imageView)
        } else {
            mBinding.imageView.setImageResource(R.drawable.avatar)
        }

        mBinding.tvStudentName.text = student.name
        mBinding.tvAddress.text = student!!.address

        // The finance counters are set only when financeInfo is present; otherwise the values from
        // the layout remain.
        student.financeInfo?.let {
            mBinding.tvLessons.text = it.totalLessons.toString()
            mBinding.tvLessons.text = it.totalLessons.toString()
            mBinding.tvTests.text = it.totalTests.toString()
            mBinding.tvBalance.text = it.totalBalance.toString()

            if (it.totalBalance < 0)
                mBinding.tvBalance.setTextColor(resources.getColor(R.color.invalid_color))
        }

        // The call, complete, navigate and SMS buttons get listeners only here, so they do nothing
        // until the student has loaded.
        wireStudentActions(student)
    }

    private fun showEventDetails(lesson : LessonDTO)
    {
        mBinding.lessonHeader.text = lesson.lessonTypeName
        // lessonLength is passed as whole minutes and is also used to compute the end time.
        mBinding.lessonSubheader.text = formatDateTimeWithDayOfWeek(lesson.lessonDate, lesson.lessonLength.toInt())

        // Notes show only when they are non-null and non-empty; otherwise the view is removed from
        // the layout.
        if ((lesson.notes != null) && (lesson.notes.isNotEmpty())) {
            mBinding.tvNotes.visibility = View.VISIBLE
            mBinding.tvNotes.text = lesson.notes
        }
        else {
            mBinding.tvNotes.visibility = View.GONE
        }

        mBinding.tvTeacher.text = lesson.teacherName
        mBinding.tvCar.text = lesson.carName
        mBinding.tvPickup.text = lesson.pickupPlace

        // Complete shows only for an incomplete lesson whose start time is now or earlier; a
        // lesson starting tomorrow, or one already completed, hides it.
        mBinding.btnComplete.visibility = if (lesson.complete || lesson.lessonDate.after(Date())) View.GONE else View.VISIBLE

        wireLessonActions(lesson)
    }

    /**
     * The day name uses the Hebrew locale. For a start of 10:00 and a length of 45, the end is
     * 10:45 and the second line reads "<hours> 10:45 - 10:00", with the end time placed before the
     * start.
     */
    private fun formatDateTimeWithDayOfWeek(date: Date, length: Int): String {
        val dateFormat = SimpleDateFormat("EEEE dd/MM/yyyy", Locale("he", "IL"))  // Full name of the day of the week, day/month/year
        val timeFormat = SimpleDateFormat("HH:mm", Locale("he", "IL"))  // Time format: Hours:minutes
        val formattedDate = dateFormat.format(date)
        val formattedStart = timeFormat.format(date)

        // Calculate end time
        val endTimeLong = date.time + length * 60 * 1000 // convert minutes to milliseconds
        val endTime = Date(endTimeLong)
        val formattedEnd = timeFormat.format(endTime)

        // Combine the date and start time, and then add the end time
        return "$formattedDate ($length ${resources.getString(R.string.minutes)})\n${resources.getString(R.string.hours)} $formattedEnd - $formattedStart"
    }

    private fun wireStudentActions(student: StudentDTO)
    {
        mBinding.btnCall.setOnClickListener {
            StudentUtils.makePhoneCall(requireContext(), student.cellNum)
            setResultAndDismiss()
        }

        // On a successful complete call, an invoice is started for the student with an empty
        // callback, and the sheet closes with refresh true so the caller reloads.
        mBinding.btnComplete.setOnClickListener {
            mSubscriptions.add(mLessonsRestClient
                .completeLesson(mLesson!!.id!!.toInt())
                .subscribeWith(object: SingleCallbackWrapper<Void?>(requireContext()){
                    override fun onData(data: Void?){

                        AgendaHelper.createInvoiceForLesson(requireActivity() as Activity, student){
                        }

                        setResultAndDismiss(true)
                    }
                })
            )

        }

        mBinding.btnNavigate.setOnClickListener {
            StudentUtils.showAddressOnMap(requireContext(), student)
            setResultAndDismiss()
        }

        // Opens the SMS flow with empty text and leaves the sheet open; nothing happens when the
        // student has no cell number.
        mBinding.btnSMS.setOnClickListener {
            if (student.cellNum != null) {
                val message = Message(text = "", recipientPhone = student.cellNum!!, recipientEmail = student.email ?: "")
                StudentUtils.sendSMS(requireContext(), message)
            }
        }
    }
    private fun wireLessonActions(lesson: LessonDTO)
    {
        // Editing can change the lesson, so the sheet closes with refresh true.
        mBinding.btnEdit.setOnClickListener {
            LessonUtils.showLessonCard(requireContext(), lesson, false, 0)
            setResultAndDismiss(true)
        }

        // Opens the student card for the lesson's student and closes the sheet without asking for
        // a refresh.
        mBinding.btnGoals.setOnClickListener {
            StudentUtils.showStudentCard(requireActivity() as Activity, lesson!!.studentId, 2)
            setResultAndDismiss()
        }

        mBinding.btnCancel.setOnClickListener {
            // The cancel chain is stored, so an open dialog's chain is disposed along with the
            // view.
            mSubscriptions.add(cancelLesson(lesson))
        }
    }

    private fun cancelLesson(lesson: LessonDTO): Disposable {
        // Wraps the dialog in a Single. The positive button emits (reason, withFee) and the
        // negative button emits (null, false). Closing the dialog any other way emits nothing, so
        // the chain stays pending until mSubscriptions is cleared.
        return Single.create { emitter: SingleEmitter<Pair<String?, Boolean>> ->

            val builder = AlertDialog.Builder(requireContext(), R.style.adi_dialog_theme)
            val cancelLessonBinding = CancelLessonDialogBinding.inflate(LayoutInflater.from(requireContext()), null, false)

            // The free-text reason field is visible only while the "other" option is checked.
            cancelLessonBinding.rbCanceledOther.setOnCheckedChangeListener { _, isChecked ->
                cancelLessonBinding.etCancelReason.visibility = if (isChecked) View.VISIBLE else View.GONE
            }

            builder.setTitle(R.string.scheduleContextCancelLesson)
                .setIcon(R.drawable.lesson_note)
                .setView(cancelLessonBinding.root)
                .setNegativeButton(R.string.action_cancel) { _, _ ->
                    emitter.onSuccess(Pair(null, false))
                }
                .setPositiveButton(R.string.cancelLesson) { dialog, which ->
                    val selectedId = cancelLessonBinding.rgCancelReason.checkedRadioButtonId
                    // With "other" checked, the typed text is the reason, even if it is empty.
                    // Otherwise it is the label of the checked radio button.
                    val reason: String = if (selectedId == cancelLessonBinding.rbCanceledOther.id)
                        cancelLessonBinding.etCancelReason.text.toString()
                    else
                        cancelLessonBinding.rgCancelReason.findViewById<RadioButton>(selectedId)!!.text.toString()

                    // The fee choice is read from its own radio button, separately from the
                    // reason.
                    val withCancelFee = cancelLessonBinding.rbCancelWithFee.isChecked

                    emitter.onSuccess(Pair(reason, withCancelFee))
                }
                .create().show()
        }
            .flatMap {
                // A non-null reason calls the server. A null reason yields a ready-made successful
                // empty response, so the same subscriber runs and the sheet closes with refresh
                // true even when the user backed out.
                if (it.first != null)
                    mLessonsRestClient.cancelLesson(lesson!!.id!!.toInt(), it.first!!, it.second)
                else
                    Single.just( Result.response<LessonResponseDTO>(Response.success(LessonResponseDTO())))
            }
            .subscribeWith(object : SingleCallbackWrapper<LessonResponseDTO?>(requireContext()) {
                override fun onData(data: LessonResponseDTO?) {
                    setResultAndDismiss(true)
                }
            })
    }

    /* Helper functions */

    private fun setResultAndDismiss(refresh: Boolean = false) {
        // Actions that change nothing keep the default false, and a listener registered for
        // RESULT_KEY reads the "refresh" key to decide whether to reload.
        val result = Bundle().apply {
            putBoolean("refresh", refresh)
        }
        setFragmentResult(RESULT_KEY, result)
        dismiss()
    }

    companion object {
        const val TAG = "LessonDetailsBottomSheet"
        const val RESULT_KEY = "lesson_result" // used for fragment result
        private const val ARG_LESSON = "lesson"

        fun newInstance(lesson: LessonDTO): LessonDetailsBottomSheet {
            val fragment = LessonDetailsBottomSheet()

            // Pass lesson as a Bundle argument
            val args = Bundle().apply {
                // LessonDTO is stored with putSerializable, so it must be Serializable. It is kept
                // in the fragment's arguments, which the framework restores when it recreates the
                // fragment.
                putSerializable(ARG_LESSON, lesson)
            }
            fragment.arguments = args

            return fragment
        }
    }
}
