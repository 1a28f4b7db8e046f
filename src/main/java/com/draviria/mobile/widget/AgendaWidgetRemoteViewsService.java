/*
 * Hands the widget list an AgendaWidgetRemoteViewsFactory built on the application context rather
 * than on this service.
 */
package com.draviria.mobile.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class AgendaWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AgendaWidgetRemoteViewsFactory(getApplicationContext(), intent);
    }
}
