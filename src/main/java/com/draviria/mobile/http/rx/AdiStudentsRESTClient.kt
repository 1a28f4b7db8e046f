package com.draviria.mobile.http.rx

import android.content.Context
import android.graphics.Bitmap

import com.draviria.mobile.Entities.dto.ContractDTO
import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.PaymentDTO
import com.draviria.mobile.Entities.dto.ReminderDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.Entities.dto.StudentGoalDTO
import com.draviria.mobile.Entities.dto.StudentPickupPlacesDTO
import com.draviria.mobile.Entities.dto.StudentRegistrationDTO
import com.draviria.mobile.Entities.dto.StudentsCountDTO
import com.draviria.mobile.Entities.dto.TestDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.mapCreatedSingle
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.StudentsService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import java.io.ByteArrayOutputStream
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Path

/**
 * Wraps StudentsService for the current session. Each call runs through applySchedulers, and most
 * also show a loading indicator tied to the context.
 */
class AdiStudentsRESTClient(private val context: Context) {

    /**
     * The service is built from the session's Retrofit instance once, at construction, so a client
     * keeps the session it was created with.
     */
    private val studentService: StudentsService = UserSession.getInstance(context).retrofit.create(StudentsService::class.java)

    // null leaves external teachers unfiltered
    fun getActiveStudentList(includeExternalTeachers: Boolean = false): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, if (includeExternalTeachers) null else false, null, null, null, null, false, null, true, 0, -1, false)

    /**
     * Shorter overload without teacher, car, licence or query filters. It goes through the
     * overload below, so it always excludes external teachers and always uses the blocking
     * indicator.
     */
    fun getStudents(active: Boolean?,
                    closed: Boolean?,
                    withFinanceInfo: Boolean,
                    orderByProperty: String?,
                    orderByAscending: Boolean = true,
                    offset: Int,
                    limit: Int): Observable<Result<List<StudentDTO>>> =

            getStudents(active, closed, null, null, null, null, withFinanceInfo, orderByProperty, orderByAscending, offset, limit)

    /**
     * Non-blocking search over active, non-closed students, always from offset 0. A null
     * externalTeachers leaves that filter unset.
     */
    fun queryStudents(query: String, limit: Int, withFinanceInfo: Boolean, externalTeachers: Boolean?): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, externalTeachers, null, null, null, query, withFinanceInfo, null, true, 0, limit, false)

    /**
     * Fixes externalTeachers to false and blocking to true. Callers that need external teachers
     * must use getExternalTeachers or the full overload.
     */
    fun getStudents(active: Boolean?,
                    closed: Boolean?,
                    teacherId: Int? = null,
                    carId: Int? = null,
                    licenseTypeId: Int? = null,
                    query: String? = null,
                    withFinanceInfo: Boolean = false,
                    orderByProperty: String?,
                    orderByAscending: Boolean = true,
                    offset: Int = 0,
                    limit: Int = -1): Observable<Result<List<StudentDTO>>> =

            getStudents(active, closed, false, teacherId, carId, licenseTypeId, query, withFinanceInfo, orderByProperty, orderByAscending, offset, limit, true)

    /**
     * Lists external teachers through the student endpoint (externalTeachers = true), limited to
     * active and non-closed, with the blocking indicator.
     */
    fun getExternalTeachers(withFinanceInfo: Boolean = false, offset: Int = 0, limit: Int = -1): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, true, null, null, null, null, withFinanceInfo, null, true, offset, limit, true)

    /**
     * Every student-list overload ends here. Each filter reaches the service unchanged, including
     * limit -1 and any null filters.
     */
    fun getStudents(active: Boolean?,
                    closed: Boolean?,
                    externalTeachers: Boolean?,
                    teacherId: Int? = null,
                    carId: Int? = null,
                    licenseTypeId: Int? = null,
                    query: String? = null,
                    withFinanceInfo: Boolean = false,
                    orderByProperty: String?,
                    orderByAscending: Boolean = true,
                    offset: Int = 0,
                    limit: Int = -1,
                    blocking: Boolean = false): Observable<Result<List<StudentDTO>>> {

        // Schedulers are applied before the loading wrapper, so the indicator wraps the
        // already-scheduled stream.
        val observable = applySchedulers(studentService.getStudents(active, closed, externalTeachers, teacherId, carId, licenseTypeId, query, withFinanceInfo, orderByProperty, orderByAscending, offset, limit))
        return if (blocking) {
            showBlockingLoading(observable, context, R.string.splashLoadingStudents)
        } else {
            showLoading(observable, context, R.string.splashLoadingStudents)
        }
    }

    /**
     * Unlike most calls here, this shows no loading indicator.
     */
    fun getStudentUsers(): Observable<Result<List<StudentDTO>>> =
            applySchedulers(studentService.getStudentUsers())

    fun createStudentUser(id: Int, permissions: Long): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.createStudentUser(id, permissions)), context)

    fun deleteStudentUser(id: Int): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.deleteStudentUser(id)), context)

    /**
     * Shows no loading indicator and passes no active or closed filter.
     */
    fun getReadyForTestStudents(teacherId: Int?, carId: Int?, licenseTypeId: Int?, query: String?): Observable<Result<List<StudentDTO>>> {
        return applySchedulers(studentService.getReadyForTestStudents(teacherId, carId, licenseTypeId, query))
    }

    fun getStudent(id: Int, withFinanceInfo: Boolean = false): Observable<Result<StudentDTO>> =
            showLoading(applySchedulers(studentService.getStudent(id, withFinanceInfo)), context)


    fun getStudentReminders(studentId: Int): Observable<Result<List<ReminderDTO>>> =
            showLoading(applySchedulers(studentService.getStudentReminders(studentId)), context)


    fun getContract(id: Int): Observable<Result<ContractDTO>> =
            showLoading(applySchedulers(studentService.getContract(id)), context)


    fun createContract(contract: ContractDTO, fromDate: Date, studentId: Int): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.createContract(contract, Utils.DateToRest(fromDate), studentId)), context)


    fun cancelContract(contractId: Int): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.cancelContract(contractId)), context)

    /**
     * Both price-change dates go through Utils.DateToRest, including when they are null.
     */
    fun editStudent(student: StudentDTO, registrationFee: Float?, testOrdered: Boolean?, changeLessonPriceFromDate: Date?, changeLessonPriceToDate: Date?): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.editStudent(student, registrationFee, testOrdered, Utils.DateToRest(changeLessonPriceFromDate), Utils.DateToRest(changeLessonPriceToDate))), context)


    fun removeStudent(studentId: Int): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.removeStudent(studentId)), context)


    fun closeStudent(studentId: Int): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.closeStudent(studentId)), context)


    fun activateStudent(studentId: Int): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.activateStudent(studentId)), context)


    /**
     * mapCreatedSingle reduces the creation response to an Int, so callers get no Result to
     * inspect.
     */
    fun createStudent(student: StudentDTO, registrationFee: Float?): Single<Int> =
            showBlockingLoading(mapCreatedSingle(applySchedulers(studentService.createStudent(student, registrationFee)), context), context)


    fun getStudentRegistrationInfo(id: Int): Observable<Result<StudentRegistrationDTO>> =
            showLoading(applySchedulers(studentService.getStudentRegistrationInfo(id)), context)


    fun getStudentLessons(id: Int, from: Date, to: Date): Observable<Result<List<LessonDTO>>> =
            showLoading(applySchedulers(studentService.getStudentLessons(id, Utils.DateToRest(from), Utils.DateToRest(to))), context)


    fun getStudentPayments(id: Int, from: Date, to: Date): Observable<Result<List<DocumentDTO>>> =
            showLoading(applySchedulers(studentService.getStudentPayments(id, Utils.DateToRest(from), Utils.DateToRest(to))), context)


    fun getStudentOpenInvoices(id: Int, from: Date, to: Date): Observable<Result<List<DocumentDTO>>> =
            showLoading(applySchedulers(studentService.getStudentOpenInvoices(id, Utils.DateToRest(from), Utils.DateToRest(to))), context)


    fun getStudentTests(id: Int, from: Date, to: Date): Observable<Result<List<TestDTO>>> =
            showLoading(applySchedulers(studentService.getStudentTests(id, Utils.DateToRest(from), Utils.DateToRest(to))), context)

    /**
     * Not wrapped in Result, unlike the other reads. Only the 10 most relevant entries are
     * requested unless a limit is given.
     */
    fun getStudentPickupPlaces(id: Int, limit: Int = 10): Observable<StudentPickupPlacesDTO> =
            showLoading(applySchedulers(studentService.getStudentPickupPlaces(id, limit)), context)


    /**
     * Shows no loading indicator.
     */
    fun getStudentLastPaymentMethodDetails(id: Int, paymentMethodId: Int): Observable<Result<PaymentDTO>> =
            applySchedulers(studentService.getStudentLastPayment(id, paymentMethodId))


    fun getStudentGoals(id: Int): Observable<Result<List<StudentGoalDTO>>> =
            showLoading(applySchedulers(studentService.getStudentTeachingGoals(id)), context)


    /**
     * The service takes an array, so the list is copied with toTypedArray.
     */
    fun editStudentGoals(id: Int, goals: List<StudentGoalDTO>): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.editStudentTeachingGoals(id, goals.toTypedArray())), context)


    fun completeAllStudentLessons(id: Int): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.completeAllStudentLessons(id)), context)


    fun postStudentGoalsSignature(id: Int, signingEntity: String, signatureSvgBase64: String): Single<Result<Void>> =
            showBlockingLoading(applySchedulers(studentService.postGoalsSignature(id, signingEntity, signatureSvgBase64)), context)

    fun getSignatureLink(studentId: Int, schoolId: Int, entity: String, contractId: Int? = null): Single<String> =
            showLoading(
                    applySchedulers(studentService.createSignatureLink(studentId, schoolId, entity, contractId).map {
                        // Only a 201 counts as success. The link is read from the Location header.
                        if (it.response()?.code() == 201) {
                            return@map it.response()?.headers()?.get("Location")
                        }
                        // RxJava 2 rejects null from map. A non-201 status, a missing response or
                        // a missing header therefore ends the Single with an error instead of
                        // emitting a value.
                        null
                    }), context)


    fun getWaitListStudents(): Observable<Result<List<StudentDTO>>> =
            showLoading(applySchedulers(studentService.getWaitListStudents()), context)


    fun addStudentToWaitList(id: Int): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.addStudentToWaitList(id)), context)


    fun removeStudentFromWaitList(id: Int): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.removeStudentFromWaitList(id)), context)


    fun clearWaitList(): Single<Result<Void>> =
            showLoading(applySchedulers(studentService.clearWaitList()), context)


    fun getCounts(): Observable<Result<StudentsCountDTO>> =
            showLoading(applySchedulers(studentService.getCounts()), context)


    fun uploadImage(@Path("id") id: Int, image: Bitmap): Single<Result<Void>> {
        val stream = ByteArrayOutputStream()
        // Quality 100 keeps full JPEG quality. The whole encoded image is held in memory before
        // upload.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        // The media type must stay in step with the CompressFormat used above.
        val requestBody = byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())

        return showLoading(applySchedulers(studentService.uploadImage(id, requestBody)), context)
    }


    fun getGreenFormImage(studentId: Int, pageIndex: Int): Observable<Result<ResponseBody>> =
            showLoading(applySchedulers(studentService.getGreenFormImage(studentId, pageIndex)), context)


    /**
     * Same encoding as uploadImage. pageIndex selects which page of the form is replaced.
     */
    fun uploadGreenFormImage(studentId: Int, pageIndex: Int, image: Bitmap): Single<Result<Void>> {
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        // The media type must stay in step with the CompressFormat used above.
        val requestBody = byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
        return showLoading(applySchedulers(studentService.uploadGreenFormImage(studentId, pageIndex, requestBody)), context)
    }

}
