package com.alamkanak.weekview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

/**
 * Default drawer: fills each event rectangle with the event's color and writes its bold name
 * followed by its location inside, padded on all sides.
 */
public class DefaultEventDrawer implements EventDrawer {

	protected final Paint mEventBackgroundPaint = new Paint(Color.rgb(174, 208, 238));
	private int mDefaultColor = Color.parseColor("#9fc6e7");

	private int mCornerRadius = 0;
	private int mPadding = 8;
	private final TextPaint mEventTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
	private int mTextColor = Color.BLACK;
	private int mTextSize = 12;

	public int getDefaultColor() {
		return mDefaultColor;
	}

	public void setDefaultColor(int mDefaultColor) {
		this.mDefaultColor = mDefaultColor;
	}

	public int getCornerRadius() {
		return mCornerRadius;
	}

	public void setCornerRadius(int mCornerRadius) {
		this.mCornerRadius = mCornerRadius;
	}

	public int getPadding() {
		return mPadding;
	}

	public void setPadding(int mPadding) {
		this.mPadding = mPadding;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
		this.mEventTextPaint.setColor(mTextColor);
	}

	public int getTextSize() {
		return mTextSize;
	}

	/**
	 * Keeps the field and the text paint in step; assigning mTextSize alone would not change drawn
	 * text.
	 */
	public void setTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
		this.mEventTextPaint.setTextSize(mTextSize);
	}

    public DefaultEventDrawer() {
		mEventTextPaint.setStyle(Paint.Style.FILL);
		mEventTextPaint.setColor(mTextColor);
		mEventTextPaint.setTextSize(mTextSize);
    }

    /**
     * this() runs first so the paint gets its fill style before color and size are overridden.
     */
    public DefaultEventDrawer(int cornerRadius, int padding, int textColor, int textSize) {
		this();
		this.mCornerRadius = cornerRadius;
		this.mPadding = padding;
		this.mTextColor = textColor;
		this.mTextSize = textSize;
		mEventTextPaint.setColor(mTextColor);
		mEventTextPaint.setTextSize(mTextSize);
    }


	/**
	 * Draw the given event on the canvas.
	 * 
	 * @param event The event to draw.
	 * @param eventRect
	 *            The rectangle in which the event should be drawn.
	 * @param canvas
	 *            The canvas on which the event should be drawn.
	 */
	@Override
	public void drawEvent(WeekViewEvent event, RectF eventRect, Canvas canvas) {

		// A color of 0 counts as unset and falls back to mDefaultColor, so a fully transparent
		// event color cannot be shown.
		int color = event.getColor() == 0 ? mDefaultColor : event.getColor();
		mEventBackgroundPaint.setColor(color);

		canvas.drawRoundRect(eventRect, mCornerRadius, mCornerRadius, mEventBackgroundPaint);
		// The rectangle's own corner is passed as the original position, so text starts at its top
		// left.
		drawEventTitle(event, eventRect, canvas, eventRect.top, eventRect.left);
	}

	@Override
	public void drawAllDayEvent(WeekViewEvent event, RectF eventRect, Canvas canvas) {
		// All-day events get exactly the same look as timed events.
		drawEvent(event, eventRect, canvas);
	}

	/**
	 * Draw the name of the event on top of the event rectangle.
	 * 
	 * @param event
	 *            The event of which the title (and location) should be
	 *            drawn.
	 * @param rect
	 *            The rectangle on which the text is to be drawn.
	 * @param canvas
	 *            The canvas to draw on.
	 * @param originalTop
	 *            The original top position of the rectangle. The rectangle
	 *            may have some of its portion outside of the visible area.
	 * @param originalLeft
	 *            The original left position of the rectangle. The
	 *            rectangle may have some of its portion outside of the
	 *            visible area.
	 */
	protected void drawEventTitle(WeekViewEvent event, RectF rect, Canvas canvas, float originalTop, float originalLeft) {
		// Stops when the rectangle is smaller than twice the padding in either direction, which
		// would leave a negative layout width.
		if (rect.right - rect.left - mPadding * 2 < 0) return;
		if (rect.bottom - rect.top - mPadding * 2 < 0) return;

			// Prepare the name of the event.
			SpannableStringBuilder bob = new SpannableStringBuilder();
			if (event.getName() != null) {
				bob.append(event.getName());
				bob.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, bob.length(), 0);
				bob.append(' ');
			}

			// Prepare the location of the event.
			if (event.getLocation() != null) {
				bob.append(event.getLocation());
			}

			// Draw text...
			int availableHeight = (int) (rect.bottom - originalTop - (mPadding * 2));
			// Space is measured from the original corner, not the visible one, so text stays
			// anchored when part of the event is off screen. For example, bottom 200, original top
			// 100 and padding 8 give 84.
			int availableWidth = (int) (rect.right - originalLeft - (mPadding * 2));

			// Get text dimensions.
			StaticLayout textLayout = new StaticLayout(bob, mEventTextPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

			// Average height of one laid-out line, used to count how many lines fit.
			int lineHeight = textLayout.getHeight() / textLayout.getLineCount();

			if (availableHeight >= lineHeight) {
				// Calculate available number of line counts.
				int availableLineCount = (int) Math.floor(availableHeight / lineHeight);
				// Each pass ellipsizes the text to about lines × width pixels and lays it out
				// again, giving up one line per pass until it fits the available height.
				do {
					// Ellipsize text to fit into event rect.
					textLayout = new StaticLayout(TextUtils.ellipsize(bob, mEventTextPaint, availableLineCount * availableWidth, TextUtils.TruncateAt.END),
							mEventTextPaint, (int) (rect.right - originalLeft - (mPadding * 2)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

					// Reduce line count.
					availableLineCount--;

					// Repeat until text is short enough.
				} while (textLayout.getHeight() > availableHeight);

				// Draw text.
				canvas.save();
				// The layout draws from (0, 0), so the canvas is moved to the padded original
				// corner.
				canvas.translate(originalLeft + mPadding, originalTop + mPadding);
				textLayout.draw(canvas);
				canvas.restore();
			}
	}
}
