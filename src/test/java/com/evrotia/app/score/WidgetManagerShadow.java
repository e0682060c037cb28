/*
 * Shadows AppWidgetManager so that updating by provider component redraws every placed widget of
 * that provider. It reads the private widgetInfos map of ShadowAppWidgetManager and passes the
 * views to the per-id update.
 */
package com.evrotia.app.score;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** Android updates every placed widget of a provider named by its component; Robolectric none. */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        Map<Integer, ?> placed = ReflectionHelpers.getField(this, "widgetInfos");
        // Keys are copied into an array first, so changes to the map during the per-id update
        // cannot break the loop.
        for (Integer id : placed.keySet().toArray(new Integer[0])) {
            if (getAppWidgetProviderFor(id).getClass().getName().equals(provider.getClassName())) {
                updateAppWidget(id, views);
            }
        }
    }
}
