/*
 * Shows one day's schedule as a table with one column per car, filled with lessons and events
 * fetched through the REST clients. reloadDate chains the calls: teachers first (lesson colours
 * need them), then cars, then lessons and events in parallel, which all write into mEventsMap
 * keyed by car id. The table's adapter reads mFilteredCarsList by index and looks up each car's
 * events in mEventsMap. Tapping an event, a long press on an event or on an empty cell, or a menu
 * action records the target in the mContext* fields, and the context-menu callbacks read them
 * afterwards. Every date change goes through goToDate, which reloads the data: the day tabs, the
 * date picker, the arrow drawables and the "now" button all lead there.
 */
package com.draviria.mobile.screens

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener

import com.draviria.mobile.AgendaMenuListener
import com.draviria.mobile.R
import com.draviria.mobile.Entities.agenda.EventWeekViewEvent
import com.draviria.mobile.Entities.agenda.LessonWeekViewEvent
import com.draviria.mobile.Entities.dto.BusinessItemDTO
import com.draviria.mobile.Entities.dto.CarDTO
import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.EventDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.Entities.dto.TeacherDTO
import com.draviria.mobile.availabilityScreen
import com.draviria.mobile.availabilityWeeklyScreen
import com.draviria.mobile.databinding.ResourceTableBinding
import com.draviria.mobile.entity_utils.LessonUtils
import com.draviria.mobile.helpers.ActionBarHelper
import com.draviria.mobile.helpers.AgendaHelper
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper
import com.draviria.mobile.http.rx.AdiCarsRESTClient
import com.draviria.mobile.http.rx.AdiEventsRESTClient
import com.draviria.mobile.http.rx.AdiLessonsRESTClient
import com.draviria.mobile.http.rx.AdiStudentsRESTClient
import com.draviria.mobile.http.rx.AdiTeachersRESTClient
import com.draviria.mobile.http.rx.core.CallbackWrapper
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper
import com.draviria.mobile.messaging.Message
import com.draviria.mobile.messaging.MessagingActivity
import com.draviria.mobile.messaging.MessagingParams
import com.draviria.mobile.messaging.NotificationBuilder
import com.draviria.mobile.screens.balance.BalanceActivity
import com.draviria.mobile.session.UserSession
import com.draviria.mobile.teacherColorsScreen
import com.draviria.mobile.voice.VoiceActivity
import com.alamkanak.weekview.WeekViewEvent

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class ResourceTableActivity : AppCompatActivity() {

    private lateinit var mBinding: ResourceTableBinding
    private lateinit var mTeachersService: AdiTeachersRESTClient
    private lateinit var mConfig: CenterConfigDTO
    private lateinit var mLessonService: AdiLessonsRESTClient
    private lateinit var mEventsService: AdiEventsRESTClient
    private lateinit var mCarsService: AdiCarsRESTClient

    private lateinit var mStudentsService: AdiStudentsRESTClient
    private lateinit var mNotificationBuilder: NotificationBuilder

    /**
     * Set by fillSubTitle and read by the adapter's isHolidayOrWeekend, so it describes the
     * currently shown date only.
     */
    private var mIsTodayAHoliday: Boolean = false
    /**
     * Filled once from onCreate; only its emptiness is used, when building the empty-cell context
     * menu.
     */
    private var mWaitList: List<StudentDTO> = emptyList()
    /**
     * Replaced on every successful events load; isEvent searches it by id.
     */
    private var mEvents: List<EventDTO> = emptyList()
    /**
     * Replaced on every successful lessons load; isLesson, completeAllLessons, reminders and group
     * SMS all work on this list.
     */
    private var mLessons: List<LessonDTO> = emptyList()

    /**
     * Holds the shown day with its time stripped in onCreate; goToDate changes it in place, and
     * the adapter hands out this same instance.
     */
    private var mCurrentDate = Calendar.getInstance()
    /**
     * Every request is added here so that reloadDate's clear() and onDestroy's dispose() cancel
     * pending calls, and responses for a previous date never write into the new day's map.
     */
    private val mSubscriptions = CompositeDisposable()

    // Week view events of the current day, mapped by car id
    private val mEventsMap: MutableMap<Int, MutableList<WeekViewEvent>> =
        mutableMapOf<Int, MutableList<WeekViewEvent>>().withDefault { mutableListOf() }

    /**
     * Full car list in reversed server order, plus any cars fetched by loadClosedCars inserted at
     * the front; the filter dialog lists these cars.
     */
    private var mCarsList: MutableList<CarDTO> = ArrayList()

    /**
     * The cars actually shown; the resourceIndex values from the table listeners index into this
     * list.
     */
    private var mFilteredCarsList: List<CarDTO> = emptyList()
    /**
     * Teacher id to teacher, rebuilt on each reload before lessons are converted, so that
     * getLessonColor can find colours.
     */
    private var mTeachersMap: Map<Int, TeacherDTO> = emptyMap()
    /**
     * Kept so dismissBottomSheet can close the last opened sheet on reloads and empty-cell taps.
     */
    private var mBottomSheet: LessonDetailsBottomSheet? = null

    /**
     * The mContext* fields are filled before openContextMenu and read afterwards by
     * onCreateContextMenu and onContextItemSelected.
     */
    private var mContextCar: CarDTO? = null
    private var mContextEvent: EventDTO? = null
    private var mContextLesson: LessonDTO? = null
    private var mContextTime: Date? = null
    /**
     * Builds and handles the lesson, event and empty-slot context menus; its refreshData hook
     * reloads the current day.
     */
    private lateinit var mLessonContextListener: AgendaMenuListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When checkLogin returns false the activity closes before any view or client is set up;
        // mSubscriptions already exists, so onDestroy can still dispose it.
        if (!UserSession.getInstance(this).checkLogin(this)) {
            finish()
            return
        }

        // The time is stripped so that goToDate's exact Date equality check matches goToToday,
        // which strips the time the same way.
        mCurrentDate = Calendar.getInstance().apply { time = Utils.RemoveFromDate(Date(), Utils.REMOVE_TIME) }

        mBinding = ResourceTableBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Needed so that openContextMenu on the table view, called from the long-press handlers,
        // shows a menu there.
        registerForContextMenu(mBinding.tableView)

        ActionBarHelper.setupActionBar(this)

        mConfig = UsersDataHelper.getCenterConfig(this)
        mLessonService = AdiLessonsRESTClient(this)
        mEventsService = AdiEventsRESTClient(this)
        mCarsService = AdiCarsRESTClient(this)
        mTeachersService = AdiTeachersRESTClient(this)
        mStudentsService = AdiStudentsRESTClient(this)
        mNotificationBuilder = NotificationBuilder(this)

        // The adapter must be set before reloadDate, because every response calls
        // notifyDataSetChanged on the table.
        mBinding.tableView.resourceAdapter = AdiResourceAdapter()
        mBinding.tvAvailabilityDate.text = Utils.DateToDisplay(mCurrentDate.time)

// Set day start and end times and the interval from the center config
        mBinding.tableView.dayStartTime = Utils.TimeToDisplay(mConfig.dayStartTime)
        mBinding.tableView.dayEndTime = Utils.TimeToDisplay(mConfig.dayEndTime)

        // The schedule interval from the center config sets the minute step of the table rows.
        mBinding.tableView.dayMinuteInterval = mConfig.scheduleInterval

// Text sizes are stored as offsets above the minimal size in sp
        val prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // These defaults are offsets, not sizes; MIN_TEXT_SIZE_SP is added to each of them.
        val defaultEventTextSize = 5
        val defaultHeaderTextSize = 7
        val defaultTimeTextSize = 9
        val defaultMaxResources = 6


        // With no saved value: 5 + 7 = 12 sp for events; the header gets 7 + 7 = 14 sp and the
        // time column 9 + 7 = 16 sp.
        val eventTextSize =
            prefs.getInt("event_text_size", defaultEventTextSize) + MIN_TEXT_SIZE_SP
        val headerTextSize =
            prefs.getInt("header_text_size", defaultHeaderTextSize) + MIN_TEXT_SIZE_SP
        val timeTextSize = prefs.getInt("time_text_size", defaultTimeTextSize) + MIN_TEXT_SIZE_SP
        // No offset is added here; this is a plain count of columns shown at once.
        val maxResources = prefs.getInt("max_resources", defaultMaxResources)

        // Converts sp to pixels; for example 12 sp at a scaledDensity of 2.0 gives 24 px. The
        // event drawer below reuses this pixel value.
        mBinding.tableView.textSize = eventTextSize * resources.displayMetrics.scaledDensity
        mBinding.tableView.headerTextSize = headerTextSize * resources.displayMetrics.scaledDensity
        mBinding.tableView.timeTextSize = timeTextSize * resources.displayMetrics.scaledDensity
        mBinding.tableView.maxVisibleResources = maxResources

        // Context-menu actions that change data call refreshData, which reloads the whole current
        // day.
        mLessonContextListener = object : AgendaMenuListener(this) {
            override fun refreshData() {
                reloadDate()
            }
        }

        // The tabs are built and the initial day is checked before the change listener is
        // attached, so this first check does not trigger goToDate.
        initDayTabs()
        reloadDate()
        // Fetched once per activity creation; later date changes do not refresh the wait list.
        getWaitList()

        // Set up event drawer and event click listener
        mBinding.tableView.eventDrawer = (
            AdiEventDrawer(
                this,
                5,
                1,
                Color.BLACK,
                mBinding.tableView.textSize.toInt()
            )
        )
        // resourceIndex is a column index and maps to mFilteredCarsList, not to mCarsList.
        mBinding.tableView.eventClickListener = (object : ResourceTableView.EventListener {
            override fun onEventClick(event: WeekViewEvent, eventRect: RectF, resourceIndex: Int) {
                handleEventClick(event, mFilteredCarsList[resourceIndex])
            }

            override fun onEventLongPressed(
                event: WeekViewEvent,
                eventRect: RectF,
                resourceIndex: Int
            ) {
                handleEventLongPress(event, mFilteredCarsList[resourceIndex])
            }
        })

// Set up empty view click listener
        mBinding.tableView.emptyViewClickListener = (object : ResourceTableView.EmptyResourceViewListener {
            override fun onEmptyViewClicked(time: Calendar, resourceIndex: Int) {
                // A tap on empty space only closes an open lesson sheet; no context is recorded.
                dismissBottomSheet()
            }

            // Lesson and event are cleared so that onCreateContextMenu falls through to the
            // empty-slot menu for this car and time.
            override fun onEmptyViewLongPressed(time: Calendar, resourceIndex: Int) {
                mContextLesson = null
                mContextEvent = null
                mContextTime = time.getTime()
                mContextCar = mFilteredCarsList[resourceIndex]
                openContextMenu(mBinding.tableView)
            }
        })

        // Same path as the "today" menu item: goToToday strips the time and calls goToDate.
        mBinding.btNow.setOnClickListener { goToToday() }
    }

    /**
     * A null result keeps the previous list; errors are left to CallbackWrapper.
     */
    private fun getWaitList() {
        mSubscriptions.add(
            mStudentsService.getWaitListStudents()
                .subscribeWith(object : CallbackWrapper<List<StudentDTO>>(this) {
                    override fun onSuccess(students: List<StudentDTO>?) {
                        if (students != null) {
                            mWaitList = students
                        }
                    }
                })
        )
    }

    /**
     * Returns the matching EventDTO, or null. The type check comes first, so a lesson whose id
     * equals an event id is never taken for that event.
     */
    private fun isEvent(evt: WeekViewEvent): EventDTO? {
        if (evt !is EventWeekViewEvent) return null

        for (ev in mEvents) {
            if (evt.id == ev.id) return ev
        }
        return null
    }

    /**
     * Mirror of isEvent for lessons: only LessonWeekViewEvent instances are searched for in
     * mLessons by id.
     */
    private fun isLesson(evt: WeekViewEvent): LessonDTO? {
        if (evt !is LessonWeekViewEvent) return null

        for (ev in mLessons) {
            if (evt.id == ev.id) return ev
        }
        return null
    }

    /**
     * A new sheet is created on each call. Its "lesson_result" listener reloads the day only when
     * the result bundle carries refresh = true.
     */
    private fun showEventDetails(lesson: LessonDTO) {
        // Create the BottomSheet
        mBottomSheet = LessonDetailsBottomSheet.newInstance(lesson)

        // Show the BottomSheet
        mBottomSheet?.show(supportFragmentManager, "LessonDetailsBottomSheet")

        // Listen for result
        mBottomSheet?.setFragmentResultListener("lesson_result") { _, bundle ->
            if (bundle.getBoolean("refresh", false)) {
                reloadDate()
            }
        }
    }

    /**
     * Skips sheets that are not attached; the reference is kept and replaced by the next
     * showEventDetails.
     */
    private fun dismissBottomSheet() {
        mBottomSheet?.let { bottomSheet ->
            if (bottomSheet.isAdded) {
                bottomSheet.dismiss()
            }
        }
    }

    /**
     * Records the context, then opens the lesson bottom sheet for lessons or the event popup for
     * events. Any other WeekViewEvent type only resets the context. The time is the lesson date
     * when a lesson matched, otherwise the event start.
     */
    private fun handleEventClick(evt: WeekViewEvent, car: CarDTO) {
        resetContext()
        mContextEvent = isEvent(evt)
        mContextLesson = isLesson(evt)
        mContextCar = car
        mContextTime = mContextLesson?.lessonDate ?: mContextEvent?.eventStart

        mContextLesson?.let {
            showEventDetails(it)
            return
        }

        mContextEvent?.let {
            val eventEvent = EventWeekViewEvent(it)
            AgendaHelper.showEventDetailsPopup(this, eventEvent, null)
            return
        }
    }

    /**
     * Fills the same context as a click, then opens the menu; onCreateContextMenu picks the
     * lesson, event or empty-slot variant from these fields.
     */
    private fun handleEventLongPress(evt: WeekViewEvent, car: CarDTO) {
        resetContext()
        mContextEvent = isEvent(evt)
        mContextLesson = isLesson(evt)

        // Set the car for context menu actions
        mContextCar = car

        // Set the date for context menu actions
        mContextTime = mContextLesson?.lessonDate ?: mContextEvent?.eventStart

        // Trigger the context menu
        openContextMenu(mBinding.tableView)

        // Note: Actual context menu handling happens in onCreateContextMenu and 
        // onContextItemSelected methods, which will use mContextCar to determine
        // which car the action applies to
    }

    /**
     * Uses the teacher's colour, or colorNoCar when the lesson's teacherId has no entry in
     * mTeachersMap, for example a teacher missing from the teachers response.
     */
    private fun getLessonColor(l: LessonDTO): Int {
        return mTeachersMap[l.teacherId]?.color ?: ContextCompat.getColor(
            this,
            R.color.colorNoCar
        )
    }

    /**
     * Clearing mEventsMap and mSubscriptions first stops old responses from adding to the new day.
     * Lessons and events both append to mEventsMap and each calls notifyDataSetChanged, so the
     * table is right whichever arrives first.
     */
    private fun reloadDate() {
        // Clear any open bottom sheet when reloading data
        dismissBottomSheet()
        mEventsMap.clear()
        mSubscriptions.clear()

        // Get teachers first, as they're required for getting colors
        mSubscriptions.add(
            mTeachersService.getTeachers()
                .subscribeWith(object : CallbackWrapper<List<TeacherDTO>>(this@ResourceTableActivity) {
                    override fun onSuccess(result: List<TeacherDTO>?) {
                        // Only after getting teachers, get cars and lessons
                        mTeachersMap = result!!.associateBy { it.id }

                        mSubscriptions.add(
                            mCarsService.getCars()
                                .subscribeWith(object :
                                    CallbackWrapper<List<CarDTO>>(this@ResourceTableActivity) {
                                    override fun onSuccess(result: List<CarDTO>?) {
                                        // Reverse the list of cars
                                        this@ResourceTableActivity.mCarsList =
                                            result!!.reversed().toMutableList()

                                        // Apply filtering based on license type
                                        mFilteredCarsList =
                                            filterCarsByLicenseType(mCarsList)

                                        // Load lessons
                                        mSubscriptions.add(
                                            mLessonService.getLessons(
                                                mCurrentDate.time,
                                                mCurrentDate.time,
                                                null,
                                                null
                                            )
                                                .subscribeWith(object :
                                                    CallbackWrapper<List<LessonDTO>>(
                                                        this@ResourceTableActivity
                                                    ) {
                                                    // Lessons are grouped by car id; getOrPut stores
                                                    // each list in the map, unlike the withDefault
                                                    // fallback, which stores nothing.
                                                    override fun onSuccess(lessons: List<LessonDTO>?) {
                                                        lessons?.let {
                                                            mLessons = it
                                                            for (l in it) {
                                                                mEventsMap.getOrPut(l.carId) { mutableListOf() }
                                                                    .add(
                                                                        LessonWeekViewEvent(
                                                                            l,
                                                                            getLessonColor(l)
                                                                        )
                                                                    )
                                                            }

                                                            // Load cars used by lessons but missing from the cars list
                                                            loadClosedCars(it)
                                                        }
                                                        // Called even when the result is null, so the
                                                        // cleared table is redrawn.
                                                        mBinding.tableView.notifyDataSetChanged()
                                                    }
                                                })
                                        )

                                        // Load events
                                        mSubscriptions.add(
                                            mEventsService.getEvents(
                                                mCurrentDate.time,
                                                mCurrentDate.time,
                                                null,
                                                null,
                                            )
                                                .subscribeWith(object :
                                                    CallbackWrapper<List<EventDTO>>(
                                                        this@ResourceTableActivity
                                                    ) {
                                                    override fun onSuccess(events: List<EventDTO>?) {
                                                        events?.let {
                                                            mEvents = it
                                                            // If several all-day events carry YOM_TOV_EVENT_ID,
                                                            // the last one in the list supplies the name.
                                                            var subtitle = ""
                                                            for (e in it) {
                                                                if (e.isAllDay && e.id != null && e.id == YOM_TOV_EVENT_ID) {
                                                                    subtitle = e.eventName
                                                                }

                                                                // Events without a car are not drawn in the table;
                                                                // at most they set the holiday subtitle.
                                                                if (e.carId != null) {
                                                                    mEventsMap.getOrPut(e.carId) { mutableListOf() }
                                                                        .add(
                                                                            EventWeekViewEvent(e)
                                                                        )
                                                                }
                                                            }
                                                            // A matching event with an empty name is treated as
                                                            // no holiday: no colour and no suffix.
                                                            fillSubTitle(
                                                                subtitle.isNotEmpty(),
                                                                subtitle
                                                            )
                                                        }
                                                        // Redraws with the events added next to any lessons
                                                        // already in the map.
                                                        mBinding.tableView.notifyDataSetChanged()
                                                    }
                                                })
                                        )
                                    }
                                })
                        )
                    }
                })
        )
    }

    /**
     * Creates one tab per work day. Tab ids are 1..totalWorkDays, matching Calendar.DAY_OF_WEEK
     * numbers (Sunday = 1).
     */
    private fun initDayTabs() {
        val weekRadioGroup = mBinding.weekRadioGroup

        // Get number of work days, limited by the number of day names
        val totalWorkDays = mConfig.workDays.coerceAtMost(Utils.mDays.size)

        // Create radio buttons for work days
        for (i in 1..totalWorkDays) {
            val radioButton = RadioButton(this)
            radioButton.setText(Utils.mDays[i - 1])
            radioButton.setBackgroundResource(R.drawable.tab_background)
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            radioButton.setButtonDrawable(R.drawable.blank)
            radioButton.id = i
            radioButton.gravity = Gravity.CENTER

            val rtl = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT,
                1f
            )

            // Each tab is inserted at index 0, so the order is reversed: with 6 work days the
            // children run 6, 5, 4, 3, 2, 1 from the start.
            weekRadioGroup.addView(radioButton, 0, rtl)
        }

        // Set initial selection
        val currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // If today's DAY_OF_WEEK is above totalWorkDays (for example Saturday = 7 with 6 work
        // days), no tab has that id and none is shown as checked.
        weekRadioGroup.check(currentDayOfWeek)

        // Set up tab selection listener
        weekRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton: RadioButton? = group.findViewById<RadioButton>(checkedId)
            val isChecked = checkedRadioButton != null && checkedRadioButton.isChecked

            // Ignores callbacks where no checked tab exists for checkedId.
            if (!isChecked) return@setOnCheckedChangeListener

            // Calculate new date
            val c = Calendar.getInstance()
            // A copy is used so that mCurrentDate is unchanged when goToDate compares against it.
            c.time = mCurrentDate.time

            // Update to selected day of week
            c[Calendar.DAY_OF_WEEK] = checkedId

            // Update current date and refresh
            goToDate(c.time)
        }

        // Set up date picker click listener
        mBinding.tvAvailabilityDate.setOnClickListener {
            DialogHelper.ShowDatePicker(this, { date: Calendar ->
                if (!Utils.isSameDate(mCurrentDate.time, date.time)) {
                    // Only a different day navigates; the menu is invalidated so the
                    // date-dependent items are recomputed.
                    goToDate(date.time)
                    invalidateOptionsMenu()
                }
            }, mCurrentDate.time)
        }

        // Add touch listener for navigating between dates with drawable arrows
        attachNextPrevListener(mBinding.tvAvailabilityDate)
    }

    /**
     * Adds touch listener to handle next/prev date navigation with arrow icons
     */
    private fun attachNextPrevListener(editText: TextView) {
        // Acts only on ACTION_UP. Returning false lets the view handle the touch normally, so its
        // click listener still opens the date picker; returning true consumes it.
        editText.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP) {
                return@setOnTouchListener false
            }

            val drawableVec = editText.compoundDrawables[0] // Start/left drawable
            val drawableVec2 = editText.compoundDrawables[2] // End/right drawable

            // A clone is required: changing mCurrentDate here would make goToDate see an equal
            // date and return without reloading.
            val currentTag = mCurrentDate.clone() as Calendar

            // Check if start drawable (left) was clicked - "next day" button
            if (drawableVec != null &&
                event.rawX - editText.left <= drawableVec.bounds.width()
            ) {
                // For example, from Tuesday a tap on the left arrow goes to Wednesday, crossing
                // month ends through Calendar.add.
                currentTag.add(Calendar.DAY_OF_MONTH, 1) // Add 1 day
                goToDate(currentTag.time)
                return@setOnTouchListener true
            }

            // Check if end drawable (right) was clicked - "previous day" button
            if (drawableVec2 != null &&
                event.rawX >= editText.right - drawableVec2.bounds.width()
            ) {
                currentTag.add(Calendar.DAY_OF_MONTH, -1) // Subtract 1 day
                goToDate(currentTag.time)
                return@setOnTouchListener true
            }

            return@setOnTouchListener false
        }
    }

    /**
     * Navigate to a specific date
     */
    private fun goToDate(date: Date) {
        // Exact millisecond equality, so dates must carry the same time of day as mCurrentDate to
        // count as the same.
        if (date == mCurrentDate.time) return

        // mCurrentDate is changed in place; the adapter's currentDate returns this same object.
        mCurrentDate.time = date
        // Clears any holiday marker until the events for the new date arrive and call fillSubTitle
        // again.
        fillSubTitle()

        // Update radio button selection
        val c = Calendar.getInstance()
        c.time = date
        val dayOfWeek = c[Calendar.DAY_OF_WEEK]
        // check() fires the tab listener, which rebuilds this same date and stops at the equality
        // check above, so there is no second reload.
        mBinding.weekRadioGroup.check(dayOfWeek)

        // Show/hide "now" button
        handleNowButton()

        // Reload data for new date
        reloadDate()

        // Clear any open bottom sheet
        dismissBottomSheet()
    }

    /**
     * Update "now" button visibility based on whether current date is today
     */
    private fun handleNowButton() {
        // The button is visible only when the shown date is not today; the menu is invalidated as
        // well, because its items depend on the date.
        val isToday = Utils.isToday(mCurrentDate.time)

        if (!isToday) {
            mBinding.btNow.visibility = View.VISIBLE
        } else {
            mBinding.btNow.visibility = View.GONE
        }

        // Update menu
        invalidateOptionsMenu()
    }

    /**
     * Update subtitle text based on current date
     */
    private fun fillSubTitle() {
        // Resets the subtitle to plain date text, with holiday off and background set by weekday
        // alone.
        fillSubTitle(false, "")
    }

    /**
     * Update subtitle with holiday information
     */
    private fun fillSubTitle(isHoliday: Boolean, holidayName: String) {
        // Saturday or a holiday gives the date label the colorCarsCardInvalid background; any
        // other day is transparent.
        val subTitle = mBinding.tvAvailabilityDate

        // Set background color based on holiday/weekend status
        if (mCurrentDate[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || isHoliday) {
            subTitle.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorCarsCardInvalid
                )
            )
        } else {
            subTitle.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.transparent
                )
            )
        }

        // Build title text with date
        val textToDisplay = StringBuilder(Utils.DateToDisplay(mCurrentDate.time, 0))

        // Add holiday name if it's a holiday
        mIsTodayAHoliday = isHoliday
        if (isHoliday) {
            textToDisplay.append(" - ").append(holidayName)
        }

        subTitle.text = textToDisplay.toString()
    }

    /**
     * Rebuilt whenever invalidateOptionsMenu runs. Past days lose the reminders and general
     * message items, future days lose "complete all", and today keeps both and loses only "today".
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.availability_menu, menu)
        // Remove options that don't make sense in resource table view
        menu.removeItem(R.id.availability_car_new)

        // Remove the "Navigate to Today" option if today's date is already selected
        if (Utils.isSameDate(mCurrentDate.time, Date())) {
            menu.removeItem(R.id.action_availability_today)
        }

        // For past dates, remove "Send Reminders" and "SendGeneralMessage" options
        if (mCurrentDate.time.before(Utils.RemoveFromDate(Calendar.getInstance().time, Utils.REMOVE_TIME))) {
            menu.removeItem(R.id.action_sendReminders)
            menu.removeItem(R.id.action_sendGeneralMessage) // General Message
        }
        // For future dates, remove "Complete All" option
        else if (mCurrentDate.time.after(Utils.RemoveFromDate(Calendar.getInstance().time, Utils.REMOVE_TIME))) {
            menu.removeItem(R.id.action_completeAll)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_availability_today -> {
                goToToday()
                true
            }

            R.id.availability_map -> {
                showMap()
                true
            }

            R.id.availability_weekly -> {
                showAvailabilityWeekly()
                true
            }

            R.id.availability_car -> {
                showAvailabilityCar()
                true
            }

            R.id.action_sendReminders -> {
                sendReminders()
                true
            }

            R.id.action_completeAll -> {
                completeAllLessons()
                true
            }

            R.id.action_sendGeneralMessage -> {
                // Sends to the lessons currently loaded for the shown day; the returned
                // subscription is tracked with the rest.
                mSubscriptions.add(LessonUtils.sendGroupSMS(this, mLessons))
                true
            }

            R.id.main_menu -> {
                finish()
                true
            }

            R.id.action_day_income -> {
                startActivity(Intent(this, BalanceActivity::class.java))
                true
            }

            R.id.action_filter_cars -> {
                filterCars()
                true
            }

            R.id.action_voice -> {
                // onActivityResult reloads on RESULT_OK for any request code, including this one.
                startActivityForResult(Intent(this, VoiceActivity::class.java), 1001)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showMap() {
        startActivity(Intent(this, teacherColorsScreen::class.java))
    }

    private fun goToToday() {
        // Calculate today's date
        val todayDate = Utils.RemoveFromDate(Date(), Utils.REMOVE_TIME)
        // Navigate to today's date
        goToDate(todayDate)
    }

    /**
     * The saved "availability" = "weekly" value is written before this screen finishes and the
     * weekly screen takes over.
     */
    private fun showAvailabilityWeekly() {
        // Navigate to weekly availability view
        val intent = Intent(this, availabilityWeeklyScreen::class.java)
        startActivity(intent)

        // Save preference for weekly view
        val prefs = getSharedPreferences("Settings", MODE_PRIVATE)
        prefs.edit().apply {
            putString("availability", "weekly")
            apply()
        }

        // Finish this activity since we're switching view types
        finish()
    }

    /**
     * Same as the weekly switch, but stores "car" and opens the car availability screen.
     */
    private fun showAvailabilityCar() {
        // Navigate to car availability view
        val intent = Intent(this, availabilityScreen::class.java)
        startActivity(intent)

        // Save preference for car view
        val prefs = getSharedPreferences("Settings", MODE_PRIVATE)
        prefs.edit().apply {
            putString("availability", "car")
            apply()
        }

        // Finish this activity since we're switching view types
        finish()
    }

    /**
     * An empty result opens nothing. Otherwise the messages go to MessagingActivity with silent
     * set; any error shows the failed-reminders dialog.
     */
    private fun sendReminders() {
        mSubscriptions.add(
            mNotificationBuilder.generateReminderSMSNotifications(mLessons)
                .subscribe(
                    { result: List<Message> ->
                        if (result.isNotEmpty()) {
                            val call_intent = Intent(this, MessagingActivity::class.java)
                            val params = MessagingParams()
                            params.messages = result.toTypedArray()
                            params.silent = true
                            call_intent.putExtra("params", params)
                            startActivity(call_intent)
                        }
                    }
                ) { e: Throwable?
                    ->
                    DialogHelper.ShowInfo(
                        this,
                        getString(R.string.generalErrorTitle),
                        getString(R.string.failedToSendReminders)
                    )
                }
        )

    }

    /**
     * Collects lessons or tests that have an id, are not complete and have already ended. Example:
     * a 40-minute lesson at 10:00 ends at 10:40, so at 10:30 it is skipped and at 10:45 it is
     * included.
     */
    private fun completeAllLessons() {
        val lessons: MutableList<Int> = ArrayList()
        val now = Date()

        // Find all incomplete past lessons/tests for the current date
        for (work_lesson in mLessons) {
            val lesson_end_time =
                Utils.AddToDate(work_lesson.lessonDate, Calendar.MINUTE, work_lesson.lessonLength.toInt())

            if (work_lesson.id != null && BusinessItemDTO.isLessonOrTest(work_lesson.lessonTypeId) && !work_lesson.complete && lesson_end_time.before(
                    now
                )
            ) {
                lessons.add(work_lesson.id)
            }
        }

        mSubscriptions.add(
            mLessonService.completeLessons(lessons)
                .subscribeWith(object : SingleCallbackWrapper<Boolean>(this) {
                    // Reloads on any delivered result, true or false.
                    override fun onData(result: Boolean?) {
                        reloadDate()
                    }
                })
        )
    }

    /**
     * The dialog lists the license options first and then every car as "name displayId"; checked
     * states are looked up in the saved map by these labels.
     */
    private fun filterCars() {
        // Load previous filter state from SharedPreferences or default values
        val filterState = loadSavedFilterState()

        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.drawable.ic_filter_list_white_24dp)
        builder.setTitle(R.string.filter_cars)

        // Create list of car names for filtering (excluding license-specific filters)
        val carNames = mCarsList.map { "${it.carName} ${it.displayId}" }.toTypedArray()

        // Combine license filter options with car names
        val licenseFilterOptions = resources.getStringArray(R.array.cars_filter_items)
        val allFilterOptions = licenseFilterOptions + carNames

        // Missing labels default to unchecked; this array is changed in place by the selection
        // callback and read when OK is pressed.
        val booleanArray = allFilterOptions.map { filterState[it] ?: false }.toBooleanArray()
        builder.setMultiChoiceItems(allFilterOptions, booleanArray) { _, which, isChecked ->
            booleanArray[which] = isChecked
        }
        builder.setPositiveButton(R.string.dialogOkButton) { _, _ ->
            // Create new filter state based on selections
            val newFilterState =
                allFilterOptions.zip(booleanArray.toList()).toMap()

            // Save filter state
            saveFilterState(newFilterState)

            // Apply filter and refresh
            mFilteredCarsList = filterCarsByLicenseType(mCarsList)
            mBinding.tableView.notifyDataSetChanged()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reads a JSON object of label to boolean and returns an empty map when nothing is saved; a
     * malformed stored string makes JSONObject throw JSONException.
     */
    private fun loadSavedFilterState(): Map<String, Boolean> {
        val prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val savedState = prefs.getString(FILTER_STATE_KEY, null)
        val defaultState = mutableMapOf<String, Boolean>()

        if (savedState != null) {
            val json = JSONObject(savedState)
            json.keys().forEach { key ->
                defaultState[key] = json.getBoolean(key)
            }
        }
        return defaultState
    }

    /**
     * Stores the whole map as one JSON string under FILTER_STATE_KEY in the "Settings"
     * preferences.
     */
    private fun saveFilterState(state: Map<String, Boolean>) {
        val prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString(FILTER_STATE_KEY, JSONObject(state).toString())
            apply()
        }
    }

    /**
     * Returns an empty list for null input. A car is kept when any enabled license option matches
     * its category or its own label is checked.
     */
    private fun filterCarsByLicenseType(cars: List<CarDTO>?): List<CarDTO> {
        val filteredCars = mutableListOf<CarDTO>()

        if (cars != null) {
            val filterState = loadSavedFilterState()
            val licenseFilterOptions = resources.getStringArray(R.array.cars_filter_items)

            for (car in cars) {
                val carIdentifier = car.carName + " " + car.displayId
                // A car without a category is treated as "B".
                val carLicenseCategory = car.licenseCategory ?: "B"

                // Check license type filters (extract indices for better readability)
                val isTypeAAllowed =
                    carLicenseCategory.contains("A") && filterState[licenseFilterOptions[FILTER_A]] == true

                val isTypeBAllowed =
                    carLicenseCategory.contains("B") && filterState[licenseFilterOptions[FILTER_B]] == true

                // Uses substring matches: "C1" or "D" count as CDE, but "BE" counts as B, not CDE.
                val isTypeCDEAllowed =
                    !carLicenseCategory.contains("A") && !carLicenseCategory.contains("B") && filterState[licenseFilterOptions[FILTER_CDE]] == true

                // A "C1" car passes this option, and so does any category containing "B".
                val isTypeBC1Allowed =
                    (carLicenseCategory.contains("B") || carLicenseCategory.contains("C1")) && filterState[licenseFilterOptions[FILTER_BC1]] == true

                // Check if this specific car is selected for filtering
                val isSpecificCarAllowed = filterState[carIdentifier] == true

                // Include car if it matches any of the license type filters OR if it's specifically selected
                if (isTypeAAllowed || isTypeBAllowed || isTypeCDEAllowed || isTypeBC1Allowed || isSpecificCarAllowed) {
                    filteredCars.add(car)
                }
            }

            // If no cars match the selected filters, show all cars as fallback
            if (filteredCars.isEmpty()) {
                // When nothing matches, every car is shown. With no saved state all flags are
                // false, so a fresh install shows every car.
                filteredCars.addAll(cars)
            }
        }

        return filteredCars
    }

    /**
     * Picks the menu from the context fields: a lesson wins over an event, and with neither the
     * empty-slot menu is built. With no car recorded, no items are added.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)

        v.playSoundEffect(SoundEffectConstants.CLICK)

        if (mContextCar == null) {
            return
        }

        // Handle lesson context menu
        if (mContextLesson != null) {
            mLessonContextListener.createLessonContextMenu(
                menu, v, menuInfo, mContextLesson
            )
            return
        }

        // Handle event context menu
        if (mContextEvent != null) {
            mLessonContextListener.createEventContextMenu(
                menu, v, menuInfo, mContextEvent
            )
            return
        }

        // Handle empty space context menu
        mLessonContextListener.createEmptyContextMenu(
            menu,
            v,
            menuInfo,
            if (mContextTime == null) null else Utils.GetDateFromTwoDates(
                mCurrentDate.time,
                mContextTime
            ),
            mContextCar,
            mWaitList.isNotEmpty()
        )
    }

    /**
     * Hands the selection to mLessonContextListener with the same context; any returned
     * subscription is tracked, so a reload or onDestroy cancels it. Always reports the item as
     * handled.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val subscription = mLessonContextListener.onMenuItemSelected(
            item, mContextLesson, mContextEvent, null,
            if (mContextTime == null) null else Utils.GetDateFromTwoDates(
                mCurrentDate.time,
                mContextTime
            ), mContextCar?.id, null
        )

        subscription?.let { mSubscriptions.add(it) }

        return true
    }

    /**
     * Called at the start of each click or long press, so fields left from an earlier gesture do
     * not leak into the new menu.
     */
    private fun resetContext() {
        mContextEvent = null
        mContextLesson = null
        mContextCar = null
        mContextTime = null
    }

    override fun onDestroy() {
        // After dispose, the CompositeDisposable disposes at once anything added later, so late
        // responses cannot start new requests.
        mSubscriptions.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Refresh data when returning from another activity
            reloadDate()
        }
    }

    /**
     * Collects the distinct car ids used by lessons but absent from mCarsList, then fetches each
     * one separately.
     */
    private fun loadClosedCars(lessons: List<LessonDTO>) {
        val carsToQuery = mutableSetOf<Int>()

        // Check for cars in the lessons data that aren't in mCarsList
        for (lesson in lessons) {
            if (lesson.carId != null) {
                var carFound = false
                for (car in mCarsList) {
                    if (car.id == lesson.carId) {
                        carFound = true
                        break
                    }
                }
                // The set also keeps out ids already queued, so two lessons in the same missing
                // car cause one request.
                if (!carFound && !carsToQuery.contains(lesson.carId)) {
                    carsToQuery.add(lesson.carId)
                }
            }
        }

        for (carId in carsToQuery) {
            mSubscriptions.add(
                mCarsService.getCar(carId)
                    .subscribeWith(object : CallbackWrapper<CarDTO>(this@ResourceTableActivity) {
                        override fun onSuccess(result: CarDTO?) {
                            // Each fetched car is put at the front, so with several missing cars
                            // their order follows response order. They pass through the license
                            // filter too, so one may still stay hidden.
                            mCarsList.add(0, result!!)
                            mFilteredCarsList = filterCarsByLicenseType(mCarsList)
                            mBinding.tableView.notifyDataSetChanged()
                        }
                    })
            )
        }
    }

    /**
     * Reads the activity's live fields on every call, so reassigning mFilteredCarsList and calling
     * notifyDataSetChanged is enough to update the table.
     */
    private inner class AdiResourceAdapter : ResourceTableView.IResourceAdapter {
        override val numResources: Int get() {
            return mFilteredCarsList.size
        }

        override fun getResourceName(position: Int): String {
            return mFilteredCarsList[position].carName
        }

        override fun getResourceEvents(position: Int): Collection<WeekViewEvent> {
            // With the withDefault map, getValue returns a new empty list for cars with no lessons
            // or events, instead of throwing.
            return mEventsMap.getValue(mFilteredCarsList[position].id)
        }

        override val currentDate: Calendar get() {
            return mCurrentDate
        }

        /**
         * The date argument is used only for the Saturday check; the holiday part always reflects
         * the currently shown date.
         */
        override fun isHolidayOrWeekend(date: Calendar): Boolean {
            return date[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || mIsTodayAHoliday
        }

    }

    companion object {
        /**
         * Event id marking the all-day event whose name becomes the holiday subtitle.
         */
        private const val YOM_TOV_EVENT_ID = -1
        /**
         * Added to each stored text-size offset to get the size in sp.
         */
        private const val MIN_TEXT_SIZE_SP = 7
        /**
         * FILTER_A through FILTER_BC1 are positions in R.array.cars_filter_items; the string array
         * must keep this order.
         */
        private const val FILTER_A = 0
        private const val FILTER_B = 1
        private const val FILTER_CDE = 2
        private const val FILTER_BC1 = 3
        /**
         * Preferences key holding the filter dialog's label-to-checked JSON.
         */
        private const val FILTER_STATE_KEY = "cars_filter_state"

    }
}
