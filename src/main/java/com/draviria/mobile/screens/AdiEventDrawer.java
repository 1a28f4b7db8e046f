/*
 * Draws week-view events with the library's default drawer and then adds lesson markers on top for
 * LessonWeekViewEvent. A strip at the left edge takes its color from the lesson type, and a green
 * strip next to it marks a completed lesson. When the "sync_show_lesson_notes" setting is on, red
 * and blue "!" badges in the bottom-right corner mark lessons that have notes or a location. The
 * Paint and Rect fields are reused on every draw call, and their color and anti-alias state change
 * from one call to the next.
 */
package com.draviria.mobile.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.Utils;
import com.alamkanak.weekview.DefaultEventDrawer;
import com.alamkanak.weekview.WeekViewEvent;

class AdiEventDrawer extends DefaultEventDrawer {
	/**
	 * Shared by the strips and the badge circles; anti-aliasing is switched on only while a circle
	 * is drawn.
	 */
	Paint lessonPaint = new Paint();
    Paint textPaint = new Paint();
    Rect bounds=new Rect();
    /**
     * Read once in the constructor, so a change to the setting only takes effect in a drawer
     * created after it.
     */
    boolean mShowLessonNotesIcon;
    
    private Context mContext;
    
    public AdiEventDrawer(Context context, int padding, int topPadding, int heightBefore, int heightAfter) {
        super(padding, topPadding, heightBefore, heightAfter);
        this.mContext = context;
        // A corner radius of 0 gives square event boxes, so the strips drawn from the box edges
        // line up with them.
        super.setCornerRadius(0);
        
        SharedPreferences sp = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        mShowLessonNotesIcon = sp.getBoolean("sync_show_lesson_notes", true); //default is true
    }
    
    @Override
    public void drawEvent(WeekViewEvent event, RectF eventRect, Canvas canvas) {
    	super.drawEvent(event, eventRect, canvas);
    	
    	if (event instanceof LessonWeekViewEvent) {
    		
    		LessonWeekViewEvent e = (LessonWeekViewEvent)event;
    		
    		float x = eventRect.left;
    		float y = eventRect.top;
    		float yp = eventRect.bottom;
    		
    		// Each strip is one twelfth of the event's width. For example, an event 120 px wide
    		// gets a type strip from left to left+10 and a completion strip from left+10 to
    		// left+20.
    		float div = ((eventRect.right - eventRect.left) / 12);
    		
    		lessonPaint.setStyle(Paint.Style.FILL);
    		lessonPaint.setStrokeWidth(1);
    		
    		// Type ids 1, 2, 3 and 13 each have their own color resource; every other id uses
    		// colorScheduleOther.
    		switch (e.getLessonTypeId()) {
    		case 1:
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorScheduleLesson));
    			break;
    		case 2:
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorScheduleTest));
    			break;
    		case 3:
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorScheduleInTest));
    			break;
    		case 13:
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorScheduleExtLesson));
    			break;
    		default:
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorScheduleOther));
    		}
	
    		canvas.drawRect(x, y, x + div, yp, lessonPaint);
    
    		if (e.isComplete()) {
    			lessonPaint.setColor(mContext.getResources().getColor(R.color.colorGeneralSignGreen));
    			canvas.drawRect(x + div, y, x + div * 2, yp, lessonPaint);
    		}
    		
    		if (mShowLessonNotesIcon) //show icon indicator for lesson notes
    		{
    			// valueX starts at the right edge and moves left by the text width plus 20 for
    			// each badge. When a lesson has both notes and a location, the blue location badge
    			// is drawn to the left of the red notes badge.
    			float valueX = eventRect.right;
		    	float valueY = eventRect.bottom - 5;
		    	
		    	if (Utils.isStringPresentable(e.getNotes())) //if lesson has notes
		    	{
		 	        textPaint.setColor(Color.WHITE);
		 	        textPaint.setTextSize(48);
		 	        textPaint.setAntiAlias(true);
		 	        textPaint.setTextAlign(Paint.Align.CENTER);
		 	        
		 	        String notesStr = "!";
		 	        textPaint.getTextBounds(notesStr, 0, notesStr.length(), bounds);
		 	        
		 	        lessonPaint.setColor(Color.RED);
		 	        lessonPaint.setAntiAlias(true);
		 	        
		 	        valueX = valueX - bounds.width() - 20;
		 	        // The circle's radius is the text width plus 15. Its centre sits half the text
		 	        // height above the baseline, so the centered "!" falls in the middle of the
		 	        // circle.
		 	        canvas.drawCircle(valueX, valueY - bounds.height() / 2f, bounds.width() + 15f, lessonPaint);
		 	        canvas.drawText(notesStr, valueX, valueY, textPaint);
		 	        
		 	        // Turned off again so the next event's strips are drawn without anti-aliasing.
		 	        lessonPaint.setAntiAlias(false);
		    	}
		    	
		    	// Uses the same steps as the notes badge but in blue, and it moves valueX further
		    	// left.
		    	if (Utils.isStringPresentable(e.getLocation())) //if lesson has a location
		    	{
		 	        textPaint.setColor(Color.WHITE);
		 	        textPaint.setTextSize(48);
		 	        textPaint.setAntiAlias(true);
		 	        textPaint.setTextAlign(Paint.Align.CENTER);
		 	        
		 	        String notesStr = "!";
		 	        textPaint.getTextBounds(notesStr, 0, notesStr.length(), bounds);
		 	        
		 	        lessonPaint.setColor(Color.BLUE);
		 	        lessonPaint.setAntiAlias(true);
		 	        
		 	        valueX = valueX - bounds.width() - 20;
		 	        canvas.drawCircle(valueX, valueY - bounds.height() / 2f, bounds.width() + 15f, lessonPaint);
		 	        canvas.drawText(notesStr, valueX, valueY, textPaint);
		 	        
		 	        lessonPaint.setAntiAlias(false);
		    	}
    		}
    		
    	}
    }
}
