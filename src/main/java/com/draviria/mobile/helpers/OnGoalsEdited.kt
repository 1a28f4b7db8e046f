/*
 * A callback that hands a listener the edited list of student goals.
 */
package com.draviria.mobile.helpers

import com.draviria.mobile.Entities.dto.StudentGoalDTO

interface OnGoalsEdited
{
    fun onGoalsEdited(goals: List<StudentGoalDTO>)
}
