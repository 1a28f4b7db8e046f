/*
 * Forwards test and tester requests to TestsService, built from the session's retrofit, and
 * returns each call's stream after applySchedulers and a loading step. Nothing is cached or
 * altered here. createTest and editTest end in showBlockingLoading, while every other method uses
 * showLoading. findTesters and getTestsRange pass their own string resources to it.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.TestDTO
import com.draviria.mobile.Entities.dto.Testers
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.TestsService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import retrofit2.adapter.rxjava2.Result

class AdiTestsRESTClient(
        private val context: Context) {

    private val testsService: TestsService =
            UserSession.getInstance(this.context)
                       .retrofit
                       .create(TestsService::class.java)

    fun findTesters(): Observable<Result<List<Testers>>> {
        return this.testsService
                   .findTesters()
                   .applySchedulers()
                   .showLoading(this.context, R.string.loadingTesters)
    }

    /**
     * Uses the blocking loading variant, unlike removeTest and swapTests, which also return
     * Single<Result<Void>>.
     */
    fun createTest(test: TestDTO): Single<Result<Void>> {
        return this.testsService
                   .createTest(test)
                   .applySchedulers()
                   .showBlockingLoading(this.context)
    }

    fun editTest(test: TestDTO): Single<Result<Void>> {
        return this.testsService
                   .editTest(test)
                   .applySchedulers()
                   .showBlockingLoading(this.context)
    }

    fun removeTest(testId: Int): Single<Result<Void>> {
        return this.testsService
                   .removeTest(testId)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    /**
     * Both ids go to the service unchanged and in the order given.
     */
    fun swapTests(sourceTestId: Int, targetTestId: Int): Single<Result<Void>> {
        return this.testsService
                   .swapTests(sourceTestId, targetTestId)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    fun getTest(testId: Int): Observable<Result<TestDTO>> {
        return this.testsService
                   .getTest(testId)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    /**
     * Looks a test up by its lesson id rather than its own id; the return type matches getTest.
     */
    fun getTestByLessonId(lessonId: Int): Observable<Result<TestDTO>> {
        return this.testsService
                   .getTestByLessonId(lessonId)
                   .applySchedulers()
                   .showLoading(this.context)
    }

    /**
     * canceled and freeOnly default to false, so a plain getTestsRange(from, to) call sends false
     * for both filters.
     */
    fun getTestsRange(
            from: Date,
            to: Date,
            canceled: Boolean = false,
            freeOnly: Boolean = false): Observable<Result<List<TestDTO>>> {
        // Both bounds are converted with Utils.DateToRest; nothing here checks that from precedes
        // to.
        val f = Utils.DateToRest(from)
        val t = Utils.DateToRest(to)
        return this.testsService
                   .getTestsRange(from = f,
                                  to = t,
                                  canceled = canceled,
                                  freeOnly = freeOnly)
                   .applySchedulers()
                   .showLoading(this.context, R.string.loadingTests)
    }
}
