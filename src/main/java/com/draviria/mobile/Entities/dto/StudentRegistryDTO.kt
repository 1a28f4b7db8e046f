/*
 * Holds a student's registry data: nullable exam and certificate dates, a medical-center flag,
 * opening counts and balance, and a start/end period.
 */
package com.draviria.mobile.Entities.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable
import java.util.Date

/**
 * Unknown JSON fields are skipped, and since every property has a default, missing fields stay
 * null, false or zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StudentRegistryDTO(
    var eyeExamDate: Date? = null,
    var medicalExamDate: Date? = null,
    var medicalCertificateDate: Date? = null,
    var theoryExamDate: Date? = null, //תאוריה
    var medicalCenterDate: Date? = null,
    var honestyCertificateDate: Date? = null,
    var typingDate: Date? = null,
    var medicalCenter: Boolean = false,

    var startLessons: Float = 0f,
    var startBalance: Int = 0,
    var startTests: Int = 0,
    var startInternalTests: Int = 0,
    var startDate: Date? = null,
    var endDate: Date? = null
) : Serializable
