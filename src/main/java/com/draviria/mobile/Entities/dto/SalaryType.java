/*
 * Salary bases: a fixed amount, a percent, or hourly.
 */
package com.draviria.mobile.Entities.dto;

public enum SalaryType {
    FIXED,
    PERCENT,
    HOURLY
}
