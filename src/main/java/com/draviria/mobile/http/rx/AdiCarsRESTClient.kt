/*
 * Wraps CarsService for car, kilometer and treatment endpoints, passing each call through
 * applySchedulers and showLoading. Car lists are kept in the session cache under one key per
 * active flag. getCar looks in the cached active list before going to the network. Creating,
 * editing and deleting a car clears both keys, so the next getCars refetches. Kilometer,
 * student-migration and treatment calls neither read nor clear any cache.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import com.draviria.mobile.Entities.dto.CarDTO
import com.draviria.mobile.Entities.dto.CarTreatmentDTO
import com.draviria.mobile.Entities.dto.KilometerDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.hasValidBody
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.CarsService
import com.draviria.mobile.session.UserSession
import com.fasterxml.jackson.core.type.TypeReference
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.util.Date

class AdiCarsRESTClient(val context: Context) {
    /**
     * Keys into session.cache; clearCache removes exactly these two.
     */
    object CacheKeys {
        const val ACTIVE_CARS = "user_active_cars"
        const val INACTIVE_CARS = "user_inactive_cars"
    }

    private val session = UserSession.getInstance(context)

    /**
     * The service comes from the session obtained with the application context, while session
     * above uses the given context; both go through UserSession.getInstance.
     */
    private val carsService = with(UserSession.getInstance(context.applicationContext)) {
        retrofit.create(CarsService::class.java)
    }

    fun clearCache() {
        session.cache.removeItem(CacheKeys.ACTIVE_CARS)
        session.cache.removeItem(CacheKeys.INACTIVE_CARS)
    }

    // Serves the cached value when present; otherwise fetches it and caches successful responses.
    private fun <T> getCachedOrLiveData(cacheKey: String, remoteCall: Observable<Result<T>>,
                                        typeRef: TypeReference<T>, resourceString: Int = R.string.generalLoading): Observable<Result<T>> {
        // The Jackson TypeReference carries the full generic type, such as List<CarDTO>, so the
        // cached value deserializes to the right element type.
        val cachedItem: T? = session.cache.getItem(cacheKey, typeRef)
        return if (cachedItem != null) {
            // A cache hit is wrapped as a synthetic 200 success, so callers handle it like a
            // network reply. This path applies no schedulers and shows no loading, and it emits on
            // the subscribing thread.
            Observable.just<Result<T>>(Result.response(Response.success(200, cachedItem)))
        } else {
            // Only responses passing hasValidBody are stored, and the !! operators rely on that
            // check. Because doOnNext sits before applySchedulers, the write happens on whatever
            // thread applySchedulers chooses for the call.
            val remoteObs = remoteCall.doOnNext { responseResult ->
                if (responseResult.hasValidBody()) {
                    session.cache.putItem(cacheKey, responseResult.response()!!.body()!!)
                }
            }
            remoteObs.applySchedulers()
                    .showLoading(context, resourceString)
        }
    }

    fun createCar(car: CarDTO): Single<Result<Void>> {
        return carsService.createCar(car)
                .doAfterSuccess { clearCache() }
                .applySchedulers()
                .showLoading(context)
    }

    fun deleteCar(carId: Int): Single<Result<Void>> {
        return carsService.deleteCar(carId)
                .doAfterSuccess { clearCache() }
                .applySchedulers()
                .showLoading(context)
    }

    fun editCar(car: CarDTO): Single<Result<Void>> {
        return carsService.editCar(car)
                .doAfterSuccess { clearCache() }
                .applySchedulers()
                .showLoading(context)
    }

    fun getCars(active: Boolean = true): Observable<Result<List<CarDTO>>> {
        // For example, getCars(false) reads and fills INACTIVE_CARS and never touches the active
        // list.
        val cacheKey = if (active) {
            CacheKeys.ACTIVE_CARS
        } else {
            CacheKeys.INACTIVE_CARS
        }
        return getCachedOrLiveData(cacheKey,
                carsService.getCars(active), object : TypeReference<List<CarDTO>>() {}, R.string.splashLoadingCars)
    }

    fun getCar(id: Int): Observable<Result<CarDTO>> {
        // Only the active list is searched. A cache miss, or an id absent from the list, for
        // example an inactive car, falls through to the network, and that result is not cached.
        val cachedCars: List<CarDTO>? = session.cache.getItem(CacheKeys.ACTIVE_CARS, object : TypeReference<List<CarDTO>>() {})
        if (cachedCars != null) {
            // find returns the first car with a matching id, or null, which leaves carResult null
            // and skips the early return.
            val carResult: Result<CarDTO>? = cachedCars.find { it.id == id }?.let { Result.response(Response.success(200, it)) }
            carResult?.let { return Observable.just(it) }
        }

        return carsService.getCar(id)
                .applySchedulers()
                .showLoading(context)
    }

    fun getKilometersList(id: Int, from: Date, to: Date): Observable<Result<List<KilometerDTO>>> {
        // Both dates are formatted with Utils.DateToRest before being sent, and the results are
        // fetched fresh on every call.
        return carsService.getCarKilometers(id, Utils.DateToRest(from), Utils.DateToRest(to))
                .applySchedulers()
                .showLoading(context)
    }

    fun createKilometerEntry(carId: Int, kilometer: KilometerDTO): Single<Result<Void>> {
        return carsService.createKilometerEntry(carId, kilometer)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * No car cache is cleared after this call.
     */
    fun migrateActiveStudents(fromId: Int, toId: Int): Single<Result<Void>> {
        return carsService.migrateActiveStudents(fromId, toId)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Treatment lists are always fetched live; none of the treatment methods touch the cache.
     */
    fun getCarTreatments(carId: Int): Observable<Result<List<CarTreatmentDTO>>> {
        return carsService.getCarTreatments(carId)
                .applySchedulers()
                .showLoading(context)
    }

    fun createCarTreatment(treatment: CarTreatmentDTO): Single<Result<Void>> {
        return carsService.createCarTreatment(treatment)
                .applySchedulers()
                .showLoading(context)
    }

    fun editCarTreatment(treatment: CarTreatmentDTO): Single<Result<Void>> {
        return carsService.editCarTreatment(treatment)
                .applySchedulers()
                .showLoading(context)
    }

    fun removeCarTreatment(id: Int): Single<Result<Void>> {
        return carsService.removeCarTreatment(id)
                .applySchedulers()
                .showLoading(context)
    }
}
