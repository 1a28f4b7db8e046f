/*
 * Holds one student's record as a Jackson-readable, Serializable data object; ids and details
 * default to null, flags to fixed values, and registry and finance data sit in nested DTOs.
 */
package com.draviria.mobile.Entities.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.Date

/**
 * JSON fields with no matching property are skipped rather than failing deserialization, so
 * payloads carrying extra fields still parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StudentDTO(
    var id: Int? = null,
    var displayId: Int? = null,
    var name: String? = null,
    var phoneNum: String? = null,
    var cellNum: String? = null,
    var address: String? = null,
    var email: String? = null,
    var notes: String? = null,
    var birthday: Date? = null,
    var lessonPrice: Int? = null,
    var contractId: Int? = null,
    var licenseTypeId: Int? = null,
    var paymentMethodId: Int? = null,
    var carId: Int? = null,
    var teacherId: Int? = null,
    var glasses: Boolean = false,
    var active: Boolean = true,
    var closed: Boolean = false,
    var maxDebt: Int? = null,
    var registry: StudentRegistryDTO? = null,
    var sourceId: Int? = null,
    var testFeePayed: Boolean = false,
    var registrationFeePayed: Boolean = false,
    var typedInBrosh: Boolean = false,
    var maxFutureDebt: Int? = null,
    var externalTeacher: Boolean = false,
    var financeInfo: StudentFinanceInfoDTO? = null,
    var hasImage: Boolean = false,
    var messagingMethod: MessagingMethod = MessagingMethod.DEFAULT
): Serializable {
    /**
     * Overrides the data-class default so the text form is just the name; a null name yields an
     * empty string instead of "null".
     */
    override fun toString(): String {
        return name ?: ""
    }
}
