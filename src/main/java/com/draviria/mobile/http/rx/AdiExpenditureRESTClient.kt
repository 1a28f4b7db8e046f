/*
 * Maps ExpenditureService endpoints one to one, passing each call through applySchedulers and
 * showLoading with the client's context. Single-item calls and writes return Single, while the
 * date-range search returns Observable, and every result stays wrapped in a Retrofit Result for
 * the caller to check.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.ExpenditureDTO
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.ExpenditureService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import retrofit2.adapter.rxjava2.Result

class AdiExpenditureRESTClient(private val context: Context) {

    private val expenditureService: ExpenditureService

    init {
        val retrofit = UserSession.getInstance(context).retrofit
        expenditureService = retrofit.create(ExpenditureService::class.java)
    }

    fun getExpenditure(id: Int): Single<Result<ExpenditureDTO>> {
        return expenditureService.getExpenditure(id)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * vatPercent is optional and forwarded as null when omitted; editExpenditure takes the same
     * pair.
     */
    fun createExpenditure(expenditure: ExpenditureDTO, vatPercent: Float? = null): Single<Result<Void>> {
        return expenditureService.createExpenditure(expenditure, vatPercent).applySchedulers().showLoading(context)
    }

    fun editExpenditure(expenditure: ExpenditureDTO, vatPercent: Float? = null): Single<Result<Void>> {
        return expenditureService.editExpenditure(expenditure, vatPercent).applySchedulers().showLoading(context)
    }

    /**
     * Only expenditureId is sent to the service; the rest of the DTO is not used.
     */
    fun deleteExpenditure(expenditure: ExpenditureDTO): Single<Result<Void>> {
        return expenditureService.deleteExpenditure(expenditure.expenditureId).applySchedulers().showLoading(context)
    }

    /**
     * Both dates go through Utils.DateToRest before the request is built.
     */
    fun findRange(fromDate: Date, toDate: Date): Observable<Result<List<ExpenditureDTO>>> {
        return expenditureService.findRange(Utils.DateToRest(fromDate), Utils.DateToRest(toDate)).applySchedulers().showLoading(context)
    }
}
