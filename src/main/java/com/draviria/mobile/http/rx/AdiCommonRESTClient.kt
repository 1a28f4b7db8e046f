/*
 * Wraps CommonDataService for shared reference data. Six lookups go through getCachedOrLiveData,
 * each under its own session cache key, and are served from the cache after the first valid
 * response. editLessonTypesPreset drops both lesson-type keys, so the next lookups refetch.
 * Reminders and the client-version text are fetched on each call. The version request is the one
 * that VersionChecker consumes, and it runs without the loading indicator.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import com.draviria.mobile.Entities.dto.BusinessItemDTO
import com.draviria.mobile.Entities.dto.BusinessItemPresetDTO
import com.draviria.mobile.Entities.dto.LicenseTypeDTO
import com.draviria.mobile.Entities.dto.MovementCategoryDTO
import com.draviria.mobile.Entities.dto.PaymentMethodDTO
import com.draviria.mobile.Entities.dto.ReminderDTO
import com.draviria.mobile.R
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.hasValidBody
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.CommonDataService
import com.draviria.mobile.session.UserSession
import com.fasterxml.jackson.core.type.TypeReference
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

class AdiCommonRESTClient(val context: Context) {
    object CacheKeys {
        const val LESSON_TYPES_KEY = "common_lessonTypes"
        const val ITEMS_FOR_SALE_KEY = "common_invoiceItems"
        const val PAYMENT_METHODS_KEY = "common_paymentMethods"
        const val LICENSE_TYPES_KEY = "common_licenseTypes"
        const val EXPENDITURE_MOVEMENT_CATEGORIES_KEY = "common_expenditureMovementCategories"
        const val LESSON_TYPES_PRESET_KEY = "common_lessonTypesPreset"
    }

    /**
     * Built from the session for the given context, unlike the cars client, which uses the
     * application context for its service.
     */
    private val commonService = with(UserSession.getInstance(context)) {
        retrofit.create(CommonDataService::class.java)
    }

    private val session = UserSession.getInstance(context)

    // Serves the cached value when present; otherwise fetches it and caches successful responses.
    private fun <T> getCachedOrLiveData(cacheKey: String, remoteCall: Observable<Result<T>>, typeRef: TypeReference<T>):
            Observable<Result<T>> {
        // Same flow as the cars client's helper, but with no resource parameter, so showLoading
        // always uses its default text here.
        val cachedItem: T? = session.cache.getItem(cacheKey, typeRef)
        return if (cachedItem != null) {
            // A hit emits a synthetic 200 success synchronously, with no schedulers or loading
            // indicator applied.
            Observable.just<Result<T>>(Result.response(Response.success(200, cachedItem)))
        } else {
            val remoteObs = remoteCall.doOnNext { responseResult ->
                if (responseResult.hasValidBody()) {
                    // Only bodies that pass hasValidBody are cached, so a failed lookup is retried
                    // on the next call.
                    session.cache.putItem(cacheKey, responseResult.response()!!.body()!!)
                }
            }
            remoteObs.applySchedulers()
                    .showLoading(context)
        }
    }

    fun findLessonTypes(): Observable<Result<List<BusinessItemDTO>>> {
        return getCachedOrLiveData(CacheKeys.LESSON_TYPES_KEY, commonService.findLessonTypes(), object : TypeReference<List<BusinessItemDTO>>() {})
    }

    fun findLessonTypesPreset(): Observable<Result<List<BusinessItemPresetDTO>>> {
        return getCachedOrLiveData(CacheKeys.LESSON_TYPES_PRESET_KEY, commonService.findLessonTypesPreset(), object : TypeReference<List<BusinessItemPresetDTO>>() {})
    }

    fun editLessonTypesPreset(items: List<BusinessItemPresetDTO>): Single<Result<Void>> {
        return commonService.editLessonTypesPreset(items)
                .doAfterSuccess({
                    // The lesson-types list is dropped as well, so both findLessonTypesPreset and
                    // findLessonTypes refetch. Because the call yields a Result, this runs even
                    // when the server rejects the edit.
                    session.cache.removeItem(CacheKeys.LESSON_TYPES_PRESET_KEY)
                    session.cache.removeItem(CacheKeys.LESSON_TYPES_KEY)
                })
                .applySchedulers()
                .showLoading(context)
    }

    fun findItemsForSale(): Observable<Result<List<BusinessItemDTO>>> {
        return getCachedOrLiveData(CacheKeys.ITEMS_FOR_SALE_KEY, commonService.findItemsForSale(), object : TypeReference<List<BusinessItemDTO>>() {})
    }

    fun findPaymentMethods(): Observable<Result<List<PaymentMethodDTO>>> {
        return getCachedOrLiveData(CacheKeys.PAYMENT_METHODS_KEY, commonService.findPaymentMethods(), object : TypeReference<List<PaymentMethodDTO>>() {})
    }

    fun findLicenseTypes(): Observable<Result<List<LicenseTypeDTO>>> {
        return getCachedOrLiveData(CacheKeys.LICENSE_TYPES_KEY, commonService.findLicenseTypes(), object : TypeReference<List<LicenseTypeDTO>>() {})
    }

    fun findExpenditureMovementCategories(): Observable<Result<List<MovementCategoryDTO>>> {
        return getCachedOrLiveData(CacheKeys.EXPENDITURE_MOVEMENT_CATEGORIES_KEY, commonService.findExpenditureMovementCategories(), object : TypeReference<List<MovementCategoryDTO>>() {})
    }

    /**
     * Reminders are never cached and use a dedicated loading message.
     */
    fun findReminders(): Observable<Result<List<ReminderDTO>>> {
        return commonService.findReminders()
                .applySchedulers()
                .showLoading(context, R.string.splashLoadingReminders)
    }

    /**
     * Only schedulers are applied, with no showLoading, so callers such as VersionChecker see no
     * loading indicator.
     */
    fun getLatestClientVersionForUpdate(): Observable<Result<ResponseBody>> {
        return commonService.getLatestClientVersionForUpdate()
                .applySchedulers()
    }

}
