/*
 * Wraps the message template endpoints with a session cache that holds the full template list
 * under one key. Reads check that cached list first and fall back to the server. Each write clears
 * the list after it succeeds, so the next read fetches it again. Server calls get applySchedulers
 * and a loading indicator, while cached answers come back at once as synthetic 200 responses
 * without either. Only the full-list read stores data in the cache; single-template and by-type
 * server results are not cached.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.MessageTemplateDTO
import com.draviria.mobile.Entities.dto.MessageTemplateType
import com.draviria.mobile.R
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.hasValidBody
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.MessageTemplatesService
import com.draviria.mobile.session.UserSession
import com.fasterxml.jackson.core.type.TypeReference

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

class AdiMessageTemplatesRESTClient(val context: Context) {
    /**
     * The one key shared by every read in this class and by clearCache, so clearing it invalidates
     * all cached template lookups.
     */
    object CacheKeys {
        const val MESSAGE_TEMPLATES = "message_templates"
    }
    private val session = UserSession.getInstance(context)
    private val templatesService = UserSession.getInstance(context.applicationContext)
        .retrofit
        .create(MessageTemplatesService::class.java)
    fun clearCache() {
        session.cache.removeItem(CacheKeys.MESSAGE_TEMPLATES)
    }

    // Serves the cached value when present; otherwise calls the server and caches a valid response body.
    private fun <T> getCachedOrLiveData(key: String, request: Observable<Result<T>>,
            typeRef: TypeReference<T>,
            resourceString: Int = R.string.generalLoading): Observable<Result<T>> =
        session.cache.getItem(key, typeRef)?.let { cachedData ->
            Observable.just(Result.response(Response.success(200, cachedData)))
        } ?: request.doOnNext {
            // Only responses that pass hasValidBody are stored, so errors or empty bodies never
            // become the cached list; the double-bang calls assume that check has found both a
            // response and a body.
            if(it.hasValidBody())
                session.cache.putItem(key, it.response()!!.body()!!)
        }.applySchedulers().showLoading(context, resourceString)

    fun createTemplate(template: MessageTemplateDTO) = templatesService
            .createTemplate(template)
            .doAfterSuccess{ clearCache() }
            .applySchedulers()
        .showLoading(context)

    fun deleteTemplate(templateId: Int) = templatesService
            .deleteTemplate(templateId)
            .doAfterSuccess{ clearCache() }
            .applySchedulers()
            .showLoading(context)

    fun editTemplate(template: MessageTemplateDTO) = templatesService
            .editTemplate(template)
            .doAfterSuccess{ clearCache() }
            .applySchedulers()
            .showLoading(context)

    fun resetTemplate(templateId: Int) = templatesService
            .resetTemplate(templateId)
            .doAfterSuccess{ clearCache() }
            .applySchedulers()
            .showLoading(context)

    fun getAllUserTemplates(): Observable<Result<List<MessageTemplateDTO>>> = getCachedOrLiveData(
            CacheKeys.MESSAGE_TEMPLATES, templatesService.getAllUserTemplates(),
            resourceString = R.string.splashLoadingTemplates,
            typeRef = object: TypeReference<List<MessageTemplateDTO>>(){})

    fun getTemplate(id: Int): Observable<Result<MessageTemplateDTO>> {
        // Reuses the cached full list: a cache hit with a matching id is answered locally, while
        // no cache or no matching id falls through to a server call by id.
        session.cache.getItem(AdiMessageTemplatesRESTClient.CacheKeys.MESSAGE_TEMPLATES,
                object : TypeReference<List<MessageTemplateDTO>>() {})?.let {
                cachedTemplates ->
            cachedTemplates.firstOrNull { it.id == id }?.let {
                return Observable.just(Result.response(Response.success(200, it)))
            }
        }
        return templatesService.getMessageTemplateById(id)
                .applySchedulers()
                .showLoading(context)
    }

    fun getTemplateOfType(type: MessageTemplateType):
            Observable<Result<List<MessageTemplateDTO>>> {
        session.cache.getItem(CacheKeys.MESSAGE_TEMPLATES,
                object : TypeReference<List<MessageTemplateDTO>>() {})?.let {
            // With a cached list, filtering happens locally and no server call is made, so an
            // empty list comes back when no cached template has this type.
            return Observable.just(Result.response(Response.success(200, it.filter { it.templateType == type })))
        }
        return templatesService
                .getAllUserTemplates(type)
                .applySchedulers()
                .showLoading(context)
    }

}
