package com.draviria.mobile.messaging;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service behind the "auto_send_messages" setting: when WhatsApp or WhatsApp
 * Business shows a chat with the message the app filled in, it presses the send button and goes
 * back to the app, so messages are sent without the user tapping send.
 */
public class ButtonPressService extends AccessibilityService {
    private static final String[] SEND_BUTTON_IDS = {"com.whatsapp:id/send", "com.whatsapp.w4b:id/send"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("auto_send_messages", false)) {
            return;
        }

        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }

        for (String id : SEND_BUTTON_IDS) {
            List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByViewId(id);
            for (AccessibilityNodeInfo button : buttons) {
                if (button.isVisibleToUser() && button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }
}
