/*
 * Declares an empty adapter class with no members or behaviour.
 */
package com.draviria.mobile.screens.reports;

public class ReportListAdapter {
}
