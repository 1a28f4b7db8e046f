/*
 * Holds one record of counts, Float totals and nullable dates that Jackson reads from JSON and
 * that Java serialization can write, with every field mutable and given a default.
 */
package com.draviria.mobile.Entities.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.Date

/**
 * Unknown JSON properties are skipped rather than failing the read. Because every parameter has a
 * default, Kotlin also emits a no-argument constructor. Absent numeric fields stay 0, while absent
 * ids and dates stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StudentFinanceInfoDTO(
    var totalInternalTests: Int = 0,

    var totalLessons: Float = 0.0f,

    var id: Int? = null,

    var totalTests: Int = 0,

    var totalOwed: Float = 0.0f,

    var totalPayed: Float = 0.0f,

    var totalBalance: Float = 0.0f,

    var futureDebt: Float = 0.0f,

    var contractSum: Float = 0.0f,

    var lastTestDate: Date? = null,

    var lastInternalTestDate: Date? = null,

    var lastLessonDate: Date? = null,

    var nextTestDate: Date? = null,

    var nextInternalTestDate: Date? = null,

    var nextLessonDate: Date? = null,

    var failedTestCount: Int = 0,

    var passedTestCount: Int = 0,

    var orderedTestCount: Int = 0,

    var lastUpdateDate: Date? = null,

    var nextUpdateDate: Date? = null,

    var userId: Int? = null
) : Serializable
