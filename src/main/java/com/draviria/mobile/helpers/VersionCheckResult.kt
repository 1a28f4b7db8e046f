/*
 * Carries the outcome of a version check as two flags: whether an update exists and whether it is
 * mandatory.
 */
package com.draviria.mobile.helpers

/**
 * Both flags default to false, so VersionCheckResult() reports no update.
 */
data class VersionCheckResult (val updateExists : Boolean = false, val isMandatory : Boolean = false)
