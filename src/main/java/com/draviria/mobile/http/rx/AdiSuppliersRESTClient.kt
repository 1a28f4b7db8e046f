/*
 * Wraps a Retrofit SuppliersService from the current UserSession as RxJava streams with schedulers
 * and loading indicators applied. Creation uses a blocking indicator with its own message, while
 * edit, delete and list use the non-blocking one.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.SupplierDTO
import com.draviria.mobile.R
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.SuppliersService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result

class AdiSuppliersRESTClient(private val context: Context) {
    /**
     * The service is created once, when the client is constructed, from the session's Retrofit
     * instance.
     */
    private val supplierService: SuppliersService =
        UserSession.getInstance(context).retrofit.create(SuppliersService::class.java)

    /**
     * Only creation shows the blocking indicator, with the creatingSupplier message.
     */
    fun creteSupplier(supplier: SupplierDTO): Single<Result<Void?>> =
        supplierService.creteSupplier(supplier).applySchedulers()
            .showBlockingLoading(
            context, R.string.creatingSupplier
        )

    fun deleteSupplier(supplierId: Int): Single<Result<Void?>> =
        supplierService.deleteSupplier(supplierId).applySchedulers()
            .showLoading(
            context
        )

    fun editSupplier(supplier: SupplierDTO): Single<Result<Void?>> =
        supplierService.editSupplier(supplier).applySchedulers()
            .showLoading(
            context
        )

    /**
     * active defaults to true; the list and its items are nullable as declared by the return type.
     */
    fun getSuppliers(active: Boolean = true): Observable<Result<MutableList<SupplierDTO?>?>?> =
        supplierService.getSuppliers(active).applySchedulers()
            .showLoading(
            context,
            R.string.splashLoadingSuppliers
        )
}
