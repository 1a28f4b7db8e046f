/*
 * Fetches reference lists from the API: lesson types and their editable preset, payment methods,
 * items for sale, license types, reminders and expenditure categories, plus the raw client version
 * text. Every call wraps its result in Result, so a caller checks isError and the response status
 * before using the body.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.BusinessItemDTO
import com.draviria.mobile.Entities.dto.BusinessItemPresetDTO
import com.draviria.mobile.Entities.dto.LicenseTypeDTO
import com.draviria.mobile.Entities.dto.MovementCategoryDTO
import com.draviria.mobile.Entities.dto.PaymentMethodDTO
import com.draviria.mobile.Entities.dto.ReminderDTO

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface CommonDataService {
    @GET("adi/api/lessons/lessonTypes")
    fun findLessonTypes(): Observable<Result<List<BusinessItemDTO>>>

    @GET("adi/api/lessons/lessonTypesPreset")
    fun findLessonTypesPreset(): Observable<Result<List<BusinessItemPresetDTO>>>

    @PUT("adi/api/lessons/lessonTypesPreset")
    fun editLessonTypesPreset(@Body items: List<@JvmSuppressWildcards BusinessItemPresetDTO>): Single<Result<Void>>

    @GET("adi/api/documents/paymentMethods")
    fun findPaymentMethods(): Observable<Result<List<PaymentMethodDTO>>>

    @GET("adi/api/documents/businessItems")
    fun findItemsForSale(): Observable<Result<List<BusinessItemDTO>>>

    @GET("adi/api/cars/licenseTypes")
    fun findLicenseTypes(): Observable<Result<List<LicenseTypeDTO>>>

    @GET("adi/api/reminders")
    fun findReminders(): Observable<Result<List<ReminderDTO>>>

    @GET("adi/api/expenditure/categories")
    fun findExpenditureMovementCategories(): Observable<Result<List<MovementCategoryDTO>>>

    // Relative to the API base URL <root>/RestService/resources/, so <root>/RestService/version.txt (was "https://service.example/RestService/version.txt").
    @GET("../version.txt")
    fun getLatestClientVersionForUpdate(): Observable<Result<ResponseBody>>
}
