/*
 * Wraps UsersService, built from the session's retrofit, for user accounts, payment links, the
 * school logo, configuration and login. Most methods call the service and add applySchedulers and
 * showLoading. getSchoolUsers adds no loading step, and login uses showBlockingLoading. login is
 * the only method that writes to the session cache, storing the user under the key "user".
 * getSchoolLogo and createSchoolLogo convert between Bitmap and raw bytes on either side of the
 * service call.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.LicenseTypeDTO
import com.draviria.mobile.Entities.dto.RegisterUserRequestDTO
import com.draviria.mobile.Entities.dto.TeachingAreaDTO
import com.draviria.mobile.Entities.dto.UserDTO
import com.draviria.mobile.R
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.hasValidBody
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.UsersService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.adapter.rxjava2.Result

class AdiUsersRESTClient(
        private val context: Context) {

    private val usersService: UsersService =
            UserSession.getInstance(this.context)
                       .retrofit
                       .create(UsersService::class.java)

    // <editor-fold desc="Users">
    fun createReadonlyUser (teacherId: Int, email: String) : Single<Result<Void>> {
        return this.usersService
                   .createReadOnlyTeacherUser(teacherId, email)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    /**
     * Returns straight after applySchedulers with no showLoading, so callers get no loading step
     * for this list.
     */
    fun getSchoolUsers (): Observable<Result<List<UserDTO>>> {
        return this.usersService
                   .getAllSchoolUsers()
                   .applySchedulers()
    }

    fun removeUser(username: String): Single<Result<Void>> {
        return this.usersService
                   .removeUser(username)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    // </editor-fold>

    // <editor-fold desc="Payment">

    fun createUserPaymentLink () : Single<Result<Void>> {
        // Sends no arguments; compare createPaymentLink, which passes student and item details.
        return this.usersService
                   .createUserPaymentLink()
                   .applySchedulers()
                   .showLoading(this.context)
    }

    // </editor-fold>

    // <editor-fold desc="School">
    fun createPaymentLink(
            studentId: Int?,
            itemId: Int?,
            itemPrice: Int?,
            itemCount: Int?,
            description: String,
            maxPayments: Int = 1): Single<Result<Void>> {
        // The nullable ids, price and count are forwarded unchanged, nulls included; maxPayments
        // defaults to 1.
        return this.usersService
                   .createPaymentLink(
                        studentId, itemId, itemPrice, itemCount, description, maxPayments)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun getSchoolLogo(): Single<Bitmap> {
        // Maps the body's byte stream through BitmapFactory.decodeStream. The Single therefore
        // emits a Bitmap rather than a Result, so callers cannot see the HTTP status.
        return this.usersService
                   .getSchoolLogo()
                   .map {
                       it.response()?.body()?.byteStream()
                        .let { b -> BitmapFactory.decodeStream(b) }
                    }
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun createSchoolLogo (bmp: Bitmap): Single<Result<Void>> {
        // Encoded as JPEG at quality 100, the top of Bitmap.compress's 0 to 100 range, into
        // memory, so the whole image is held as one byte array before upload.
        val stream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        // Sent with the generic application/octet-stream type rather than an image type.
        val body = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(), byteArray)
        return this.usersService
                   .createSchoolLogo(body)
                   .applySchedulers()
                   .showLoading(this.context)
    }
    // </editor-fold>

    fun registerUser(user: RegisterUserRequestDTO): Single<Result<UserDTO>> {
        return this.usersService
                   .registerUser(user)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    // <editor-fold desc="Other">
    fun getLicenseTypes(): Observable<Result<List<LicenseTypeDTO>>> {
        // Passes its own splash string resource to showLoading, like getTeachers in the teachers
        // client.
        return this.usersService
                   .getLicenseTypes()
                   .applySchedulers()
                   .showLoading(this.context, R.string.splashLoadingLicenseTypes)
    }

    fun setDefaultTeacher(teacherId: Int): Single<Result<Void>> {
        return this.usersService
                   .setDefaultTeacher(teacherId)
                   .applySchedulers()
                   .showLoading(this.context)
    }
    // </editor-fold>

    // <editor-fold desc="Login">
    fun login () : Observable<Result<UserDTO>> {
        return this.usersService
                   .login()
                   .doOnNext {
                        // Stores only a result passing hasValidBody and relies on that check for
                        // the !! assertions. UserSession.getInstance is called here because this
                        // class keeps no session field.
                        if (it.hasValidBody()) {
                            UserSession.getInstance(this.context).cache.putItem("user", it.response()!!.body()!!)
                        }
                    }
                    .applySchedulers()
                    .showBlockingLoading(this.context)
    }
    // </editor-fold>

    // <editor-fold desc="Config">
    fun getCenterConfig(centerId: Int): Observable<Result<CenterConfigDTO>> {
        return this.usersService
                   .getCenterConfig(centerId)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    /**
     * Unlike the teacher client's edits, editUser and editConfig clear no cache.
     */
    fun editUser(user: UserDTO): Single<Result<Void>> {
        return this.usersService
                   .editUser(user)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun editConfig(centerConfig: CenterConfigDTO): Single<Result<Void>> {
        // This method's name differs from the service's editCenterConfig that it calls.
        return this.usersService
                   .editCenterConfig(centerConfig)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun getTeachingAreas(): Observable<Result<List<TeachingAreaDTO>>> {
        return this.usersService
                   .getTeachingAreas()
                   .applySchedulers()
                   .showLoading(this.context)
    }
    // </editor-fold>
}
