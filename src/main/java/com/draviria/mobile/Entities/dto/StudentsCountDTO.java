/*
 * Holds three student totals, for the active, closed and not-active states, as longs that stay 0
 * until they are set.
 */
package com.draviria.mobile.Entities.dto;

/**
 * This class has no ignoreUnknown annotation, unlike the other DTOs here, so how unknown JSON keys
 * are handled depends on the mapper's own setting.
 */
public class StudentsCountDTO {
    private long activeCount;
    private long closedCount;
    private long notActiveCount;

    public long getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(long activeCount) {
        this.activeCount = activeCount;
    }

    public long getClosedCount() {
        return closedCount;
    }

    public void setClosedCount(long closedCount) {
        this.closedCount = closedCount;
    }

    public long getNotActiveCount() {
        return notActiveCount;
    }

    public void setNotActiveCount(long notActiveCount) {
        this.notActiveCount = notActiveCount;
    }
}
