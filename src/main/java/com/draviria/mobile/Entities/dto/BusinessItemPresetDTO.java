/*
 * Pairs a business item with its place in an ordering and an active flag. toString shows the
 * item's name, or an empty string when no item is set, so a preset without an item still renders
 * as text.
 */
package com.draviria.mobile.Entities.dto;

public class BusinessItemPresetDTO {
    private BusinessItemDTO item;
    private int itemOrder;
    private boolean itemActive;

    public boolean isItemActive() {
        return itemActive;
    }

    public void setItemActive(boolean itemActive) {
        this.itemActive = itemActive;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public BusinessItemDTO getItem() {
        return item;
    }

    public void setItem(BusinessItemDTO item) {
        this.item = item;
    }

    @Override
    public String toString() {
        if (item == null)
            return "";
        return item.getItemName();
    }
}
