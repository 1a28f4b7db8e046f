/*
 * Reads the student app configuration as one DTO and writes it back whole with PUT, whose Single
 * yields a Result with an empty Void body.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.StudentAppConfigDTO

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface StudentAppConfigService {

    @GET("adi/api/studentappconfig")
    fun getStudentAppConfig(): Observable<Result<StudentAppConfigDTO>>

    @PUT("adi/api/studentappconfig")
    fun editStudentAppConfig(@Body studentAppConfig : StudentAppConfigDTO): Single<Result<Void>>
}
