/*
 * Defines the operations a week view uses to paint event rectangles, both timed and all-day, and
 * the corner radius, padding, text colour and text size it draws with.
 */
package com.alamkanak.weekview;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface EventDrawer {
	public void drawEvent(WeekViewEvent event, RectF eventRect, Canvas canvas);
	public void drawAllDayEvent(WeekViewEvent event, RectF eventRect, Canvas canvas);
	public int getCornerRadius();
	public void setCornerRadius(int cornerRadius);
	public int getPadding();
	public void setPadding(int padding);
	public int getTextColor();
	public void setTextColor(int textColor);
	public int getTextSize();
	public void setTextSize(int textSize);
}
