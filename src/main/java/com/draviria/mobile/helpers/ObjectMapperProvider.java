/*
 * Lazily creates, under a lock, one shared Jackson ObjectMapper that ignores unknown JSON
 * properties when reading and omits null fields when writing; changing its settings affects every
 * caller.
 */
package com.draviria.mobile.helpers;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperProvider {

    private static ObjectMapper m;

    public static synchronized ObjectMapper getMapperInstance() {
        if(m == null){
            m = new ObjectMapper();
            m.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            m.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        return m;
    }

}
