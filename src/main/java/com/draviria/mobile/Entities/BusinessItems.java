/*
 * Holds one sellable or billable item as a serializable record: an id, name and price, lesson
 * flags, and visibility, purchase and sale flags, plus int constants for known item ids. Identity
 * rests on itemId alone, because equals and hashCode compare and hash only that field. Two
 * instances with the same id match however their other fields differ, and two instances with null
 * ids also match. The static isLessonOrTest checks an id against a fixed subset of the constants
 * without needing an instance.
 */
package com.draviria.mobile.Entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class BusinessItems implements Serializable {
    /**
     * Known item ids, matched against itemId; the values skip 10 to 12, 14 to 18 and 20 to 21, so
     * they are compared as ids rather than looped over as a range.
     */
    public static final int LESSON = 1;
    public static final int TEST = 2;
    public static final int INTERNAL_TEST = 3;
    public static final int OFFICE_SERVICES = 4;
    public static final int CAR_RENT = 5;
    public static final int INTERNAL_TEST_SERVICE = 6;
    public static final int KABLANUT = 7;
    public static final int THEORY_BOOK = 8;
    public static final int OTHER = 9;
    public static final int MOTORCYCLE_EXT_LESSON = 13;
    public static final int REGISTRATION_FEE = 19;
    public static final int DISCOUNT = 22;

    private static final long serialVersionUID = 1L;
    private Integer itemId;
    private String itemName;
    private BigDecimal itemPrice;
    private boolean isLessonType;
    /**
     * The boxed Boolean flags may be null when unset, unlike isLessonType, which defaults to
     * false.
     */
    private Boolean isSpecialLessonType;
    private Boolean isVisible;
    private String itemNotes;
    private Boolean isForPurchase;
    private Boolean isForSale;

    /**
     * Returns true only for ids 1, 2, 3, 6 and 13, and a null id returns false before the list is
     * built. contains compares with Integer.equals, so boxed values match by value rather than by
     * reference. For example, 4 (OFFICE_SERVICES) returns false.
     */
    public static boolean isLessonOrTest(Integer itemid){
        if (itemid == null)
            return false;

        List<Integer> li = Arrays.asList(LESSON, TEST, INTERNAL_TEST, INTERNAL_TEST_SERVICE, MOTORCYCLE_EXT_LESSON);
        return li.contains(itemid);
    }

    public BusinessItems() {
    }

    public BusinessItems(Integer itemId) {
        this.itemId = itemId;
    }

    /**
     * Sets only the id, the name and isLessonType; the price and the boxed flags stay null.
     */
    public BusinessItems(Integer itemId, String itemName, boolean isLesson) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.isLessonType = isLesson;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public boolean getIsLessonType() {
        return isLessonType;
    }

    public void setIsLessonType(boolean isLessonType) {
        this.isLessonType = isLessonType;
    }

    public Boolean getIsSpecialLessonType() {
        return isSpecialLessonType;
    }

    public void setIsSpecialLessonType(Boolean isSpecialLessonType) {
        this.isSpecialLessonType = isSpecialLessonType;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getItemNotes() {
        return itemNotes;
    }

    public void setItemNotes(String itemNotes) {
        this.itemNotes = itemNotes;
    }

    public Boolean getIsForPurchase() {
        return isForPurchase;
    }

    public void setIsForPurchase(Boolean isForPurchase) {
        this.isForPurchase = isForPurchase;
    }

    public Boolean getIsForSale() {
        return isForSale;
    }

    public void setIsForSale(Boolean isForSale) {
        this.isForSale = isForSale;
    }

    @Override
    public int hashCode() {
        // The hash is the id's hash, or 0 for a null id, so it agrees with equals.
        int hash = 0;
        hash += (itemId != null ? itemId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof BusinessItems)) {
            return false;
        }
        BusinessItems other = (BusinessItems) object;
        // Fails when exactly one id is null or when both ids are set and differ; two null ids fall
        // through to true.
        if ((this.itemId == null && other.itemId != null) || (this.itemId != null && !this.itemId.equals(other.itemId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name, which is null for instances built with the no-arg or id-only
        // constructor.
        return this.itemName;
    }

}
