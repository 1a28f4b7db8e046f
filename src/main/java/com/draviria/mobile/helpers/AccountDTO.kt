/*
 * Holds either a lesson or a document as one account row with a single derived id.
 */
package com.draviria.mobile.helpers

import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.LessonDTO

data class AccountDTO (
        val lesson: LessonDTO?,
        val document: DocumentDTO?
    )
{
    /**
     * The lesson's id wins if both are set, and -1 means neither is set; a set item whose id is
     * null throws.
     */
    val id = when {
        lesson != null -> lesson.id!!
        document == null -> -1
        else -> document.documentId!!
    }
}
