/*
 * Holds one priced business item: its id, name, price, notes and its lesson, special-lesson and
 * visibility flags. The class is serializable, so it can be passed as a whole. The int constants
 * are fixed item ids, and isLessonOrTest reports whether an id is one of six of them. toString
 * returns the name, so any default text rendering of an item shows that name.
 */
package com.draviria.mobile.Entities.dto;

import java.io.Serializable;
import java.util.Arrays;

public class BusinessItemDTO implements Serializable {

    /**
     * Fixed item ids. They are not contiguous, so ids such as 10, 14 or 20 match none of them.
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
    public static final int REGISTRATION_FEE = 19;
    public static final int DISCOUNT = 22;
    public static final int LEVEL_EXAM = 46;
    public static final int MOTORCYCLE_EXT_LESSON = 13;
    private Integer itemId;
    private String itemName;
    private float itemPrice;
    private boolean isLessonType;
    private boolean isSpecialLessonType;
    private boolean isVisible;
    private String itemNotes;

    /**
     * A null id gives false. Any other id is matched by value against LESSON, TEST, INTERNAL_TEST,
     * INTERNAL_TEST_SERVICE, MOTORCYCLE_EXT_LESSON and LEVEL_EXAM. For example, 13 gives true and
     * 4 (OFFICE_SERVICES) gives false.
     */
    public static boolean isLessonOrTest(Integer itemId) {
        if (itemId == null)
            return false;
        // The list of ids is built again on every call.
        return Arrays.asList(LESSON, TEST, INTERNAL_TEST, INTERNAL_TEST_SERVICE, MOTORCYCLE_EXT_LESSON, LEVEL_EXAM).contains(itemId);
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

    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public boolean isIsLessonType() {
        return isLessonType;
    }

    public void setIsLessonType(boolean isLessonType) {
        this.isLessonType = isLessonType;
    }

    public boolean isIsSpecialLessonType() {
        return isSpecialLessonType;
    }

    public void setIsSpecialLessonType(boolean isSpecialLessonType) {
        this.isSpecialLessonType = isSpecialLessonType;
    }

    public boolean isIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getItemNotes() {
        return itemNotes;
    }

    public void setItemNotes(String itemNotes) {
        this.itemNotes = itemNotes;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return itemName;
    }
}
