/*
 * Fetches, caches and changes teacher records through TeachersService, wrapping each call with
 * applySchedulers and showLoading. Teacher lists go through getCachedOrLiveData, which answers
 * from the session cache when an entry exists. Otherwise it calls the service and stores a valid
 * body under one of the CacheKeys. getTeacher searches the cached active list before going to the
 * network. Create, edit and delete clear both list entries once their Single emits, so the next
 * getTeachers call fetches again.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.TeacherBalanceDTO
import com.draviria.mobile.Entities.dto.TeacherDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.hasValidBody
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.TeachersService
import com.draviria.mobile.session.UserSession
import com.fasterxml.jackson.core.type.TypeReference

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

class AdiTeachersRESTClient(
        private val context: Context) {

    /**
     * Kept for its cache; the service below is built from the same UserSession's retrofit.
     */
    private val session: UserSession =
            UserSession.getInstance(this.context)

    private val teachersService: TeachersService =
            UserSession.getInstance(this.context)
                       .retrofit
                       .create(TeachersService::class.java)

    /**
     * One key per value of getTeachers' active flag; getTeacher reads only ACTIVE_TEACHER.
     */
    object CacheKeys {
        const val ACTIVE_TEACHER = "user_active_teacher"
        const val INACTIVE_TEACHERS = "user_inactive_teachers"
    }

    // <editor-fold desc="Cache">
    private fun <T> getCachedOrLiveData (
            cacheKey: String,
            remoteCall: Observable<Result<T>>,
            typeRef: TypeReference<T>,
            resourceString: Int = R.string.generalLoading
    ): Observable<Result<T>> {
        // A hit is wrapped as a synthetic HTTP 200 Result and returned before applySchedulers and
        // showLoading, so remoteCall is not subscribed and the cached path skips both steps.
        val cachedTeachers = session.cache.getItem(cacheKey, typeRef)
        if (cachedTeachers != null) return Observable.just(
                Result.response(Response.success(200, cachedTeachers)))

        // Only results passing hasValidBody are stored, and the !! assertions rely on that check
        // having found a response with a body. A failed response leaves the cache empty, so the
        // next call goes to the network again.
        val liveCall = remoteCall.doOnNext { if (it.hasValidBody()) {
            session.cache.putItem(cacheKey, it.response()!!.body()!!)
        } }

        return liveCall.applySchedulers()
                       .showLoading(this.context, resourceString)
    }

    /**
     * Drops both list entries whichever list a change affected.
     */
    fun clearCache () {
        session.cache.removeItem(CacheKeys.ACTIVE_TEACHER)
        session.cache.removeItem(CacheKeys.INACTIVE_TEACHERS)
    }
    // </editor-fold>

    fun createTeacher(teacher: TeacherDTO, salaried: Boolean? = null): Single<Result<Void>> {
        // Retrofit's Result carries HTTP and network failures as values, so doAfterSuccess runs
        // for those too and the cache is cleared even when the server did not accept the change.
        return this.teachersService
                   .createTeacher(teacher, salaried)
                   .doAfterSuccess { clearCache() }
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun deleteTeacher (teacherId: Int) : Single<Result<Void>> {
        return this.teachersService
                   .deleteTeacher(teacherId)
                   .doAfterSuccess { clearCache() }
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun editTeacher(teacher: TeacherDTO, salaried: Boolean? = null): Single<Result<Void>> {
        return this.teachersService
                   .editTeacher(teacher, salaried)
                   .doAfterSuccess { clearCache() }
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun getTeachers(active: Boolean = true): Observable<Result<List<TeacherDTO>>> {
        // For example, active = false reads and fills "user_inactive_teachers".
        return getCachedOrLiveData(cacheKey       = if (active) CacheKeys.ACTIVE_TEACHER
                                                  else CacheKeys.INACTIVE_TEACHERS,
                                   remoteCall     = this.teachersService.getTeachers(active),
                                   typeRef        = object : TypeReference<List<TeacherDTO>>() { },
                                   resourceString = R.string.splashLoadingTeachers)
    }

    fun getTeacherStartBalance(id: Int, toDate: Date): Observable<Result<TeacherBalanceDTO>> {
        // Not cached; the date goes through Utils.DateToRest before reaching the service.
        val d = Utils.DateToRest(toDate)
        return this.teachersService
                   .getTeacherStartBalance(id, d)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun getTeacher(id: Int) : Observable<Result<TeacherDTO>> {
        // Example: with cached active teachers of ids 3 and 7, getTeacher(7) returns the cached
        // entry. getTeacher(9), an inactive teacher or an empty cache falls through to the
        // service.
        val cachedTeachers = session.cache.getItem(CacheKeys.ACTIVE_TEACHER,
                object : TypeReference<List<TeacherDTO>>() {})

        if (cachedTeachers != null) {
            val cachedTeacher = cachedTeachers.firstOrNull {
                t -> t.id == id
            }

            if (cachedTeacher != null) return Observable.just(
                    Result.response(Response.success( 200, cachedTeacher)))
        }

        // The fetched teacher is not written back to the cache.
        return this.teachersService
                   .getTeacher(id = id)
                   .applySchedulers()
                   .showLoading(this.context)
    }
}
