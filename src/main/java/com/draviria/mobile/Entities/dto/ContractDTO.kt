/*
 * Holds one contract's lesson and test counts, price, dates and signature as a Jackson-mapped,
 * Java-serializable data class.
 */
package com.draviria.mobile.Entities.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable
import java.util.Date

/**
 * Every property has a default, so the class can be built with no arguments. Unknown JSON fields
 * are skipped instead of failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContractDTO(
    val contractId: Int? = null,
    var lessons: Int = 0,
    var internalTests: Int = 0,
    var externalTests: Int = 0,
    var price: Long = 0,
    var lessonsDone: Float = 0f,
    var externalTestsDone: Int = 0,
    var internalTestsDone: Int = 0,
    var expirationDate: Date? = null,
    var studentSignature: String? = null,
    var registrationFeeIncluded: Boolean = false,
    var description: String? = "",
    var payingEntity: String? = null,
    var payingEntityId: Int? = null,
    var createdDate: Date? = null,
) : Serializable
