/*
 * Exposes the student endpoints of a Retrofit StudentsService as RxJava streams for the app's
 * screens. The service is built once from the current UserSession's Retrofit instance. Most
 * methods pass their arguments straight through, turning Date values into strings with
 * Utils.DateToRest, then apply applySchedulers and add a loading indicator that uses the client's
 * context: showBlockingLoading for edits, removals and state changes, and showLoading for most
 * reads. The student-list overloads all end in the thirteen-parameter getStudents, which chooses
 * between the two indicators. The Bitmap uploads encode the image to JPEG bytes in memory before
 * sending, and getSignatureLink reads the link from the Location header of a 201 response.
 */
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
 * The context is used both to look up the UserSession when the client is built and to show the
 * loading indicators of every call that adds one.
 */
class AdiStudentsRESTClient(private val context: Context) {

    /**
     * The Retrofit instance is read once, at construction, so a client keeps the session's
     * Retrofit as it was when the client was created.
     */
    private val studentService: StudentsService = UserSession.getInstance(context).retrofit.create(StudentsService::class.java)

    // null leaves external teachers unfiltered
    fun getActiveStudentList(includeExternalTeachers: Boolean = false): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, if (includeExternalTeachers) null else false, null, null, null, null, false, null, true, 0, -1, false)

    /**
     * Goes through the eleven-parameter overload with no teacher, car, licence type or query
     * filter, so the result excludes external teachers (false) and shows the blocking indicator.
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
     * Searches only active, non-closed students, always from offset 0, with a non-blocking
     * indicator; pass null for externalTeachers to leave that filter unset.
     */
    fun queryStudents(query: String, limit: Int, withFinanceInfo: Boolean, externalTeachers: Boolean?): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, externalTeachers, null, null, null, query, withFinanceInfo, null, true, 0, limit, false)

    /**
     * Always sends externalTeachers as false and blocking as true to the full overload, so callers
     * of this form never receive external teachers.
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
     * The same list query with externalTeachers set to true, limited to active, non-closed
     * records, with the blocking indicator.
     */
    fun getExternalTeachers(withFinanceInfo: Boolean = false, offset: Int = 0, limit: Int = -1): Observable<Result<List<StudentDTO>>> =
            getStudents(true, false, true, null, null, null, null, withFinanceInfo, null, true, offset, limit, true)

    /**
     * Every student-list overload ends here; the filters are sent to the service unchanged, and
     * offset 0 with limit -1 are the defaults the other forms also use.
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

        // The schedulers are applied before a loading indicator is attached, so both indicator
        // branches wrap the same scheduled request.
        val observable = studentService.getStudents(active, closed, externalTeachers, teacherId, carId, licenseTypeId, query, withFinanceInfo, orderByProperty, orderByAscending, offset, limit).applySchedulers()
        // The blocking flag only picks which indicator is shown; the request and its parameters
        // are the same in both branches.
        return if (blocking) {
            observable.showBlockingLoading(context, R.string.splashLoadingStudents)
        } else {
            observable.showLoading(context, R.string.splashLoadingStudents)
        }
    }

    /**
     * No loading indicator is attached, so the request runs without visible progress.
     */
    fun getStudentUsers(): Observable<Result<List<StudentDTO>>> =
            studentService.getStudentUsers().applySchedulers()

    /**
     * The permissions value is sent to the service unchanged as a Long.
     */
    fun createStudentUser(id: Int, permissions: Long): Single<Result<Void>> =
            studentService.createStudentUser(id, permissions).applySchedulers().showLoading(context)

    fun deleteStudentUser(id: Int): Single<Result<Void>> =
            studentService.deleteStudentUser(id).applySchedulers().showLoading(context)

    /**
     * Like getStudentUsers, this call shows no loading indicator; any of the filters may be null.
     */
    fun getReadyForTestStudents(teacherId: Int?, carId: Int?, licenseTypeId: Int?, query: String?): Observable<Result<List<StudentDTO>>> {
        return studentService.getReadyForTestStudents(teacherId, carId, licenseTypeId, query).applySchedulers()
    }

    fun getStudent(id: Int, withFinanceInfo: Boolean = false): Observable<Result<StudentDTO>> =
            studentService.getStudent(id, withFinanceInfo).applySchedulers().showLoading(context)


    fun getStudentReminders(studentId: Int): Observable<Result<List<ReminderDTO>>> =
            studentService.getStudentReminders(studentId).applySchedulers().showLoading(context)


    fun getContract(id: Int): Observable<Result<ContractDTO>> =
            studentService.getContract(id).applySchedulers().showLoading(context)


    /**
     * fromDate is turned into the REST string form by Utils.DateToRest before the request is sent.
     */
    fun createContract(contract: ContractDTO, fromDate: Date, studentId: Int): Single<Result<Void>> =
            studentService.createContract(contract, Utils.DateToRest(fromDate), studentId).applySchedulers().showLoading(context)


    fun cancelContract(contractId: Int): Single<Result<Void>> =
            studentService.cancelContract(contractId).applySchedulers().showLoading(context)

    /**
     * Both lesson-price dates are nullable and are still passed through Utils.DateToRest. The edit
     * uses the blocking indicator, unlike the non-blocking contract calls above.
     */
    fun editStudent(student: StudentDTO, registrationFee: Float?, testOrdered: Boolean?, changeLessonPriceFromDate: Date?, changeLessonPriceToDate: Date?): Single<Result<Void>> =
            studentService.editStudent(student, registrationFee, testOrdered, Utils.DateToRest(changeLessonPriceFromDate), Utils.DateToRest(changeLessonPriceToDate)).applySchedulers().showBlockingLoading(context)


    /**
     * Remove, close and activate all change the student's state and use the blocking indicator.
     */
    fun removeStudent(studentId: Int): Single<Result<Void>> =
            studentService.removeStudent(studentId).applySchedulers().showBlockingLoading(context)


    fun closeStudent(studentId: Int): Single<Result<Void>> =
            studentService.closeStudent(studentId).applySchedulers().showBlockingLoading(context)


    fun activateStudent(studentId: Int): Single<Result<Void>> =
            studentService.activateStudent(studentId).applySchedulers().showBlockingLoading(context)


    /**
     * mapCreatedSingle turns the creation response into an Int. It runs before
     * showBlockingLoading, so the indicator covers the request and the mapping.
     */
    fun createStudent(student: StudentDTO, registrationFee: Float?): Single<Int> =
            studentService.createStudent(student, registrationFee).applySchedulers().mapCreatedSingle(context).showBlockingLoading(context)


    fun getStudentRegistrationInfo(id: Int): Observable<Result<StudentRegistrationDTO>> =
            studentService.getStudentRegistrationInfo(id).applySchedulers().showLoading(context)


    fun getStudentLessons(id: Int, from: Date, to: Date): Observable<Result<List<LessonDTO>>> =
            studentService.getStudentLessons(id, Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)


    fun getStudentPayments(id: Int, from: Date, to: Date): Observable<Result<List<DocumentDTO>>> =
            studentService.getStudentPayments(id, Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)


    fun getStudentOpenInvoices(id: Int, from: Date, to: Date): Observable<Result<List<DocumentDTO>>> =
            studentService.getStudentOpenInvoices(id, Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)


    fun getStudentTests(id: Int, from: Date, to: Date): Observable<Result<List<TestDTO>>> =
            studentService.getStudentTests(id, Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)

    /**
     * Unlike most reads here, the stream is not wrapped in Result; by default at most 10 places
     * are asked for.
     */
    fun getStudentPickupPlaces(id: Int, limit: Int = 10): Observable<StudentPickupPlacesDTO> =
            studentService.getStudentPickupPlaces(id, limit).applySchedulers().showLoading(context)


    /**
     * Shows no loading indicator, so it can run in the background of a payment form without
     * visible progress.
     */
    fun getStudentLastPaymentMethodDetails(id: Int, paymentMethodId: Int): Observable<Result<PaymentDTO>> =
            studentService.getStudentLastPayment(id, paymentMethodId).applySchedulers()


    fun getStudentGoals(id: Int): Observable<Result<List<StudentGoalDTO>>> =
            studentService.getStudentTeachingGoals(id).applySchedulers().showLoading(context)


    /**
     * The goals list is converted to an array because the service call takes one.
     */
    fun editStudentGoals(id: Int, goals: List<StudentGoalDTO>): Single<Result<Void>> =
            studentService.editStudentTeachingGoals(id, goals.toTypedArray()).applySchedulers().showBlockingLoading(context)


    fun completeAllStudentLessons(id: Int): Single<Result<Void>> =
            studentService.completeAllStudentLessons(id).applySchedulers().showBlockingLoading(context)


    /**
     * The SVG signature is sent already Base64-encoded, together with the signing entity string.
     */
    fun postStudentGoalsSignature(id: Int, signingEntity: String, signatureSvgBase64: String): Single<Result<Void>> =
            studentService.postGoalsSignature(id, signingEntity, signatureSvgBase64).applySchedulers().showBlockingLoading(context)

    /**
     * contractId defaults to null, so the link can be created without a contract.
     */
    fun getSignatureLink(studentId: Int, schoolId: Int, entity: String, contractId: Int? = null): Single<String> =
                    studentService.createSignatureLink(studentId, schoolId, entity, contractId).map<String> {
                        // The link is only taken from the response when the HTTP status is exactly
                        // 201.
                        if (it.response()?.code() == 201) {
                            // Reads the Location header of the created response; both response()
                            // and the header lookup are null-checked.
                            return@map it.response()?.headers()?.get("Location")
                        }
                        // Any status other than 201, or a missing response, leads the lambda to
                        // return null.
                        null
                    }.applySchedulers().showLoading(context)


    /**
     * The wait-list operations, including add, remove and clear, all use the non-blocking
     * indicator.
     */
    fun getWaitListStudents(): Observable<Result<List<StudentDTO>>> =
            studentService.getWaitListStudents().applySchedulers().showLoading(context)


    fun addStudentToWaitList(id: Int): Single<Result<Void>> =
            studentService.addStudentToWaitList(id).applySchedulers().showLoading(context)


    fun removeStudentFromWaitList(id: Int): Single<Result<Void>> =
            studentService.removeStudentFromWaitList(id).applySchedulers().showLoading(context)


    fun clearWaitList(): Single<Result<Void>> =
            studentService.clearWaitList().applySchedulers().showLoading(context)


    fun getCounts(): Observable<Result<StudentsCountDTO>> =
            studentService.getCounts().applySchedulers().showLoading(context)


    /**
     * The whole bitmap is encoded to a byte array in memory before the request body is built.
     */
    fun uploadImage(@Path("id") id: Int, image: Bitmap): Single<Result<Void>> {
        val stream = ByteArrayOutputStream()
        // JPEG at quality 100, the highest quality setting, so the upload size depends only on the
        // image content.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        // The body is tagged with the image/jpeg media type so it matches the compression format
        // chosen above.
        val requestBody = byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())

        return studentService.uploadImage(id, requestBody).applySchedulers().showLoading(context)
    }


    /**
     * Returns the raw ResponseBody, so the caller decodes the page image for the given pageIndex.
     */
    fun getGreenFormImage(studentId: Int, pageIndex: Int): Observable<Result<ResponseBody>> =
            studentService.getGreenFormImage(studentId, pageIndex).applySchedulers().showLoading(context)


    /**
     * Uses the same JPEG encoding as uploadImage, and pageIndex selects which page of the form the
     * image is stored under.
     */
    fun uploadGreenFormImage(studentId: Int, pageIndex: Int, image: Bitmap): Single<Result<Void>> {
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        val requestBody = byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
        return studentService.uploadGreenFormImage(studentId, pageIndex, requestBody).applySchedulers().showLoading(context)
    }

}
