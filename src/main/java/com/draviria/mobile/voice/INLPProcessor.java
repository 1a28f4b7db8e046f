package com.draviria.mobile.voice;

import java.io.Serializable;

/**
 * handles a specific voice expression processing to be done
 */
public interface INLPProcessor<T extends Serializable> {
    /**
     * the hypothesis of what the user may have meant coming from Google's Voice recognition
     */
    public T process(String[] hypotheses);
}
