/*
 * Wraps a student goal as a list row and records whether that row is a header.
 */
package com.draviria.mobile.helpers

import com.draviria.mobile.Entities.dto.StudentGoalDTO

class GoalsItem {
    var goal : StudentGoalDTO
    val isHeader : Boolean

    constructor(goal: StudentGoalDTO, header: Boolean = false) {
        this.goal = goal
        this.isHeader = header
    }
}
