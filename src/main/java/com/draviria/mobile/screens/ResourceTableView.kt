/*
 * Draws a scrollable, pinch-zoomable grid in which each column is a resource from an
 * IResourceAdapter and each row is a time slot of one day, with that resource's events drawn as
 * rectangles inside its column. invalidateTextPaintAndMeasurements is the hub: the property
 * setters, the adapter setter, zooming and notifyDataSetChanged all call it. It rebuilds the time
 * slots, header layouts, column width and the per-resource cache of event rectangles, then
 * requests layout and a redraw. onDraw reads that cached state together with mCurrentOrigin, the
 * scroll offset moved by drags, flings and computeScroll, and clamps the offset before drawing.
 * Taps and long presses are mapped back through the same origin and column geometry to a cached
 * event or an empty slot and reported to the listener interfaces; the row height is kept in
 * default shared preferences and in saved instance state.
 */
package com.draviria.mobile.screens

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SoundEffectConstants
import android.view.View
import android.widget.OverScroller
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.preference.PreferenceManager
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.alamkanak.weekview.DefaultEventDrawer
import com.alamkanak.weekview.EventDrawer
import com.alamkanak.weekview.WeekViewEvent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * All three constructors call init, so paints, detectors and the scroller exist before any
 * property setter can run.
 */
class ResourceTableView : View {
    /**
     * Width of the time-label column, measured in invalidateTextPaintAndMeasurements; it places
     * the labels at the right edge and is subtracted from the space left for resource columns.
     */
    private var _timeWidth = 0f
    /**
     * fontMetrics.bottom of the time paint, added to the first label baseline in drawTimeColumn.
     */
    private var _timeHeight : Float = 0f
    /**
     * Width of one resource column, set by calculateResourceColumnWidth; headers, event
     * rectangles, column starts and hit tests are all laid out from it, so the cached rectangles
     * only match it after invalidateTextPaintAndMeasurements has run.
     */
    private var _resourceColumnWidth = 0f
    var emptyViewClickListener: EmptyResourceViewListener? = null
    var eventClickListener: EventListener? = null

    /**
     * Supplies everything drawn: indices run from 0 to numResources - 1, and numResources is read
     * again on each draw and hit test. The date of currentDate is combined with dayStartTime and
     * dayEndTime to build the slots, and comparing it with the current time picks the past or
     * future backgrounds.
     */
    interface IResourceAdapter {
        val numResources: Int
        fun getResourceName(i: Int): String
        fun getResourceEvents(i: Int): Collection<WeekViewEvent>
        val currentDate : Calendar
        fun isHolidayOrWeekend(date: Calendar) : Boolean
    }

    /**
     * Scroll offset in pixels, added to content positions; ensureOriginInRange clamps it before
     * each draw, so dragging left makes x negative and shifts the columns left.
     */
    private val mCurrentOrigin = PointF(0f, 0f)

    // Attributes and their default values.
    private var _dayStartTime: String? = "00:00" // Time of day to start
    /**
     * Parsed with the HH:mm format; slots are generated while before this time, so with 00:00 to
     * 23:59 and 40-minute steps there are 36 slots, the last starting at 23:20.
     */
    private var _dayEndTime: String? = "23:59" // Time of day to end
    /**
     * Minutes per row and the divisor in timeToYValue, so one minute spans _rowHeight /
     * _dayMinuteInterval pixels; it must be positive for initTimeSlots to advance.
     */
    private var _dayMinuteInterval = 40 // Minutes for each slot

    /**
     * Also given to the event drawer as its text size, but only once, in init.
     */
    private var _timeTextSize =  12f

    private var _headerTextSize = 12f

    private var _textSize = 30f

    /**
     * Pixel gap between resource columns; column i starts at i * (_resourceColumnWidth +
     * _columnGap).
     */
    private var _columnGap = 10
    private var _headerPadding = 10
    private var _headerRowBackground: Int = Color.argb(255, 50, 50, 50)
    /**
     * Pixel height of one time slot; init loads it from shared preferences under "rowHeight",
     * pinch zoom changes and stores it, and it goes into the saved instance state.
     */
    private var _rowHeight = 150f
    /**
     * Pending zoomed row height; -1 means nothing is pending (see ensureOriginInRange).
     */
    private var _newRowHeight = -1f
    private var _maxRowHeight = 350
    /**
     * Recomputed in invalidateTextPaintAndMeasurements so that every slot fits the view height:
     * with height 1200, header 80 + padding 10 and 36 slots, integer division gives 1110 / 36 =
     * 30.
     */
    private var _minRowHeight = 70
    /**
     * Replaced by prepareHeaders with the height of the tallest header layout, capped at three row
     * heights.
     */
    private var _headerHeight = 80
    private var _eventMargin = 4
    private var _pastBackgroundColor = Color.rgb(227, 227, 227)
    private var _futureBackgroundColor = Color.rgb(245, 245, 245)
    /**
     * A color int of 0 is fully transparent, so unless an attribute sets these, weekend columns
     * show the white base color from onDraw.
     */
    private var _futureWeekendBackgroundColor = 0
    private var _pastWeekendBackgroundColor = 0
    private var _nowLineColor = Color.rgb(102, 102, 102)
    private var _nowLineThickness = 3f
    private var _showNowLine = true
    /**
     * Number of columns sized to fit the view width at once; any further resources are reached by
     * scrolling horizontally.
     */
    private var _maxVisibleResources = 6

    /**
     * Like the setters below, this reruns the whole measurement and cache rebuild, so each
     * assignment costs a full rebuild.
     */
    var dayStartTime: String?
        get() = _dayStartTime
        set(value) {
            _dayStartTime = value
            invalidateTextPaintAndMeasurements()
        }

    var dayEndTime: String?
        get() = _dayEndTime
        set(value) {
            _dayEndTime = value
            invalidateTextPaintAndMeasurements()
        }

    var dayMinuteInterval: Int
        get() = _dayMinuteInterval
        set(value) {
            _dayMinuteInterval = value
            invalidateTextPaintAndMeasurements()
        }

    var timeTextSize: Float
        get() = _timeTextSize
        set(value) {
            _timeTextSize = value
            invalidateTextPaintAndMeasurements()
        }
    var headerTextSize: Float
        get() = _headerTextSize
        set(value) {
            _headerTextSize = value
            invalidateTextPaintAndMeasurements()
        }
    var textSize: Float
        get() = _textSize
        set(value) {
            _textSize = value
            invalidateTextPaintAndMeasurements()
        }

    var maxVisibleResources: Int
        get() = _maxVisibleResources
        set(value) {
            _maxVisibleResources = value
            invalidateTextPaintAndMeasurements()
        }
    var columnGap: Int
        get() = _columnGap
        set(value) {
            _columnGap = value
            invalidateTextPaintAndMeasurements()
        }
    var headerPadding: Int
        get() = _headerPadding
        set(value) {
            _headerPadding = value
            invalidateTextPaintAndMeasurements()
        }
    /**
     * The paint is updated here as well because init copies the color into headerBackgroundPaint
     * only once.
     */
    var headerRowBackground: Int
        get() = _headerRowBackground
        set(value) {
            _headerRowBackground = value
            headerBackgroundPaint.color = value
            invalidateTextPaintAndMeasurements()
        }
    var eventMargin: Int
        get() = _eventMargin
        set(value) {
            _eventMargin = value
            invalidateTextPaintAndMeasurements()
        }

    // Time slot in the left side
    private lateinit var timeTextPaint: TextPaint

    // The line used to draw the time slots and resources
    private lateinit var linePaint: Paint

    // Header paint
    private lateinit var headerBackgroundPaint: Paint

    // Header text paint
    private lateinit var headerTextPaint: TextPaint

    //used for formatting time
    private val _timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // Cache of the event rectangles for each resource
    private val _eventCache = mutableMapOf<Int, List<List<EventRect>>>().withDefault { listOf<List<EventRect>>() }

    /**
     * One StaticLayout per resource, in index order, rebuilt by prepareHeaders; drawHeaderRow
     * checks the size before indexing.
     */
    private val _headers = mutableListOf<StaticLayout>()

    // Time slots shown as rows
    private var _timeSlots: Array<Calendar> = arrayOf<Calendar>()

    /**
     * Set to the current time only inside drawHourLine, after its early returns;
     * drawResourceColumn runs earlier in each frame and reads whatever value this last held.
     */
    private var _currentHour = Calendar.getInstance()

    private lateinit var futureWeekendBackgroundPaint: Paint
    private lateinit var futureBackgroundPaint: Paint
    private lateinit var pastWeekendBackgroundPaint: Paint
    private lateinit var pastBackgroundPaint: Paint
    private lateinit var nowLinePaint: Paint
    /**
     * Draws each cached EventRect; init sets up a DefaultEventDrawer, and the eventDrawer setter
     * replaces it.
     */
    private lateinit var _eventDrawer: EventDrawer
    /**
     * Selected cell as (resource index, slot index); (-1, -1) means no selection, and every
     * invalidateTextPaintAndMeasurements resets it to that.
     */
    private var _selectedSlot: Pair<Int, Int> = Pair(-1, -1)
    private lateinit var selectedSlotPaint: Paint

    // Blank resource adapter to avoid crashes
    private var _resourceAdapter: IResourceAdapter = DefaultResourceAdapter()

    var eventDrawer: EventDrawer
        get() = _eventDrawer
        set(value) {
            _eventDrawer = value
            invalidateTextPaintAndMeasurements()
        }

    /**
     * Swapping the adapter rebuilds the slots, headers and event cache from the new data.
     */
    var resourceAdapter: IResourceAdapter
        get() = _resourceAdapter
        set(value) {
            _resourceAdapter = value
            invalidateTextPaintAndMeasurements()
        }

    /**
     * Responds to touch gestures
     */
    private lateinit var mGestureDetector: GestureDetectorCompat


    /**
     * The RectF passed out is the cached rectangle in column-local content coordinates (x from the
     * column's left edge, y from the first slot), not screen coordinates.
     */
    interface EventListener {
        fun onEventClick(event: WeekViewEvent, eventRect: RectF, resourceIndex: Int)
        fun onEventLongPressed(event: WeekViewEvent, eventRect: RectF, resourceIndex: Int)
    }

    /**
     * time is the start Calendar of the touched slot, the same instance held in _timeSlots.
     */
    interface EmptyResourceViewListener {
        fun onEmptyViewClicked(time: Calendar, resourceIndex: Int)
        fun onEmptyViewLongPressed(time: Calendar, resourceIndex: Int)
    }

    /**
     * Pairs an event with its rectangle in column-local coordinates, before any scroll offset.
     */
    private data class EventRect(val event: WeekViewEvent, val eventRect: RectF)

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Reads the styled attributes, builds the paints, event drawer, scroller and both gesture
     * detectors, then posts a rebuild so measurements run again once the view has a size.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ResourceTableView, defStyle, 0
        )

        // Load Time attributes
        _dayStartTime = typedArray.getString(R.styleable.ResourceTableView_dayStartTime) ?: _dayStartTime
        _dayEndTime = typedArray.getString(R.styleable.ResourceTableView_dayEndTime) ?: _dayEndTime
        _dayMinuteInterval = typedArray.getInt(R.styleable.ResourceTableView_dayMinuteInterval, _dayMinuteInterval)

        // Load text size and spacing attributes
        _timeTextSize = typedArray.getDimension(R.styleable.ResourceTableView_timeTextSize, _timeTextSize)
        _headerTextSize = typedArray.getDimension(R.styleable.ResourceTableView_headerTextSize, _headerTextSize)
        _textSize = typedArray.getDimension(R.styleable.ResourceTableView_textSize, _textSize)
        // Spacing values are converted to whole pixels, while text sizes keep fractional pixels
        // through getDimension.
        _columnGap = typedArray.getDimensionPixelSize(R.styleable.ResourceTableView_columnGap, _columnGap)
        _headerPadding = typedArray.getDimensionPixelSize(R.styleable.ResourceTableView_headerPadding, _headerPadding)


        // Load Event and header styles
        _eventMargin = typedArray.getDimensionPixelSize(R.styleable.ResourceTableView_eventMargin, _eventMargin)
        _headerRowBackground = typedArray.getColor(R.styleable.ResourceTableView_headerRowBackgroundColor, _headerRowBackground)

        // Load default colors
        _futureBackgroundColor = typedArray.getColor(
            R.styleable.ResourceTableView_futureBackgroundColor,
            _futureBackgroundColor
        )
        _pastBackgroundColor = typedArray.getColor(
            R.styleable.ResourceTableView_pastBackgroundColor,
            _pastBackgroundColor
        )
        _futureWeekendBackgroundColor = typedArray.getColor(
            R.styleable.ResourceTableView_futureWeekendBackgroundColor,
            _futureWeekendBackgroundColor
        )
        _pastWeekendBackgroundColor = typedArray.getColor(
            R.styleable.ResourceTableView_pastWeekendBackgroundColor,
            _pastWeekendBackgroundColor
        )

        // Load nowline properties
        _nowLineColor =
            typedArray.getColor(R.styleable.ResourceTableView_nowLineColor, _nowLineColor)
        _nowLineThickness =
            typedArray.getDimension(R.styleable.ResourceTableView_nowLineThickness, _nowLineThickness)
        _showNowLine = typedArray.getBoolean(15, _showNowLine)
        // Maximum number of resource columns visible at once
        _maxVisibleResources = typedArray.getInt(R.styleable.ResourceTableView_maxResourcesVisible, _maxVisibleResources)

        // The TypedArray is returned to the framework here, so every attribute has to be read
        // before this line.
        typedArray.recycle()

        // Time text paint
        timeTextPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            // With right alignment, the x passed to drawText is the label's right edge;
            // drawTimeColumn passes the clip width so labels end at the view's right side.
            textAlign = Paint.Align.RIGHT
            color = Color.GRAY
        }

        // Line paint
        linePaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = Color.GRAY
        }

        // Header background paint

        headerBackgroundPaint = Paint().apply {
            // Reads the headerRowBackground getter, which returns the attribute value loaded
            // above.
            color = headerRowBackground
        }
        headerTextPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
            color = Color.DKGRAY
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            textSize = headerTextSize
        }

        /* Future and past colors*/
        futureBackgroundPaint = Paint().apply {
            color = _futureBackgroundColor
        }
        pastBackgroundPaint = Paint().apply {
            color = _pastBackgroundColor
        }
        futureWeekendBackgroundPaint = Paint().apply {
            color = _futureWeekendBackgroundColor
        }
        pastWeekendBackgroundPaint = Paint().apply {
            color = _pastWeekendBackgroundColor
        }
        nowLinePaint = Paint().apply {
            strokeWidth = _nowLineThickness
            color = _nowLineColor
        }

        // Sizes are whole pixels; the text size is taken from timeTextSize once, here, and
        // truncated to an integer.
        _eventDrawer = DefaultEventDrawer().apply {
            setPadding(5)
            setCornerRadius(15)
            setTextColor(Color.BLACK)
            setTextSize(timeTextSize.toInt())
        }

        // An outline-only paint, so the selected cell's background and events stay visible inside
        // the rectangle.
        selectedSlotPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = _nowLineThickness
            color = Color.CYAN
        }

        // Row height
        _rowHeight = PreferenceManager.getDefaultSharedPreferences(context).getFloat("rowHeight", _rowHeight)
        // Drives fling animation: onFling starts it and computeScroll reads its position into
        // mCurrentOrigin.
        mScroller = OverScroller(context, FastOutLinearInInterpolator())
        // Configure scale detector
        mScaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                // Clearing the flag lets drags and flings move the grid again once the pinch ends.
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    mIsZooming = false
                }

                // While this flag is set, onScroll and onFling ignore movement, so a pinch does
                // not also scroll the grid.
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    mIsZooming = true
                    return true
                }

                // Multiplies the row height by the pinch factor and clamps it: 150 * 1.2 = 180
                // stays within [_minRowHeight, 350]; max() keeps the range valid when the minimum
                // exceeds 350. The rebuild is needed because event rectangles and slot positions
                // depend on row height.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Save row height
                    _newRowHeight = (_rowHeight * detector.scaleFactor).coerceIn(_minRowHeight.toFloat(), max(_minRowHeight, _maxRowHeight).toFloat())
                    // Applied at once, so the pending value ensureOriginInRange re-clamps on the
                    // next draw equals the value already in use.
                    _rowHeight = _newRowHeight
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putFloat("rowHeight", _newRowHeight)
                        .apply()
                    invalidateTextPaintAndMeasurements()
                    return true
                }
            })


        // Configure gesture detector
        mGestureDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them makes the content follow the finger; the result is clamped in
                // onDraw, not here.
                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {

                    if (mIsZooming) return true
                    mCurrentOrigin.y -= distanceY
                    mCurrentOrigin.x -= distanceX
                    // Redraw
                    ViewCompat.postInvalidateOnAnimation(this@ResourceTableView)
                    return true
                }

                // Stops any running fling, then starts one whose bounds are those
                // ensureOriginInRange enforces: x from the negative overflow width up to 0, and y
                // from height - totalContentHeight up to 0.
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if (mIsZooming) {
                        return true
                    }
                    mScroller.forceFinished(true)
                    mScroller.fling(
                        mCurrentOrigin.x.toInt(), mCurrentOrigin.y.toInt(), velocityX.toInt(), velocityY.toInt(),
                        (width - totalColumnsWidth - _timeWidth - columnGap - paddingLeft - paddingRight).toInt(), 0,
                        (height - totalContentHeight), 0
                    )
                    ViewCompat.postInvalidateOnAnimation(this@ResourceTableView)
                    return true
                }

                // An event hit takes priority and returns early, so tapping an event never selects
                // the empty slot beneath it.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    eventClickListener?.let { eventListener ->
                        getEventAtPoint(e.x, e.y)?.let { eventItem ->
                            eventListener.onEventClick(
                                eventItem.first.event,
                                eventItem.first.eventRect,
                                eventItem.second
                            )
                            playSoundEffect(SoundEffectConstants.CLICK)
                            return super.onSingleTapConfirmed(e)
                        }
                    }
                    // Accepts x between the left padding and the start of the right-hand time
                    // column, and y below the header.
                    val clickedInX = e.x > paddingLeft && e.x < width - _timeWidth - columnGap
                    val clickedInY = e.y > paddingTop + _headerHeight + _headerPadding
                    if (emptyViewClickListener != null && clickedInX && clickedInY) {
                        getTimeAndResourceAtPoint(e.x, e.y)?.let {
                            // getTimeAndResourceAtPoint returns the element of _timeSlots itself,
                            // so indexOfFirst finds that element's slot index.
                            val clickedSelection =
                                Pair(
                                    it.second, _timeSlots.indexOfFirst { ts ->
                                        ts == it.first
                                    }
                                )
                            // Tapping the selected cell again clears the selection; any other cell
                            // replaces it.
                            _selectedSlot = if (clickedSelection == _selectedSlot) {
                                Pair(-1, -1)
                            } else {
                                clickedSelection
                            }
                            invalidate()
                            playSoundEffect(SoundEffectConstants.CLICK)
                            // The listener is called on every empty-slot tap, including one that
                            // just cleared the selection.
                            emptyViewClickListener?.onEmptyViewClicked(it.first, it.second)
                        }
                    }
                    return super.onSingleTapConfirmed(e)
                }

                // Uses the same priority as a tap, event first and then empty slot, but leaves the
                // selection unchanged.
                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    val listener = eventClickListener
                    val item = getEventAtPoint(e.x, e.y)
                    if (item != null && listener != null) {
                        listener.onEventLongPressed(item.first.event, item.first.eventRect, item.second)
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        return
                    }
                    val clickedInX = e.x > paddingLeft && e.x < width - _timeWidth - columnGap
                    val clickedInY = e.y > paddingTop + _headerHeight + _headerPadding
                    if (emptyViewClickListener != null && clickedInX && clickedInY) {
                        getTimeAndResourceAtPoint(e.x, e.y)?.let {
                            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            emptyViewClickListener?.onEmptyViewLongPressed(it.first, it.second)

                        }
                    }
                }

                // Returning true on the down event makes onTouchEvent claim the gesture, so the
                // view keeps receiving the moves that scrolling and flinging need.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
        // Deferred through the message queue so the rebuild runs after construction, when width
        // and height, which the column width and minimum row height need, may be known.
        post(Runnable { invalidateTextPaintAndMeasurements() })
    }
    /**
     * Full scrollable height: 36 slots of 150 px plus header 80 and padding 10 give 5490.
     */
    private val totalContentHeight get() =  ((_timeSlots.size * _rowHeight) + _headerHeight + _headerPadding).toInt()
    /**
     * Width of all columns with the gaps between them: 8 columns of 160 with gap 10 give 1350.
     */
    private val totalColumnsWidth get() = (_resourceColumnWidth * _resourceAdapter.numResources) + (_columnGap * (_resourceAdapter.numResources - 1))
    /**
     * Same as totalColumnsWidth but over at most _maxVisibleResources columns; it bounds the
     * resource and header clip regions and event hit tests.
     */
    private val visibleColumnsWidth get() = min(_resourceAdapter.numResources, _maxVisibleResources).let {
        (_resourceColumnWidth * it) + (_columnGap * (it - 1)) }

    private var mIsZooming = false
    private lateinit var mScroller: OverScroller

    /**
     * Called while the view draws; while a fling runs, it copies the scroller position into the
     * origin and schedules another frame, until the scroller finishes.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (!mScroller.isFinished && mScroller.computeScrollOffset()) {
            mCurrentOrigin.y = mScroller.currY.toFloat()
            mCurrentOrigin.x = mScroller.currX.toFloat()
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private lateinit var mScaleDetector: ScaleGestureDetector

    /**
     * Both detectors see every event; the scale detector's result is ignored, so the gesture
     * detector decides whether the event is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mScaleDetector.onTouchEvent(event)
        return mGestureDetector.onTouchEvent(event)
    }

    /**
     * Splits the content width, minus the time column and one gap per visible column, evenly:
     * width 1080, time 60, 6 columns with gap 10 give (1080 - 60 - 60) / 6 = 160.
     */
    private fun calculateResourceColumnWidth() {
        val contentWidth =  width - paddingLeft - paddingRight
        val visibleResources = min(_resourceAdapter.numResources, _maxVisibleResources)
        _resourceColumnWidth =  (contentWidth - (columnGap * visibleResources) - _timeWidth) / visibleResources
    }

    /**
     * The order matters: the time width feeds the column width, the column width feeds the headers
     * and rectangles, and the slots must exist before the minimum row height and timeToYValue use
     * them.
     */
    private fun invalidateTextPaintAndMeasurements() {
        timeTextPaint.apply {
            textSize = timeTextSize
            color = Color.GRAY
           // The width of a sample HH:mm string stands for the width of every time label.
           _timeWidth = timeTextPaint.measureText("88:88")
            _timeHeight = fontMetrics.bottom
        }
        // Skipped while the view has no width yet; onMeasure computes the column width again
        // later.
        if ((width - paddingLeft - paddingRight) > 0) {
            calculateResourceColumnWidth()
        }
        headerTextPaint.apply {
            textSize = headerTextSize
        }
        _timeSlots = initTimeSlots()
        // Smallest row height at which every slot fits below the header; max(1, ...) avoids
        // dividing by zero when there are no slots.
        _minRowHeight = ((height - _headerHeight - _headerPadding) / max(1, _timeSlots.size))
        prepareHeaders()
        // Entries left from an earlier, larger adapter are harmless, because drawing and hit
        // testing only read indices below numResources.
        if (_resourceAdapter.numResources > 0){
            _eventCache.clear()
        }
        // For each resource, overlapping events are grouped and then turned into side-by-side
        // rectangles.
        for(i in 0.._resourceAdapter.numResources-1) {
            val splitEvents = splitCollidingEvents(_resourceAdapter.getResourceEvents(i))
            _eventCache[i] = calculateRects(splitEvents)
        }
        // Slot and column indices may no longer match the rebuilt data, so the selection is
        // dropped.
        _selectedSlot = Pair(-1, -1 )
        requestLayout()
        invalidate()
    }

    /**
     * Each overlap group shares the column width equally: column 160, margin 4 and 3 events give
     * itemSize (160 - 8) / 3 ≈ 50.67, so event 1 spans x 54.67 to 101.33, inset by the margin from
     * its start and end times vertically.
     */
    private fun calculateRects(splitEvents: List<List<WeekViewEvent>>):List<List<EventRect>> {
        val result = mutableListOf<MutableList<EventRect>>()
        splitEvents.forEachIndexed { i, events ->
            result.add(mutableListOf())
            val itemSize = (_resourceColumnWidth - (eventMargin * 2)) / events.size
            for (j in 0..events.size - 1) {
                var startX = (itemSize * j) + eventMargin
                var iX = startX + itemSize - eventMargin
                var iY = timeToYValue(events[j].startTime) + eventMargin
                val iY2 = timeToYValue(events[j].endTime) - eventMargin


                result[i].add(
                    EventRect(
                        events[j],
                        RectF(startX, iY, iX, iY2)
                    )
                )
            }
        }
        return result
    }

    /**
     * Builds the slot start times from the instants Utils.GetDateFromTwoDates returns for the
     * adapter's date with the parsed start and end times; a null time throws at !!, and a string
     * that does not match HH:mm makes parse throw.
     */
    private fun initTimeSlots(): Array<Calendar> {
      val cur =  Calendar.getInstance()
      cur.setTime(Utils.GetDateFromTwoDates(_resourceAdapter.currentDate.time, _timeFormat.parse(dayStartTime!!)))

      val   wend =  Calendar.getInstance()
        wend.setTime(Utils.GetDateFromTwoDates(_resourceAdapter.currentDate.time, _timeFormat.parse(dayEndTime!!)))
       var result = mutableListOf<Calendar>()
       // The end time is exclusive, and each slot is a cloned snapshot, so later changes to cur
       // leave the array unchanged.
       while (cur.before(wend)) {
           result.add(cur.clone() as Calendar)
           cur.add(Calendar.MINUTE, dayMinuteInterval)
       }
        return result.toTypedArray()
    }



    private fun clipRectAndTranslate(canvas: Canvas, rect: Rect, block: (Canvas) -> Unit) {
        return  clipRectAndTranslate(
            canvas,
            rect.left,
            rect.top,
            rect.right,
            rect.bottom, block
        )
    }
    /**
     * Saves the canvas, clips to the rectangle and moves the origin to its corner, so the block
     * draws from (0, 0) and cannot paint outside; restore undoes both, and nested calls combine.
     */
    private fun clipRectAndTranslate(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, block: (Canvas) -> Unit) {
        canvas.save()
        canvas.clipRect(left, top, right, bottom)
        canvas.translate(left.toFloat(), top.toFloat())
        block(canvas)
        canvas.restore()
    }
    /**
     * Prevents the origin from going outside the range and applies a pending row height
     */
    private fun ensureOriginInRange(){
        // ensure origin is at proper range
        if (mCurrentOrigin.y > 0) {
            mCurrentOrigin.y = 0f
        }

        // Runs after the upper clamp, so when the content is shorter than the view this check wins
        // and y becomes positive, pinning the last row to the bottom edge.
        if (mCurrentOrigin.y < height - totalContentHeight) {
            mCurrentOrigin.y = height.toFloat() - totalContentHeight
        }
        if (mCurrentOrigin.x > 0) {
            mCurrentOrigin.x = 0f
        }
        // Same rule for x, using the overflow width that onFling also uses as its lower bound.
        if (mCurrentOrigin.x < width - totalColumnsWidth - _timeWidth - columnGap - paddingLeft - paddingRight) {
            mCurrentOrigin.x = width - totalColumnsWidth - _timeWidth - columnGap - paddingLeft - paddingRight
        }
        // Pinch zoom applies and records _newRowHeight. It is applied and clamped again here,
        // during drawing, and -1 marks that nothing is pending.
        if (_newRowHeight >= 0) {
            _rowHeight = _newRowHeight.coerceIn(_minRowHeight.toFloat(), max(_minRowHeight, _maxRowHeight).toFloat())
            _newRowHeight = -1f
        }
    }
    /**
     * Clamps the origin, paints the white base, then draws the header, time column and scrolled
     * resource area inside the padding box.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Consider the padding
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        // Clamping happens before any drawing, so every part of the frame uses the same origin.
        ensureOriginInRange()


        // Transparent paints, such as the default weekend colors, let this white show through.
        canvas.drawColor(Color.WHITE)
        clipRectAndTranslate(
            canvas,
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom) {
            // Draw header
            drawHeaderRow(canvas)
            // Draw the time column
            drawTimeColumn(canvas,)

            // Draw resource columns
            clipRectAndTranslate(
                canvas,
                mCurrentOrigin.x.toInt(),
                _headerHeight + _headerPadding,
                visibleColumnsWidth.toInt(),
                canvas.height,
            ) {
                // All column backgrounds are drawn first, then the now line, then events, so
                // events cover the line where they overlap.
                for (i in 0.._resourceAdapter.numResources - 1) {
                    drawResourceColumn(canvas, i)
                }
                drawHourLine(canvas)
                for (i in 0.._resourceAdapter.numResources - 1) {
                    drawEvents(canvas, i)
                }
                // No cell is selected, so no outline is drawn.
                if (_selectedSlot.first < 0 || _selectedSlot.second < 0) {
                    return@clipRectAndTranslate
                }
                // Only the horizontal scroll is applied by this canvas translation, so the
                // outline's top adds origin.y itself.
                val left = _selectedSlot.first * (_resourceColumnWidth + columnGap)
                val top = mCurrentOrigin.y + (_selectedSlot.second * _rowHeight)
                canvas.drawRect(
                    left, top,
                    left + _resourceColumnWidth, top + _rowHeight,
                    selectedSlotPaint
                )
            }
        }
    }

    /**
     * Draws the line on the current time
     * <- timeWidth -><- resourceColumnWidth ->
     * +-------------+----------------------+---------------
     * |             |                      |
     *            O - - - - - - - - - - - - - O   O
     * |             |                      |
     * |             |                      |
     * |             |                      |
     * +-------------+----------------------+
     */
    private fun drawHourLine(canvas: Canvas) {
        // The now line is skipped when disabled or when there are no slots to measure against.
        if (!_showNowLine || _timeSlots.isEmpty()) {
            return
        }
        // Refreshes the shared calendar that drawResourceColumn also reads.
        _currentHour.timeInMillis = System.currentTimeMillis()

        // The line is shown only between the first and the last slot start; a time inside the last
        // slot is skipped.
        if (_currentHour.before(_timeSlots[0]) || _currentHour.after(_timeSlots[_timeSlots.size - 1])) {
            return
        }

        // The canvas here is shifted horizontally only, so the vertical scroll is added to y
        // directly.
        val hourY = timeToYValue(_currentHour) + mCurrentOrigin.y
        // The line spans every column, not just the visible ones, and ends in a dot of twice the
        // line thickness.
        val endX = totalColumnsWidth
        canvas.drawLine(0f, hourY, endX, hourY, nowLinePaint)
        canvas.drawCircle(endX, hourY, _nowLineThickness * 2, nowLinePaint)
    }

    /**
     * Left edge of column index in column space: (160 + 10) * 2 = 340 for index 2.
     */
    private fun getColumnStart(index: Int): Int {
        return ((_resourceColumnWidth + columnGap) * index).toInt()
    }

    /**
     *  *‾ _ _  _ _  _ _  _ _  _ _  _
     * |               |               |
     * |               |               |
     * |               |               |
     * |               |               |
     * + - - - - - - - + - - - - - - - +
     */
    private fun drawHeaderRow(canvas: Canvas) {
        // The background is drawn before the horizontal translate, so it stays fixed while the
        // header texts scroll with the columns.
        val rowWidth = width - paddingLeft - paddingRight
        val rowHeight = _headerHeight

        clipRectAndTranslate(
            canvas,
            0, 0,
            visibleColumnsWidth.toInt(),
            rowHeight
        ) {
            // Draw background rect
            canvas.drawRect(
                0f, 0f,
                (rowWidth - _timeWidth - columnGap),
                rowHeight.toFloat(), headerBackgroundPaint)
            canvas.translate(mCurrentOrigin.x, 0f)
            // Draw resource column and clip/slide the canvas to it
            for (i in 0.._resourceAdapter.numResources - 1) {
                val left = getColumnStart(i)
                // Each header is clipped to its own column, so long names do not spill into
                // neighbouring columns.
                clipRectAndTranslate(canvas, left, 0, left + _resourceColumnWidth.toInt(), _headerHeight) {
                    if (_headers.size > i) {
                        _headers[i].draw(canvas)
                    }
                }
            }
        }

    }

    /**
     *    time width
     *     <---->
     * *--------*--------*--------*
     * |        |        |        |
     * * 07:00  | Header | Header |
     * |        |        |        |
     * *--------*--------*--------*
     * |        | Event  |        |
     * *        | Start  |        |
     * |        *--------*        |
     * |        | Event  |        |
     * *--------*--------*--------*
     */
    private fun drawTimeColumn(canvas: Canvas,) {
        // The time column sits at the right edge of the content and scrolls only vertically.
        val rowWidth = width - paddingLeft - paddingRight
        val left = rowWidth - _timeWidth
        val rowHeight = _rowHeight * (_timeSlots.size + 1)
        clipRectAndTranslate(canvas, left.toInt(), 0, rowWidth, rowHeight.toInt()) {
            canvas.translate(0f, mCurrentOrigin.y)
            // The first baseline sits below the header: with header 80, padding 10 and a font
            // bottom of 3, the labels fall at 93, 243, 393 for 150 px rows.
            var baseline = _timeHeight + _headerHeight + headerPadding
            // The clip width equals the truncated time width, so right-aligned labels end at the
            // column's right edge.
            val baselineX = canvas.clipBounds.width().toFloat()
            _timeSlots.forEach { cal ->
                val timeString = _timeFormat.format(cal.time)
                canvas.drawText(timeString, baselineX, baseline, timeTextPaint)
                baseline += _rowHeight
            }
        }
    }

    /**
     * Clipped to the column and to the content height below the header, then shifted by the
     * vertical scroll.
     */
    private fun drawResourceColumn(canvas: Canvas, resourceIndex: Int) {
        val left = getColumnStart(resourceIndex)
        clipRectAndTranslate(
            canvas,
            left,
            0,
            left + _resourceColumnWidth.toInt(),
            totalContentHeight - _headerHeight - _headerPadding) {
            canvas.translate(0f, mCurrentOrigin.y)

            // The weekend choice comes from the adapter's date, so every column of a day gets the
            // same background style.
            val isWeekend = _resourceAdapter.isHolidayOrWeekend(_resourceAdapter.currentDate)
            val backgroundPast = if (isWeekend)  pastWeekendBackgroundPaint else pastBackgroundPaint
            val backgroundFuture = if (isWeekend) futureWeekendBackgroundPaint else futureBackgroundPaint

            val currentPaintDate = _resourceAdapter.currentDate.time
            // On the current day, the column is split at the current time's y; a later day is all
            // future and an earlier one all past.
            if (Utils.isSameDate(currentPaintDate, _currentHour.time)) {
                val hourY = timeToYValue(_currentHour)
                canvas.drawRect(0f, 0f, _resourceColumnWidth, hourY, backgroundPast)
                canvas.drawRect(0f, hourY, _resourceColumnWidth,
                    totalContentHeight.toFloat(), backgroundFuture
                )
            } else if (currentPaintDate.after(_currentHour.time)) {
                canvas.drawPaint(backgroundFuture)
            } else {
                canvas.drawPaint(backgroundPast)
            }
            // Draw the lines for hours
            val spacePerItem = _rowHeight
            val width = _resourceColumnWidth
            var stopY = 0f
            _timeSlots.forEach {
                canvas.drawLine(0f, stopY, width, stopY, linePaint)
                stopY += spacePerItem
            }
            canvas.drawLine(0f, stopY, width, stopY, linePaint)
        }

    }


    /**
     * Draws the cached rectangles in the same clip and offset as the column background; getValue
     * falls back to an empty list for an index with no entry.
     */
    private fun drawEvents(canvas: Canvas, resourceIndex: Int) {
        val left = getColumnStart(resourceIndex)
        clipRectAndTranslate(
            canvas,
            left,
            0,
            left + _resourceColumnWidth.toInt(),
            totalContentHeight - _headerHeight - _headerPadding
        ) {
            canvas.translate(0f, mCurrentOrigin.y)
            _eventCache.getValue(resourceIndex).forEach { list ->
                list.forEach {
                      _eventDrawer.drawEvent(it.event, it.eventRect, canvas)
                }
            }
        }
    }

    /**
     * Converts a time to y in slot space: whole minutes since the first slot times pixels per
     * minute. With slots from 08:00, 09:20, 40-minute slots and 150 px rows give 80 * 3.75 = 300;
     * earlier times give negative y.
     */
    private fun timeToYValue(time: Calendar): Float {
        if (_timeSlots.isEmpty())
            return 0f
        val start = _timeSlots[0]
        val distance = time.timeInMillis - start.timeInMillis
        // The millisecond difference is divided as a Long, so seconds are dropped before scaling.
        val distanVal = ((distance / 1000 )/ 60) * (_rowHeight/_dayMinuteInterval)
        return distanVal
    }



    /**
     * Used until an adapter is set: no resources, so every per-resource loop is empty; currentDate
     * is a new current-time Calendar on each read, and only Saturday counts as a weekend.
     */
    class DefaultResourceAdapter : IResourceAdapter {

        override val numResources: Int
            get() = 0


        override fun getResourceName(i: Int): String {
            return ""
        }

        override fun getResourceEvents(i: Int): Collection<WeekViewEvent> {
            return emptyList()
        }

        override val currentDate: Calendar
            get() = Calendar.getInstance()

        override fun isHolidayOrWeekend(date: Calendar): Boolean {
            return date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
        }

    }

    /**
     * Lays out each resource name centred in the column width and sets the header height to the
     * tallest layout, capped at three rows: 150 px rows cap it at 450, and no resources give 0.
     */
    private fun prepareHeaders(){
        _headers.clear()
        var usedHeight = 0
        for(i in 0.._resourceAdapter.numResources - 1) {
            val layout = StaticLayout(
                _resourceAdapter.getResourceName(i), headerTextPaint,
                _resourceColumnWidth.toInt(), Layout.Alignment.ALIGN_CENTER,
                //Multiplier and extra padding
                1f,0f, false
            )
            _headers.add(layout)
            usedHeight = max(layout.height, usedHeight)
        }
        usedHeight = min(usedHeight, _rowHeight.toInt() * 3)
        _headerHeight = usedHeight
    }

    /**
     * Recomputes the column width from width, which at this point still holds the last laid-out
     * width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        calculateResourceColumnWidth()
        val finalWidth = widthMeasureSpec
        val finalHeight = heightMeasureSpec
        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * Call after the adapter's data changes; it rebuilds slots, headers and the event cache and
     * clears the selection.
     */
    fun notifyDataSetChanged() {
        invalidateTextPaintAndMeasurements()
    }

    /**
     * Sweeps events by start time, keeping the latest end seen in the current group: A 9-10, B
     * 9:30-11, C 10:30-11:30 and D 11:30-12 give [[A, B, C], [D]], since D does not start before
     * 11:30. An event starting exactly when the group ends opens a new group.
     */
    private fun splitCollidingEvents(events: Collection<WeekViewEvent>): List<List<WeekViewEvent>> {
        val result = mutableListOf<List<WeekViewEvent>>()
        val sortedEvents = events.sortedBy { it.startTime.timeInMillis }
        var collidingList = mutableListOf<WeekViewEvent>()
        // Starting at Long.MIN_VALUE means the first event never counts as overlapping.
        var latestCalendarTime = Calendar.getInstance().apply {
            timeInMillis = Long.MIN_VALUE
        }
        for (event in sortedEvents) {
            if (event.startTime < latestCalendarTime) {
                collidingList.add(event)
            } else {
                if (collidingList.isNotEmpty()) {
                    // Copied before clear(), because the same list object is reused for the next
                    // group.
                    result.add(ArrayList(collidingList))
                    collidingList.clear()
                }
                collidingList.add(event)
            }
            // Keeping the maximum lets a long event hold a group open past shorter ones that end
            // inside it.
            latestCalendarTime.timeInMillis = max(latestCalendarTime.timeInMillis, event.endTime.timeInMillis)

        }
        if (collidingList.isNotEmpty()) {
            result.add(ArrayList(collidingList))
        }
        return result
    }



    /**
     * Rejects points outside the visible columns or inside the header, then finds the column
     * containing x and tests its cached rectangles shifted to screen position; the first match in
     * cache order wins.
     */
    private fun getEventAtPoint(x: Float, y: Float): Pair<EventRect, Int>? {
        if (x < paddingLeft || x > paddingLeft + visibleColumnsWidth || y < paddingTop + _headerHeight + headerPadding) return null

        for (i in 0.._resourceAdapter.numResources - 1) {
            val left = paddingLeft + (i * (_resourceColumnWidth + columnGap)) + mCurrentOrigin.x
            val right = left + _resourceColumnWidth
            val columnRange = IntRange(left.toInt(), right.toInt())
            val yOrigin = paddingTop + _headerHeight + headerPadding + mCurrentOrigin.y
            // The column range is integer and inclusive at both ends, so a point on the shared
            // border pixel can match either column.
            if (x.toInt() !in columnRange) {
                continue
            }
            _eventCache[i]!!.forEach { item ->
                item.forEach {
                    val rect = it.eventRect
                    if (x > left + rect.left && x < left + rect.right &&
                        y > yOrigin + rect.top && y < yOrigin + rect.bottom
                    ) {
                        return Pair(it, i)
                    }
                }
            }
        }
        return null
    }

    /**
     * Finds the column containing x, then the slot index as the offset below the first slot
     * divided by row height: with yOrigin -210 and y 500, 710 / 150 = 4.73 gives slot 4.
     */
    private fun getTimeAndResourceAtPoint(x: Float, y: Float): Pair<Calendar, Int>? {
        val yOrigin = paddingTop + _headerHeight + headerPadding + mCurrentOrigin.y
        for (i in 0.._resourceAdapter.numResources - 1) {
            val left = paddingLeft + (i * (_resourceColumnWidth + columnGap)) + mCurrentOrigin.x
            val right = left + _resourceColumnWidth
            val columnRange = IntRange(left.toInt(), right.toInt())
            if (x.toInt() !in columnRange) {
                continue
            }
            // toInt truncates toward zero, so a point just above the first slot still maps to slot
            // 0.
            var time = ((y - yOrigin).toInt() / _rowHeight).toInt()
            if (time < _timeSlots.size && time >= 0) {
                return Pair(_timeSlots[time], i)
            }
        }
        return null
    }

    /**
     * Wraps the framework state in a Bundle together with the row height.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return with(Bundle()) {
            putFloat("rowHeight", _rowHeight)
            putParcelable("superState", super.onSaveInstanceState())
            this
        }
    }

    /**
     * Restores the row height within the current limits and passes only the unwrapped framework
     * state up, which is the type View expects.
     */
    override fun onRestoreInstanceState(parcalable: Parcelable?) {
        var parcel = parcalable
        if (parcalable is Bundle) {
            _rowHeight = parcalable.getFloat("rowHeight").coerceIn(
                _minRowHeight.toFloat(),
                _maxRowHeight.toFloat()
            )
            parcel = parcalable.getParcelable("superState")
        }
        super.onRestoreInstanceState(parcel)
    }
}
