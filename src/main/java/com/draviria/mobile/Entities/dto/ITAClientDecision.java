/*
 * The four decisions a client can make. By default Jackson matches these by exact, case-sensitive
 * name.
 */
package com.draviria.mobile.Entities.dto;

public enum ITAClientDecision {
    Cancel,
    Continue,
    Approval,
    FurtherObjection
}
