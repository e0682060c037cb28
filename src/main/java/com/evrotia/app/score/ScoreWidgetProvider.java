/*
 * Builds the home-screen widget's layout and wires its previous and next images to
 * ScoreWidgetService. onUpdate redraws the given widget ids with fresh click bindings, then calls
 * JbApplication.ChangeMode(2) and StartService. onDeleted calls ChangeMode(-2) and StopService
 * before the base handling. The component name constant lets pushUpdate reach every instance when
 * no ids are supplied.
 */
package com.evrotia.app.score;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class ScoreWidgetProvider extends AppWidgetProvider {

	public static final ComponentName APPWIDGET_COMPONENT_NAME = new ComponentName("com.evrotia.app.score", "com.evrotia.app.score.ScoreWidgetProvider");
	private final String TAG = "GoScore";
	
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The layout is rebuilt from scratch on each update, so the click bindings are attached
        // again every time instead of being kept from an earlier RemoteViews.
        defaultAppWidget(context, appWidgetIds);
        JbApplication.ChangeMode(2);
        JbApplication.StartService();
    }

    private void defaultAppWidget(Context context, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.score_appwidget_provider);
        linkButtons(context, views);
        pushUpdate(context, appWidgetIds, views);
    }

    /**
     * Both intents target ScoreWidgetService with request code 0 and no flags. They still yield
     * separate PendingIntents because their actions differ, and Intent matching compares actions.
     */
    private void linkButtons(Context context, RemoteViews views) {
    	ComponentName ScoreService = new ComponentName(context, ScoreWidgetService.class);

    	//for previous button
        Intent updateprevIntent = new Intent(
                Globals.ACTION_APP_WIDGET_PREV);
        updateprevIntent.setComponent(ScoreService);
        PendingIntent pendingPrevIntent = PendingIntent.getService(context, 0/* no requestCode */,
                updateprevIntent, 0 /* no flags */);
        views.setOnClickPendingIntent(R.id.WgPrevImg, pendingPrevIntent);

        //for next button
        Intent updatenextIntent = new Intent(
                Globals.ACTION_APP_WIDGET_NEXT);
        updatenextIntent.setComponent(ScoreService);
        PendingIntent pendingNextIntent = PendingIntent.getService(context, 0/* no requestCode */,
                updatenextIntent, 0 /* no flags */);
        views.setOnClickPendingIntent(R.id.WgNextImg, pendingNextIntent);
        
    }

    /**
     * A null id array falls back to the provider's component name, which updates every placed
     * instance of this widget rather than a chosen subset.
     */
    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            gm.updateAppWidget(appWidgetIds, views);
        } else {
            gm.updateAppWidget(APPWIDGET_COMPONENT_NAME, views);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds){
    	JbApplication.ChangeMode(-2);
    	JbApplication.StopService();
    	super.onDeleted(context, appWidgetIds);
    }
}
