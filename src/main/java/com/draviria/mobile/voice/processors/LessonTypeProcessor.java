/*
 * Picks the lesson type whose item name is a substring of the earliest candidate that contains any
 * name, checking items in list order. With no match it falls back to the first item, so an empty
 * item list throws IndexOutOfBoundsException.
 */
package com.draviria.mobile.voice.processors;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.voice.INLPProcessor;

import java.util.List;

public class LessonTypeProcessor implements INLPProcessor<BusinessItemDTO> {

    private final List<BusinessItemDTO> mItems;

    public LessonTypeProcessor(List<BusinessItemDTO> items) {
        mItems = items;
    }

    @Override
    public BusinessItemDTO process(String[] candidates) {
        for (String candidate : candidates) {
            for (BusinessItemDTO item : mItems) {
                if (candidate.contains(item.getItemName()))
                    return item;
            }
        }
        return mItems.get(0);
    }
}
