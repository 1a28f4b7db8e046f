/*
 * Reads and updates the student app configuration through StudentAppConfigService, running each
 * request via applySchedulers with a loading indicator shown on the given context.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.StudentAppConfigDTO
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.StudentAppConfigService
import com.draviria.mobile.session.UserSession

class AdiStudentAppConfigRESTClient(val context: Context) {
    private val studentAppConfigService =
        UserSession.getInstance(context).retrofit.create(StudentAppConfigService::class.java)
    /**
     * Returns the service stream with schedulers and loading applied; no local state or cache is
     * touched, so each call goes to the server.
     */
    fun editStudentAppConfig(config: StudentAppConfigDTO) = studentAppConfigService.editStudentAppConfig(config)
        .applySchedulers().showLoading(context)
    fun getStudentAppConfig() = studentAppConfigService.getStudentAppConfig()
        .applySchedulers().showLoading(context)
}
