/*
 * Wraps a Retrofit lessons service in Rx calls that go through applySchedulers and show a loading
 * indicator in the given context. Lookups and calculations return the server's Result unchanged.
 * Create, edit, swap, cancel and DMV-message parsing use a blocking indicator and, after success,
 * call onLessonCreatedOrEdited. That method refreshes the agenda widget, syncs the returned
 * lessons to the calendar and, if enabled in preferences, sends SMS, keeping those subscriptions
 * in the client's CompositeDisposable. doubleLesson chains calculate into createLesson, and
 * completeLessons merges per-id completions into one boolean.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import android.util.Log
import com.draviria.mobile.Entities.dto.EventDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.LessonResponseDTO
import com.draviria.mobile.Entities.dto.NLPRequestDTO
import com.draviria.mobile.R
import com.draviria.mobile.entity_utils.StudentUtils
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.helpers.calendar.CalendarSyncService
import com.draviria.mobile.helpers.calendar.ICalendarSyncService
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.LessonsService
import com.draviria.mobile.messaging.Message
import com.draviria.mobile.messaging.NotificationBuilder
import com.draviria.mobile.session.UserSession
import com.draviria.mobile.widget.AdiAgendaAppWidgetProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Path

class AdiLessonsRESTClient(private val context: Context) {
    /**
     * Collects the SMS-sending subscriptions started in onLessonCreatedOrEdited, so they belong to
     * this client instance.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Sent to calculateLesson as the constant's name via toString, so LESSON_LENGTH travels as
     * "LESSON_LENGTH".
     */
    enum class ChangeType {
        STUDENT, CAR, TEACHER, LESSON_TYPE, LESSON_LENGTH, STUDENT_PRICE
    }

    /**
     * Built once per client from the session's Retrofit instance; the !! throws during
     * construction if the session has no Retrofit yet.
     */
    private val lessonsService: LessonsService = UserSession.getInstance(context)
        .retrofit!!.create(LessonsService::class.java)

    /**
     * Passes the lesson, the changed field and the fixed-car/fixed-teacher flags to the server and
     * returns its recalculated LessonDTO; nothing local changes.
     */
    fun calculate(lesson: LessonDTO, changeType: ChangeType, fixedCar: Boolean, fixedTeacher: Boolean, prevCarId: Int? = null, lessonWeight: Float = 1f): Single<Result<LessonDTO?>> {
        return lessonsService.calculateLesson(lesson, changeType.toString(), fixedCar, fixedTeacher, prevCarId, lessonWeight)
                .applySchedulers()
                .showLoading(context)
    }

    fun getLesson(lessonId: Int): Single<Result<LessonDTO?>> {
        return lessonsService.getLesson(lessonId)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Both bounds are formatted by Utils.DateToRest before they reach the service.
     */
    fun getStudentLessons(studentId: Int, fromDate: Date, toDate: Date): Observable<Result<List<LessonDTO>>> {
        return lessonsService.getStudentLessons(studentId, Utils.DateToRest(fromDate), Utils.DateToRest(toDate))
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * The service takes the day before teacherId, so the arguments are reordered here.
     */
    fun getTeacherSchedule(teacherId: Int, day: Date, includeEvents: Boolean): Observable<Result<List<LessonDTO>>> {
        return lessonsService.getTeacherSchedule(Utils.DateToRest(day), teacherId, includeEvents)
                .applySchedulers()
                .showLoading(context, R.string.splashLoadingLessons)
    }

    fun getLessons(from: Date, to: Date, teacherId: Int?, carId: Int?): Observable<Result<List<LessonDTO>>> {
        return lessonsService.getLessons(Utils.DateToRest(from), Utils.DateToRest(to), teacherId, carId)
                .applySchedulers()
                .showLoading(context, R.string.splashLoadingLessons)
    }

    fun getEvents(from: Date, to: Date, teacherId: Int?, carId: Int?): Observable<Result<List<EventDTO>>> {
        return lessonsService.getEvents(Utils.DateToRest(from), Utils.DateToRest(to), teacherId, carId)
                .applySchedulers()
                .showLoading(context, R.string.splashLoadingEvents)
    }

    /**
     * Unlike the lesson writes, a discount gets no post-processing: no widget refresh, calendar
     * sync or SMS.
     */
    fun createDiscount(studentId: Int, discountSum: Float, notes: String): Single<Result<LessonResponseDTO?>> {
        return lessonsService.createDiscount(studentId, discountSum, notes)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Retrofit's Result wraps network failures, so the Single usually succeeds even then;
     * onLessonCreatedOrEdited checks isError itself.
     */
    fun createLesson(lesson: LessonDTO, repeats: Int = 0, studentId: Int?, studentName: String?): Single<Result<LessonResponseDTO?>> {
        return lessonsService.createLesson(lesson, repeats, studentId, studentName)
                .applySchedulers()
                .doAfterSuccess { lessonResponseDTOResult -> onLessonCreatedOrEdited(lessonResponseDTOResult) }
                .showBlockingLoading(context)
    }

    /**
     * Builds a follow-on lesson that starts when the given one ends, e.g. 10:00 with length 40
     * gives 10:40; toInt drops any fractional minutes.
     */
    fun doubleLesson(lesson: LessonDTO): Single<Result<LessonResponseDTO?>> {
        val newLesson = LessonDTO()
        val calendarLesson = Calendar.getInstance()
        calendarLesson.time = lesson.lessonDate
        calendarLesson.add(Calendar.MINUTE, lesson.lessonLength.toInt())

        //*** Calculate the price with the calculateLesson method
        newLesson.carId = lesson.carId
        newLesson.complete = false
        newLesson.isCanceled = false
        newLesson.lessonDate = calendarLesson.time
        newLesson.lessonLength = lesson.lessonLength
        newLesson.lessonTypeId = lesson.lessonTypeId
        newLesson.carId = lesson.carId
        newLesson.pickupPlace = lesson.pickupPlace
        newLesson.studentId = lesson.studentId
        newLesson.teacherId = lesson.teacherId
        newLesson.price = lesson.price
        // Recalculates with car and teacher held fixed, then creates the result once; a null body
        // makes lessonDTO!! throw, so the returned Single errors and nothing is created.
        return calculate(newLesson, ChangeType.LESSON_LENGTH, true, true, null, 1f).flatMap { lessonDTOResult ->
            val lessonDTO = lessonDTOResult.response()?.body()
            createLesson(lessonDTO!!, 1, null, null)
        }
    }

    /**
     * JvmOverloads gives Java callers overloads for the defaulted student arguments.
     */
    @JvmOverloads
    fun editLesson(lesson: LessonDTO, studentId: Int? = null, studentName: String? = null): Single<Result<LessonResponseDTO?>> {
        return lessonsService.editLesson(lesson, studentId, studentName)
                .applySchedulers()
                .doAfterSuccess { lessonResponseDTOResult -> onLessonCreatedOrEdited(lessonResponseDTOResult) }
                .showBlockingLoading(context)
    }

    fun swapLessons(sourceLessonId: Int, targetLessonId: Int): Single<Result<LessonResponseDTO?>> {
        return lessonsService.swapLessons(sourceLessonId, targetLessonId)
                .applySchedulers()
                .doAfterSuccess { lessonResponseDTOResult -> onLessonCreatedOrEdited(lessonResponseDTOResult) }
                .showBlockingLoading(context)
    }

    /**
     * By default the lesson is cancelled with an empty reason and no charge.
     */
    @JvmOverloads
    fun cancelLesson(id: Int, cancellationReason: String = "", withCharge: Boolean = false): Single<Result<LessonResponseDTO?>> {
        return lessonsService.cancelLesson(id, cancellationReason, withCharge)
                .applySchedulers()
                .doAfterSuccess { lessonResponseDTOResult -> onLessonCreatedOrEdited(lessonResponseDTOResult) }
                .showBlockingLoading(context)
    }

    fun getTestLesson(@Path("id") testId: Int): Observable<Result<LessonDTO?>> {
        return lessonsService.getTestLesson(testId)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Post-processing shared by every lesson write; it runs on success emission and never changes
     * what the caller receives.
     */
    private fun onLessonCreatedOrEdited(response: Result<LessonResponseDTO?>) {
        // A transport error or empty body stops here, so no widget refresh, calendar sync or SMS
        // happens.
        if (response.isError || response.response()?.body() == null) {
            Log.e("LessonDataHelper", "Unsuccessful response received creating/editing a lesson")
            return
        }
        val responseLessons = response.response()?.body()!!
        val settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val builder = NotificationBuilder(context)
        val handleError = Consumer { throwable: Throwable -> DialogHelper.ShowLongToast(context, throwable.message) }
        // The widget refresh is sent before syncing, whatever the SMS settings are.
        AdiAgendaAppWidgetProvider.sendRefreshBroadcast(context)
        // Both SMS switches default to off when the preference is missing.
        val sendLessonSms = settings.getBoolean("send_lesson_sms", false)
        val sendCancelLessonSms = settings.getBoolean("send_cancel_lesson_sms", false)
        // Any exception from syncing or setting up SMS is only logged; the remaining steps in the
        // block are then skipped.
        try {
            val service = CalendarSyncService(context)
            for (createdLesson in responseLessons.createdLessons) service.Sync(createdLesson, 1, ICalendarSyncService.SYNC_OPERATION.CREATE)
            // Only the first created lesson is tested for being in the future, yet SMS is
            // generated for the whole list.
            if (sendLessonSms && responseLessons.createdLessons.size > 0 && isFutureLesson(responseLessons.createdLessons[0])) subscriptions.add(builder.generateCreateSMSNotifications(responseLessons.createdLessons)
                    .subscribe({ messages: List<Message?> -> StudentUtils.sendSMS(context, *messages.toTypedArray<Message?>()) }, handleError))
            for (canceledLesson in responseLessons.canceledLessons) service.Sync(canceledLesson, 1, ICalendarSyncService.SYNC_OPERATION.DELETE)
            if (sendCancelLessonSms && responseLessons.canceledLessons.size > 0 && isFutureLesson(responseLessons.canceledLessons[0])) subscriptions.add(builder.generateCancelSMSNotifications(responseLessons.canceledLessons)
                    .subscribe({ messages: List<Message?> -> StudentUtils.sendSMS(context, *messages.toTypedArray<Message?>()) }, handleError))
            val originalLessons = ArrayList<LessonDTO>()
            // Each edited lesson is paired with the original that has the same id; if none exists,
            // the !! throws and the catch below skips the rest, including the edit SMS.
            for (lessonDTO in responseLessons.editedLessons) {
                service.Sync(lessonDTO, 1, ICalendarSyncService.SYNC_OPERATION.EDIT)
                originalLessons.add(responseLessons.editedLessonsOriginal.firstOrNull { it.id == lessonDTO.id }!!)
            }
            // Edit SMS reuses the send_lesson_sms switch and also requires a real change in at
            // least one pair.
            if (sendLessonSms && responseLessons.editedLessons.size > 0 && isFutureLesson(responseLessons.editedLessons[0]) && isLessonReallyChanged(responseLessons.editedLessons, originalLessons)) subscriptions.add(builder.generateEditSMSNotifications(responseLessons.editedLessons, originalLessons)
                    .subscribe({ messages: List<Message?> -> StudentUtils.sendSMS(context, *messages.toTypedArray<Message?>()) }, handleError))
        } catch (e: Exception) {
            Log.e("LessonDataHelper", "Failed to sync lesson data", e)
        }
    }

    /**
     * zip pairs by index and stops at the shorter list; originalLessons is built in editedLessons
     * order, so index i matches by id. Price and car are not compared.
     */
    private fun isLessonReallyChanged(editedLessons: List<LessonDTO>, origLessons: List<LessonDTO>): Boolean {
        val zipList = editedLessons.zip(origLessons)
        // No pairs means nothing to report, so no SMS.
        if (zipList.isEmpty()) {
            return false
        }
        for ((first, second) in zipList) {
            if (!first.lessonDate.equals(second.lessonDate) ||
                !first.teacherId.equals(second.teacherId) ||
                !first.studentId.equals(second.studentId) ||
                !first.lessonLength.equals(second.lessonLength) ||
                !first.lessonTypeId.equals(second.lessonTypeId) ||
                first.pickupPlace != second.pickupPlace) {
                return true
            }
        }
        return false
    }

    /**
     * True while the lesson has not ended: a 10:00 lesson of 45 minutes checked at 10:30 ends at
     * 10:45, which is after now.
     */
    private fun isFutureLesson(lesson: LessonDTO): Boolean {
        return Utils.AddToDate(lesson.lessonDate, Calendar.MINUTE, lesson.lessonLength.toInt()).after(Date())
    }

    /**
     * The raw message is sent inside an NLPRequestDTO; the server's lesson response is then
     * handled like a create or edit.
     */
    fun parseDMVMessage(dmvMessageText: String): Single<Result<LessonResponseDTO?>> {
        val nlpRequest = NLPRequestDTO()
        nlpRequest.text = dmvMessageText
        return lessonsService.parseDMVMessage(nlpRequest)
                .applySchedulers()
                .doAfterSuccess { lessonResponseDTOResult -> onLessonCreatedOrEdited(lessonResponseDTOResult) }
                .showBlockingLoading(context)
    }

    /**
     * Single completion has no post-processing and no blocking indicator.
     */
    fun completeLesson(id: Int): Single<Result<Void?>> {
        return lessonsService.completeLesson(id)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * flatMap runs the requests concurrently, so responses arrive in any order; an empty id list
     * yields an empty list and reports true. No loading indicator is shown.
     */
    fun completeLessons(ids: List<Int>): Single<Result<Boolean>> {
        return Observable.fromIterable(ids)
                .flatMap { id -> lessonsService.completeLesson(id).toObservable().observeOn(Schedulers.io()) }
                .toList()
                .applySchedulers()
                .map { responses ->
                    var allSucceed = true
                    responses.firstOrNull {
                        // A transport error or a non-2xx status counts as failure; response()!! is
                        // reached only when isError is false.
                        fun Result<Void?>.isFail() = isError || !response()!!.isSuccessful
                        it.isFail()
                    }?.let { allSucceed = false }

                    // Always a synthetic 200, so callers must read the body: one failed completion
                    // out of three gives false.
                    return@map Result.response(Response.success(200, allSucceed))
                }
    }
}
