/*
 * Manages message templates: listing them, optionally by type, fetching one, and creating,
 * editing, resetting and deleting. Create and edit send the whole template as the body. Reset is
 * the only write that returns a template, the one the server sends back.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.MessageTemplateDTO
import com.draviria.mobile.Entities.dto.MessageTemplateType

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageTemplatesService {
    /**
     * A null typeFilter omits the type parameter; an enum value is sent in its string form.
     */
    @GET("adi/api/messagetemplates")
    fun getAllUserTemplates(
            @Query("type") typeFilter: MessageTemplateType? = null
    ): Observable<Result<List<MessageTemplateDTO>>>

    @GET("adi/api/messagetemplates/{id}")
    fun getMessageTemplateById(
            @Path("id") id: Int
    ): Observable<Result<MessageTemplateDTO>>

    @POST("adi/api/messagetemplates")
    fun createTemplate(
            @Body messageTemplate: MessageTemplateDTO
    ): Single<Result<Void>>

    @PUT("adi/api/messagetemplates")
    fun editTemplate(
            @Body messageTemplate: MessageTemplateDTO
    ): Single<Result<Void>>

    /**
     * Reset is a PUT with no body, keyed only by the path id.
     */
    @PUT("adi/api/messagetemplates/{id}/reset")
    fun resetTemplate(
            @Path("id") id: Int
    ): Single<Result<MessageTemplateDTO>>

    @DELETE("adi/api/messagetemplates/{id}")
    fun deleteTemplate(
            @Path("id") id: Int
    ): Single<Result<Void>>
}
