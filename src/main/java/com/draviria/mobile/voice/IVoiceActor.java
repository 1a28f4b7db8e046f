package com.draviria.mobile.voice;

import android.content.Intent;

/**
 * Acts on the intent recognized from the Voice Recognition
 */
public interface IVoiceActor {
    public void act(Intent data, Callback callback);

    public boolean isIntentSupported(VoiceIntent intent);

    public interface Callback {
        /**
         * VoiceActivity handles this by showing toastMessage and finishing with the result.
         */
        public void onResult(boolean success, String toastMessage);
    }
}
