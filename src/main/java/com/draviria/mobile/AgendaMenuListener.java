/*
 * Builds and handles the long-press context menus of an agenda screen for lessons, events, tests
 * and empty time slots, and turns each chosen item into a dialog, a screen launch or a REST call.
 * Each create*ContextMenu method inflates a menu from XML and then removes items based on the
 * clicked item's state and on the clipboard. onMenuItemSelected then dispatches on the chosen item
 * id. A per-instance clipboard, holding a lesson or event plus a Copy or Cut mode, links a copy or
 * cut in one menu to a later paste in another. Network work is returned as a Disposable, and most
 * server changes end in refreshData so the subclass can reload its view.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.SubMenu;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.KilometerDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentPickupPlacesDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.databinding.CancelLessonDialogBinding;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.AgendaHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.LessonHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiEventsRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTestsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.NotificationBuilder;
import com.draviria.mobile.screens.EventScreen;
import com.draviria.mobile.screens.PaymentLinkScreen;
import com.draviria.mobile.screens.WaitingListActivity;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * Abstract so the hosting screen supplies refreshData. The clipboard lives in the instance, so
 * copy and paste only connect across menus built by the same listener object.
 */
public abstract class AgendaMenuListener
{
    /**
     * Mode of the pending clipboard operation. Copy leaves the original and pastes a new item, and
     * Cut moves the original to the pasted slot. None is the starting state, and in it a lesson
     * paste does nothing.
     */
    private enum  CopyPasteAction
    {
        Copy,
        Cut,
        None
    };

    /**
     * Invoked from the Rx success callbacks after a server change, so the subclass can reload the
     * agenda. It may run after the menu that started the work has closed.
     */
    protected abstract void refreshData();

    /**
     * Request codes for startActivityForResult: the test results screen, the event screen and the
     * waiting list. The host activity uses them to tell the returning results apart.
     */
    public static final int REQ_CODE_LESSON = 1;
    public static final int REQ_CODE_EVENT = 0;
    public static final int REQ_CODE_WAITLIST = 2;
    /**
     * Every SMS submenu item gets this group and the same id. onMenuItemSelected therefore tells
     * the empty message and each template apart by the item's title, not by its id.
     */
    public static final int SMS_GROUP = 1;
    public static final int SMS_ITEM_ID = 100000;

    /**
     * The hosting activity. It serves as the Context for dialogs, preferences and REST clients,
     * and as the starter of screens for result.
     */
    private final Activity mContext;
    /**
     * Read once in the constructor, so edits to the stored templates only show up in a listener
     * created afterwards.
     */
    private final List<String> smsTemplates;
    /**
     * The current user and centre configuration, also read once. The user gives a default teacher
     * for new events and inside exams. The configuration is passed to LessonHelper.copyLesson when
     * a copied lesson is pasted.
     */
    private final UserDTO mUser;
    private final CenterConfigDTO mConfig;
    /**
     * Clipboard state shared between menus. Copy and cut store the clicked lesson and event
     * references as given, so a later cut paste edits that same object in place.
     */
    private LessonDTO mClipboardLesson = null;
    private EventDTO mClipboardEvent = null;
    private CopyPasteAction mAction = CopyPasteAction.None;

    /**
     * One REST client per resource, all bound to the activity. Each returns an Rx source that the
     * menu handlers below subscribe to.
     */
    private final AdiStudentsRESTClient mStudentsRESTClient;
    private final AdiLessonsRESTClient mLessonsRESTClient;
    private final AdiTestsRESTClient mTestsRESTClient;
    private final AdiEventsRESTClient mEventsClient;
    private final AdiCarsRESTClient nCarsRESTClient;
    /**
     * Builds the reminder SMS messages sent from the lesson menu's reminder item.
     */
    private final NotificationBuilder mNotificationBuilder;

    /**
     * Everything read here (templates, user, configuration) stays fixed for the life of the
     * listener. Only the clipboard fields change later.
     */
    protected AgendaMenuListener(Activity context)
    {
        mContext = context;

        // The templates are stored as one hash-tag separated string in the private messages
        // preferences. A missing key falls back to the empty string before splitting.
        SharedPreferences prefs = mContext.getSharedPreferences("messages", Context.MODE_PRIVATE);
        String smsList = prefs.getString("messages_list", "");
        smsTemplates = Utils.splitHasTagSeparatedStringList(smsList);

        mUser = UsersDataHelper.getCurrentUser(mContext);
        mConfig = UsersDataHelper.getCenterConfig(mContext);

        mStudentsRESTClient = new AdiStudentsRESTClient(mContext);
        mLessonsRESTClient = new AdiLessonsRESTClient(mContext);
        mTestsRESTClient = new AdiTestsRESTClient(mContext);
        mEventsClient = new AdiEventsRESTClient(mContext);
        nCarsRESTClient = new AdiCarsRESTClient(mContext);

        mNotificationBuilder = new NotificationBuilder(mContext);
    }

    /**
     * Inflates the lesson menu, prunes it by lesson state and clipboard content, and then appends
     * an SMS submenu built from the stored templates.
     */
    public void createLessonContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, LessonDTO contextLesson)
    {
        v.playSoundEffect(SoundEffectConstants.CLICK);

        mContext.getMenuInflater().inflate(R.menu.agenda_lesson_context_menu, menu);

        // A lesson counts as started once the current time is past its start. Example: a 10:00
        // lesson opened at 09:55 keeps the reminder and loses verify. At 10:05 it keeps verify,
        // unless already complete, and loses the reminder. Paste is retitled Replace because
        // pasting onto a lesson swaps the two. Edit test stays only for started lessons whose type
        // id is in the listed set.
        boolean lessonStarted = new Date().after(contextLesson.getLessonDate());

        //Remove verification of lessons that have not started yet
        if (!lessonStarted)
            menu.removeItem(R.id.context_schedule_varify);
        else
            menu.removeItem(R.id.context_schedule_reminder);

        //Don't verify lessons that have already been verified
        if (contextLesson.getComplete())
            menu.removeItem(R.id.context_schedule_varify);

        //remove paste if clipboard is empty
        if (mClipboardLesson == null)
            menu.removeItem(R.id.context_schedule_paste);
        else
            menu.findItem(R.id.context_schedule_paste).setTitle(R.string.context_schedule_replace);

        //Remove test option from non-test lessons
        if (Arrays.asList(2, 3, 6, 46).contains(contextLesson.getLessonTypeId()) && lessonStarted)
            ;
        else
            menu.removeItem(R.id.context_edit_test);

        //SMS Messages options
        SubMenu smsSubmenu = menu.addSubMenu(Menu.NONE, R.id.context_student_sms, 145, R.string.studentsContextSms);

        // The empty-message item is added with order 0 and the templates with order 100, so it
        // always sorts first. Choosing it later sends an SMS with an empty body.
        smsSubmenu.add(SMS_GROUP, SMS_ITEM_ID, 0, R.string.messagesEmptyMessage); // Always display this item first

        // With no templates the submenu holds just the empty-message item.
        if(smsTemplates.size() > 0)
        {
            for (String template : smsTemplates) // we add from the smsTemplates list
            {
                // Each template becomes an item whose title is the template text. The SMS_ITEM_ID
                // handler uses that title as the message body.
                smsSubmenu.add(SMS_GROUP, SMS_ITEM_ID, 100, template);
            }
        }

        menu.setHeaderTitle(R.string.generalContextTitle);
    }

    /**
     * Removes the student related options from a menu.
     */
    public void removeStudentOptions(Menu menu)
    {
        menu.removeItem(R.id.context_student_card);
        menu.removeItem(R.id.context_student_report);
        menu.removeItem(R.id.context_student_account);
        menu.removeItem(R.id.context_student_reciept);
        menu.removeItem(R.id.context_reciept);
        menu.removeItem(R.id.context_invoice);
        menu.removeItem(R.id.context_student_call_cell);
        menu.removeItem(R.id.context_student_call_home);
        menu.removeItem(R.id.context_student_sms);
        menu.removeItem(R.id.context_student_map);
        menu.removeItem(R.id.context_student_goals);
        // Besides the student, bookkeeping and contact items, this also strips the copy, cut,
        // paste, move and double actions.
        menu.removeItem(R.id.context_schedule_copy);
        menu.removeItem(R.id.context_schedule_cut);
        menu.removeItem(R.id.context_schedule_paste);
        menu.removeItem(R.id.context_schedule_move);
        menu.removeItem(R.id.context_schedule_double);
        menu.removeItem(R.id.context_student_payment);
    }

    /**
     * Menu for a free slot at date. Each new-item title gets the slot time appended, and copy is
     * removed because an empty slot has nothing to copy. Paste stays if either clipboard holds
     * something. The outside-lesson item survives only when car is non-null and its license
     * category is null or starts with A. For example, category B removes it, and so does a null
     * car.
     */
    public void createEmptyContextMenu(Menu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Date date, CarDTO car, boolean waitingListNotEmpty)
    {
        mContext.getMenuInflater().inflate(R.menu.agenda_free_context_menu, menu);

        //add the date to the text of each new item option
        updateTitleWithCurrentTime(menu, R.id.context_lesson_new, date);
        updateTitleWithCurrentTime(menu, R.id.context_outside_lesson_new, date);
        updateTitleWithCurrentTime(menu, R.id.context_lesson_new_double, date);
        updateTitleWithCurrentTime(menu, R.id.context_lesson_new_half, date);
        updateTitleWithCurrentTime(menu, R.id.context_event_new, date);
        updateTitleWithCurrentTime(menu, R.id.context_test_new, date);
        updateTitleWithCurrentTime(menu, R.id.context_in_test_new, date);
        updateTitleWithCurrentTime(menu, R.id.context_in_exam_new, date);

        //remove copy
        menu.removeItem(R.id.context_schedule_copy);

        //remove paste if clipboard is empty
        if (mClipboardLesson == null && mClipboardEvent == null)
            menu.removeItem(R.id.context_schedule_paste);

        //remove the outside lesson option unless the car is a category A car
        if(car == null || (car.getLicenseCategory() != null && !car.getLicenseCategory().startsWith("A")))
            menu.removeItem(R.id.context_outside_lesson_new);

        // Only the title changes here; the waiting-list item stays in the menu either way.
        if(waitingListNotEmpty)
        {
            //Change waiting list options to make the user aware
            menu.findItem(R.id.context_waitlist).setTitle(R.string.context_waitlist_notEmpty);
        }
    }

    /**
     * Appends " - " and the formatted slot time to an item's current title. Because the title is
     * read back from the menu, the time is added to whatever title the inflated XML gave it.
     */
    private void updateTitleWithCurrentTime(Menu menu, int itemId, Date date)
    {
        menu.findItem(itemId).setTitle(menu.findItem(itemId).getTitle() + " - " + Utils.TimeToDisplay(date));
    }

    /**
     * Only paste depends on state here, and only an event on the clipboard keeps it. A clipboard
     * lesson is not offered for pasting onto an event.
     */
    public void createEventContextMenu(Menu menu, View v, ContextMenu.ContextMenuInfo menuInfo, EventDTO contextEvent)
    {
        mContext.getMenuInflater().inflate(R.menu.agenda_event_context_menu, menu);

        //remove paste if clipboard is empty
        if (mClipboardEvent == null)
            menu.removeItem(R.id.context_schedule_paste);
    }

    /**
     * A test reuses the free-slot menu at the test's date. Passing no car drops the outside-lesson
     * item, and false leaves the waiting-list title unchanged.
     */
    public void createTestContextMenu(Menu menu, View v, ContextMenu.ContextMenuInfo menuInfo, TestDTO contextTest)
    {
        createEmptyContextMenu(menu, v, menuInfo, contextTest.getTestDate(), null, false);
    }

    /**
     * Returns the Disposable of any async work started, so the caller can cancel it. It returns
     * Disposables.empty() when the action finishes at once or does nothing, and null for an id not
     * handled here. For the new-item cases, a clicked test's date replaces the slot date, and a
     * clicked lesson's student is carried into the new lesson.
     */
    public Disposable onMenuItemSelected(MenuItem item, LessonDTO contextLesson, EventDTO contextEvent, TestDTO contextTest, Date contextDate, Integer contextCar, Integer contextTeacher)
    {
        switch (item.getItemId())
        {
            //New lesson
            case R.id.context_lesson_new:
                // Length 1 and lesson type 1, unless a test was clicked, in which case the test's
                // own type is used.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1, (contextTest != null ? contextTest.getLessonTypeId() : 1), (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New outside lesson
            case R.id.context_outside_lesson_new:
                // Same as the plain lesson, but the default type is 13 rather than 1.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1, (contextTest != null ? contextTest.getLessonTypeId() : 13), (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New inside test
            case R.id.context_in_test_new:
                // Uses the fixed type 3 whatever the clicked test's type is.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1, 3, (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New inside exam
            case R.id.context_in_exam_new:
                // Type 6 is also the value that makes showCreateLesson fill in the current user's
                // teacher when none is given.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1, 6, (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New double lesson
            case R.id.context_lesson_new_double:
                // Length 2 with type 1 gives the double lesson.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 2, 1, (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New half lesson
            case R.id.context_lesson_new_half:
                // Length 1.5f with type 1 gives the half-lesson item.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1.5f, 1, (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //New progress test
            case R.id.context_test_new:
                // Type 2 is passed for the new progress test.
                showCreateLesson((contextTest != null ? contextTest.getTestDate() : contextDate), contextTeacher, contextCar, 1, 2, (contextLesson != null ? contextLesson.getStudentId() : null));
                return Disposables.empty();
            //Edit progress test
            case R.id.context_edit_test:
                // Looks up the test stored for this lesson and opens its results screen under
                // REQ_CODE_LESSON. Without a lesson nothing is fetched.
                if (contextLesson != null)
                {
                    return mTestsRESTClient.getTestByLessonId(contextLesson.getId())
                            .subscribeWith(new CallbackWrapper<TestDTO>(mContext)
                            {
                                @Override
                                protected void onSuccess(TestDTO testDTO)
                                {
                                    Intent intent = new Intent(mContext, testResultsScreen.class);
                                    intent.putExtra("test", testDTO);

                                    mContext.startActivityForResult(intent, REQ_CODE_LESSON);
                                }
                            });
                }

                return Disposables.empty();
            //New event
            case R.id.context_event_new:
                // The new event starts at the clicked lesson's time, else at the slot date, else
                // now. It lasts 40 minutes, so a 14:20 start ends at 15:00.
                EventDTO newEvent = new EventDTO();
                Date d = contextLesson != null ? contextLesson.getLessonDate() : (contextDate != null ? contextDate : new Date());
                // Setting date and 40 minutes duration event
                newEvent.setEventStart((Date) d.clone());
                // Each clone gives the event its own Date, so later changes to the event cannot
                // reach the lesson's or the caller's Date. Calendar rolls the 40 minutes across
                // hours and days, so 23:40 ends at 00:20 the next day.
                Calendar cal = Calendar.getInstance();
                cal.setTime((Date) d.clone());
                cal.add(Calendar.MINUTE, 40);
                newEvent.setEventEnd(cal.getTime());
                //Set teacher and car if available
                if (contextTeacher != null)
                    newEvent.setTeacherId(contextTeacher);
                else if (mUser != null && mUser.getTeacherId() != null)
                    newEvent.setTeacherId(mUser.getTeacherId());
                // The teacher came from the clicked column, else from the current user's teacher
                // id. The car is set only when the slot has one.
                if (contextCar != null)
                    newEvent.setCarId(contextCar);

                // The unsaved event is sent under the eventId extra, the same key the edit case
                // uses for an existing event.
                Intent newEventIntent = new Intent(mContext, EventScreen.class);
                //Send the event to the event screen
                newEventIntent.putExtra("eventId", newEvent);
                mContext.startActivityForResult(newEventIntent, REQ_CODE_EVENT);
                return Disposables.empty();
            //Copy lesson\event
            case R.id.context_schedule_copy:
                // Copy records the mode and both context references; nothing reaches the server
                // until a paste.
                mAction = CopyPasteAction.Copy;
                mClipboardEvent = contextEvent;
                mClipboardLesson = contextLesson;
                DialogHelper.ShowToast(mContext, R.string.generalCopySucess);
                return Disposables.empty();
            //Cut lesson\event
            case R.id.context_schedule_cut:
                // Cut only marks the items, and the toast matches copy's. The original stays where
                // it is until a paste moves it.
                mAction = CopyPasteAction.Cut;
                mClipboardEvent = contextEvent;
                mClipboardLesson = contextLesson;
                DialogHelper.ShowToast(mContext, R.string.generalCopySucess);
                return Disposables.empty();
            //Edit event
            case R.id.context_event_card:
                // Opens the event screen for the clicked event; with no event nothing opens.
                if (contextEvent != null)
                {
                    //Send the event to the event screen
                    Intent intent = new Intent(mContext, EventScreen.class);
                    intent.putExtra("eventId", contextEvent);

                    mContext.startActivityForResult(intent, REQ_CODE_EVENT);
                }
                return Disposables.empty();
            //Paste lesson\event
            case R.id.context_schedule_paste:
                // An event on the clipboard takes priority. Otherwise a lesson paste is tried, and
                // it does nothing if the lesson clipboard is empty or the mode is None.
                if (mClipboardEvent != null)
                    return pasteEvent(contextEvent, contextDate);
                else
                    return pasteLesson(contextLesson, contextDate, contextCar);
            // Consumed here without action, so it does not reach the null default.
            case R.id.context_schedule_cancel:
                return Disposables.empty();
            // Removes just the clicked event here, and the whole series in the next case.
            case R.id.context_schedule_cancel_event_single:
                return contextEvent != null ? cancelEvent(contextEvent, false) : Disposables.empty();
            case R.id.context_schedule_cancel_event_series:
                return contextEvent != null ? cancelEvent(contextEvent, true) : Disposables.empty();
            //Cancel lesson
            case R.id.context_schedule_cancel_lesson_menu:
                // Asks for a cancellation reason in a dialog before anything is sent.
                return contextLesson != null ? cancelLesson(contextLesson) : Disposables.empty();
            //Double lesson
            case R.id.context_schedule_double:
                // Asks the server to double the lesson and reloads on success. A failure is only
                // logged.
                return contextLesson != null ? mLessonsRESTClient.doubleLesson(contextLesson).subscribe(response ->
                {
                    refreshData();
                }, t -> Log.e("AgendaMenuListener", "Error calculating lesson price!")) : Disposables.empty();
            //Move lesson
            case R.id.context_schedule_move:
                if (contextLesson != null)
                {
                    // The picker opens at the lesson's current date and time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(contextLesson.getLessonDate());

                    // The date-time picker needs a FragmentActivity, so any other host gets no
                    // dialog.
                    if (!(mContext instanceof FragmentActivity))
                        return Disposables.empty();

                    return DialogHelper.showDateTimePickerAsync((FragmentActivity) mContext, calendar)
                            .flatMap(newDate ->
                            {
                                // The chosen date is written into the clicked lesson object before
                                // the edit is sent, so the in-memory lesson already carries the
                                // new time while the request runs.
                                contextLesson.setLessonDate(newDate);
                                return mLessonsRESTClient.editLesson(contextLesson, null, null);
                            })
                            .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                            {
                                @Override
                                protected void onData(LessonResponseDTO data)
                                {
                                    refreshData();
                                }
                            });
                }

                return Disposables.empty();
            //Edit lesson pickup place
            case R.id.context_schedule_edit_pickup:
                // Fetches the student's saved pickup places. If the stream completes without a
                // value, first() substitutes an empty DTO.
                return mStudentsRESTClient.getStudentPickupPlaces(contextLesson.getStudentId(), 6)
                        .first(new StudentPickupPlacesDTO())
                        .flatMap(studentPickupPlacesDTO ->
                        {
                            List<String> tempList = new ArrayList<>(studentPickupPlacesDTO.getPickupPlacesList());
                            // Fewer than three saved places get the default list appended, and
                            // Other is always added last. Example: saved A and B plus defaults X
                            // and Y give A, B, X, Y, Other, so Other sits at index 4.
                            if (tempList.size() < 3)
                                tempList.addAll(Arrays.asList(Utils.getDefaultPlacesList(mContext)));
                            tempList.add(mContext.getString(R.string.scheduleContextOther));
                            final String[] fixedPlaces = tempList.toArray(new String[0]);

                            // A failing dialog is mapped to the last item, Other, which leads into
                            // the manual text prompt.
                            return DialogHelper.showItemsDialogAsync(mContext, fixedPlaces, mContext.getString(R.string.pickupChoosePickup))
                                    .onErrorReturn(throwable -> fixedPlaces[fixedPlaces.length - 1])
                                    .flatMap(place ->
                                    {
                                        // A null choice finishes with an empty success response,
                                        // so the chain still completes and reloads. Other opens
                                        // the free-text prompt, and any other item is saved as the
                                        // pickup place.
                                        if (place == null)
                                            return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                                        else if (place.equals(fixedPlaces[fixedPlaces.length - 1]))
                                            return showManualPickupPlacePrompt(contextLesson);
                                        else
                                        {
                                            contextLesson.setPickupPlace(place);
                                            return mLessonsRESTClient.editLesson(contextLesson, null, null);
                                        }
                                    });
                        })
                        .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                        {
                            @Override
                            protected void onData(LessonResponseDTO data)
                            {
                                refreshData();
                            }
                        });
            //Edit lesson comment
            case R.id.context_schedule_edit_comment:
                // The comment choices are the saved notes with Other appended last.
                List<String> notesList = Utils.getNotesList(mContext);
                notesList.add(mContext.getString(R.string.scheduleContextOther));
                final String[] items = notesList.toArray(new String[0]);

                // With no saved notes the list holds only Other, so the text prompt opens directly
                // instead of a one-item list.
                return items.length == 1 ? DialogHelper.showTextPromptAsync(mContext, mContext.getString(R.string.scheduleContextEditComment), null)
                        .flatMap(text ->
                        {
                            // Null text leaves the notes untouched and ends with an empty success,
                            // which still leads to refreshData.
                            if (text != null)
                            {
                                contextLesson.setNotes(text);
                                return mLessonsRESTClient.editLesson(contextLesson, null, null);
                            }
                            else
                                return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                        })
                        .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                        {
                            @Override
                            protected void onData(LessonResponseDTO dto)
                            {
                                refreshData();
                            }
                        })

                        : DialogHelper.showItemsDialogAsync(mContext, items, mContext.getString(R.string.pickupChooseMessage))
                        .flatMap(choice ->
                        {
                            // A null choice ends quietly with an empty success. Picking the last
                            // item, Other, leads to the free-text prompt.
                            if (choice == null)
                                return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                            else if (choice.equals(items[items.length - 1]))
                                //Show prompt
                                return DialogHelper.showTextPromptAsync(mContext, mContext.getString(R.string.scheduleContextEditComment), null)
                                        .flatMap(text ->
                                        {
                                            if (text != null)
                                            {
                                                contextLesson.setNotes(text);
                                                return mLessonsRESTClient.editLesson(contextLesson, null, null);
                                            }
                                            else
                                                return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                                        });
                            else
                            {
                                //use item selected
                                contextLesson.setNotes(choice);
                                // A saved note replaces the lesson's notes as it is.
                                return mLessonsRESTClient.editLesson(contextLesson, null, null);
                            }
                        })
                        .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                        {
                            @Override
                            protected void onData(LessonResponseDTO dto)
                            {
                                refreshData();
                            }
                        });
            // Verification marks the local lesson complete, fetches the student, and then
            // completes the lesson on the server. Invoice creation follows, and refresh plus the
            // kilometre check come last.
            case R.id.context_schedule_varify:
                if (contextLesson != null)
                {
                    //Mark lesson as completed
                    contextLesson.setComplete(true);

                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), true)
                            .subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                            {
                                @Override
                                protected void onSuccess(StudentDTO studentDTO)
                                {
                                    // Refresh and the kilometre check run only in the callback
                                    // handed to the invoice step, so they come after the invoice.
                                    completeLesson(contextLesson, studentDTO, () ->
                                    {
                                        refreshData();

                                        verifyKilometersUpdateAsync(contextLesson);
                                    });
                                }
                            });
                }

                return Disposables.empty();
            case R.id.context_schedule_reminder:
                // Builds a reminder for this single lesson and sends only the first message, if
                // there is one. An error is shown in an info dialog with its message.
                if (contextLesson != null)
                    return mNotificationBuilder.generateReminderSMSNotifications(Collections.singletonList(contextLesson))
                            .subscribe(messages ->
                            {
                                if (!messages.isEmpty())
                                    StudentUtils.sendSMS(mContext, messages.get(0));
                            }, e -> DialogHelper.ShowInfo(mContext, mContext.getString(R.string.generalErrorTitle), e.getMessage()));

                return Disposables.empty();
            //Show pickup location on map
            case R.id.context_student_map:
                if (contextLesson != null)
                {
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false).subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                    {
                        @Override
                        protected void onSuccess(StudentDTO result)
                        {
                            // A lesson-specific pickup place wins over the student's address. A
                            // null or empty place falls back to the student's stored address.
                            String pickupPlace = contextLesson.getPickupPlace();
                            if (pickupPlace == null || pickupPlace.isEmpty())
                                StudentUtils.showAddressOnMap(mContext, result);
                            else
                                StudentUtils.showAddressOnMap(mContext, contextLesson.getPickupPlace());
                        }
                    });
                }

                return Disposables.empty();
            //Call first phone number
            case R.id.context_student_call_cell:
                if (contextLesson != null)
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false).subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                    {
                        @Override
                        protected void onSuccess(StudentDTO result)
                        {
                            // Dials the cell number of the freshly fetched student.
                            StudentUtils.makePhoneCall(mContext, result.getCellNum());
                        }
                    });

                return Disposables.empty();
            //Call second phone number
            case R.id.context_student_call_home:
                if (contextLesson != null)
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false).subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                    {
                        @Override
                        protected void onSuccess(StudentDTO result)
                        {
                            // The second call option dials the home phone field.
                            StudentUtils.makePhoneCall(mContext, result.getPhoneNum());
                        }
                    });

                return Disposables.empty();

            //Send DMV link to student
            case R.id.context_student_dmv_link:
                if (contextLesson != null)
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false)
                            .subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                            {
                                @Override
                                protected void onSuccess(StudentDTO studentDTO)
                                {
                                    // The DMV link text goes through sendSMS, which picks the
                                    // phone number and email.
                                    sendSMS(studentDTO, mContext.getString(R.string.dmvLinkText));
                                }
                            });

                return Disposables.empty();

            //Student study goals
            case R.id.context_student_goals:
            {
                if (contextLesson != null)
                    StudentUtils.showStudentCard(mContext, contextLesson.getStudentId(), 2);

                return Disposables.empty();
            }
            //Show student payment link screen
            case R.id.context_student_payment:
            {
                if (contextLesson != null)
                {
                    Intent paymentLinkIntent = new Intent(mContext, PaymentLinkScreen.class);
                    // Only the student id is passed, and the payment link screen is started
                    // without a request code.
                    paymentLinkIntent.putExtra("studentId", contextLesson.getStudentId());
                    mContext.startActivity(paymentLinkIntent);
                }

                return Disposables.empty();
            }
            //Show student contact card
            case R.id.context_student_card:
                if (contextLesson != null)
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false)
                            .subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                            {
                                @Override
                                protected void onSuccess(StudentDTO studentDTO)
                                {
                                    // When the fetched student's external-teacher flag is set, the
                                    // external teacher card opens, keyed by the fetched id.
                                    // Otherwise the regular student card opens.
                                    if (studentDTO.getExternalTeacher())
                                        StudentUtils.showExternalTeacherCard(mContext, studentDTO.getId());
                                    else
                                        StudentUtils.showStudentCard(mContext, contextLesson.getStudentId());
                                }
                            });

                return Disposables.empty();
            //Show student report
            case R.id.context_student_report:
                // The report helper returns its own Disposable, which is handed straight back to
                // the caller.
                if (contextLesson != null)
                    return StudentUtils.showStudentCardReport(mContext, contextLesson.getStudentId());

                return Disposables.empty();
            // Handled so it does not fall through to the null default, but it starts nothing.
            case R.id.context_student_reciept:
                return Disposables.empty();
            //Show receipt screen
            case R.id.context_reciept:
                if (contextLesson != null)
                    BookkeepingUtils.showReceiptScreen(mContext, contextLesson.getStudentId());

                return Disposables.empty();
            case R.id.context_invoice:
                // The invoice screen gets the lesson's type and amount along with the student.
                if (contextLesson != null)
                    BookkeepingUtils.showInvoiceScreen(mContext, contextLesson.getStudentId(), contextLesson.getLessonTypeId(), contextLesson.getLessonAmount());

                return Disposables.empty();
            //Show student account
            case R.id.context_student_account:
                if (contextLesson != null)
                    StudentUtils.showStudentAccount(mContext, contextLesson.getStudentId());

                return Disposables.empty();
            //SMS submenu opened
            case R.id.context_student_sms:
                // Selecting the submenu parent only retitles it to the choose-message prompt. The
                // actual SMS is sent from the SMS_ITEM_ID case.
                item.setTitle(R.string.messagesChooseMessage);
                return Disposables.empty();
            //Show lesson detail
            case R.id.context_lesson_card:
                if (contextLesson != null)
                    LessonUtils.showLessonCard(mContext, contextLesson, true, 0);

                return Disposables.empty();
            //Open waiting list
            case R.id.context_waitlist:
                // This case expects a non-null contextDate, sent as epoch milliseconds. A null car
                // or teacher is sent as -1.
                Intent intent = new Intent(mContext, WaitingListActivity.class);
                intent.putExtra("contextDate", contextDate.getTime());
                intent.putExtra("contextCar", contextCar == null ? -1 : contextCar);
                intent.putExtra("contextTeacher", contextTeacher == null ? -1 : contextTeacher);

                mContext.startActivityForResult(intent, REQ_CODE_WAITLIST);
                return Disposables.empty();
            //Triggered from SMS Messages submenu
            case SMS_ITEM_ID:
                if (contextLesson != null)
                {
                    return mStudentsRESTClient.getStudent(contextLesson.getStudentId(), false)
                            .subscribeWith(new CallbackWrapper<StudentDTO>(mContext)
                            {
                                @Override
                                protected void onSuccess(StudentDTO studentDTO)
                                {
                                    // The phone falls back from cell to home to empty. A student
                                    // with no cell but a home number gets the home number.
                                    String phone = studentDTO.getCellNum() != null
                                            ? studentDTO.getCellNum() :
                                            studentDTO.getPhoneNum() != null
                                                    ? studentDTO.getPhoneNum()
                                                    : "";
                                    // The empty-message item is recognised by comparing its title
                                    // with the same string resource, and it gives an empty body.
                                    // Any other title is the template text itself.
                                    String body = item.toString().equals(mContext.getString(R.string.messagesEmptyMessage))
                                            ? ""
                                            : item.toString();
                                    String email = studentDTO.getEmail() == null
                                            ? ""
                                            : studentDTO.getEmail();

                                    Message message = new Message(body, phone, email);
                                    StudentUtils.sendSMS(mContext, message);
                                }
                            });
                }

                return Disposables.empty();
            // Unlike Disposables.empty(), null tells the caller that this item id was not handled
            // here.
            default:
                return null;
        }
    }

    /**
     * Prompts to record kilometres after a lesson is verified. This happens only when the lesson
     * has a car, the remind_kilometers setting is on (it defaults to true), and no reading exists
     * for that car on the lesson date.
     */
    private void verifyKilometersUpdateAsync(LessonDTO contextLesson)
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean remindKilometers = sharedPreferences.getBoolean("remind_kilometers", true);

        if (contextLesson.getCarId() != null && remindKilometers)
        {
            // Queries readings from the lesson date to that same date. Results that arrive once
            // the activity is finishing or destroyed are dropped, so no dialog goes to a dead
            // window, and take(1) ends the stream after the first list.
            Disposable disposable = nCarsRESTClient.getKilometersList(contextLesson.getCarId(), contextLesson.getLessonDate(), contextLesson.getLessonDate())
                    .filter(listResult -> !mContext.isFinishing() && !mContext.isDestroyed())
                    .take(1)
                    .subscribeWith(new CallbackWrapper<List<KilometerDTO>>(mContext)
                    {
                        @Override
                        protected void onSuccess(List<KilometerDTO> result)
                        {
                            // Only an empty list prompts. The positive button opens the kilometres
                            // screen for this car, and the other button just closes the question.
                            if (result.isEmpty())
                                DialogHelper.ShowCustomButtonQuestion(mContext, (dialog, button) ->
                                {
                                    if (button == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        Intent intent = new Intent(mContext, kilometersScreen.class);
                                        intent.putExtra("car", contextLesson.getCarId());

                                        mContext.startActivity(intent);
                                    }
                                }, mContext.getString(R.string.kilometersUpdateTitle), mContext.getString(R.string.kmUpdateQuestionText), mContext.getString(R.string.splashUpdateKM), mContext.getString(R.string.splashMoveOn));
                        }
                    });
        }
    }

    /**
     * Completes the lesson on the server, then creates the invoice for the student.
     * completeCallback is handed to the invoice step and runs only from there.
     */
    private Disposable completeLesson(LessonDTO lesson, StudentDTO student, AgendaHelper.Callback completeCallback)
    {
        return mLessonsRESTClient.completeLesson(lesson.getId())
                .subscribeWith(new SingleCallbackWrapper<Void>(mContext)
                {
                    @Override
                    protected void onData(Void data)
                    {
                        AgendaHelper.createInvoiceForLesson(mContext, student, completeCallback);
                    }
                });
    }

    /**
     * The phone comes from cell, then home, then empty, and a null email or body becomes empty. As
     * a result Message never receives a null value from here.
     */
    private void sendSMS(StudentDTO student, String body)
    {
        String phone = student.getCellNum() != null ? student.getCellNum() : student.getPhoneNum() != null ? student.getPhoneNum() : "";
        String email = student.getEmail() == null ? "" : student.getEmail();
        body = body == null ? "" : body;

        StudentUtils.sendSMS(mContext, new Message(body, phone, email));
    }

    /**
     * Free-text pickup place. A null answer ends with an empty success response, so the outer
     * chain still reaches refreshData.
     */
    private Single<Result<LessonResponseDTO>> showManualPickupPlacePrompt(LessonDTO lesson)
    {
        return DialogHelper.showTextPromptAsync(mContext, mContext.getString(R.string.scheduleContextEditPickup), null)
                .flatMap(place ->
                {
                    if (place == null)
                        return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                    else
                    {
                        lesson.setPickupPlace(place);
                        return mLessonsRESTClient.editLesson(lesson, null, null);
                    }
                });
    }

    /**
     * Builds an unsaved lesson and opens the lesson card for it. A null start date means now. The
     * two booleans tell the card whether a car and a teacher were preset.
     */
    private void showCreateLesson(Date startDate, Integer teacherId, Integer carId, float length, int lessonType, Integer studentId)
    {
        LessonDTO lesson = new LessonDTO();
        lesson.setLessonDate(startDate == null ? Calendar.getInstance().getTime() : startDate);
        lesson.setCarId(carId);
        // Inside exams default to the current user's teacher
        if (teacherId == null && mUser.getTeacherId() != null && lessonType == 6)
            teacherId = mUser.getTeacherId();
        lesson.setTeacherId(teacherId);
        lesson.setStudentId(studentId);

        // length and lessonType pass through unchanged: 1, 1.5f or 2, with the type chosen by the
        // menu case.
        LessonUtils.showLessonCard(mContext, lesson, true, 0, carId != null, teacherId != null, length, lessonType);
    }

    /**
     * Into an empty slot, this copies or moves the clipboard lesson. Onto another lesson, it swaps
     * the two. Anything else, including the None mode, returns Disposables.empty().
     */
    private Disposable pasteLesson(LessonDTO contextLesson, Date contextDate, Integer contextCar)
    {
        if (mClipboardLesson != null && mAction != CopyPasteAction.None)
            if (contextLesson == null)
            {
                // A copy is built from the clipboard lesson, the centre configuration and the slot
                // date. calculate prices it as a length change that keeps the original amount, and
                // the calculated body is then created. The clipboard is left as it is, so the same
                // lesson can be pasted again.
                if (mAction == CopyPasteAction.Copy)
                {
                    //copy lesson (create a copy of the original)
                    LessonDTO newLesson = LessonHelper.copyLesson(mClipboardLesson, mConfig, contextDate);

                    return mLessonsRESTClient.calculate(newLesson, AdiLessonsRESTClient.ChangeType.LESSON_LENGTH, true, true, null, mClipboardLesson.getLessonAmount())
                            .flatMap(calcLesson -> mLessonsRESTClient.createLesson(calcLesson.response().body(), 1, null, null))
                            .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                            {
                                @Override
                                protected void onData(LessonResponseDTO data)
                                {
                                    refreshData();
                                }
                            });

                }
                else if (mAction == CopyPasteAction.Cut)
                {
                    //update old lesson with new date
                    mClipboardLesson.setLessonDate(contextDate);
                    // A cut changes the original lesson's date, and its car only when the slot has
                    // one. On success the clipboard lesson is cleared, so it cannot be moved
                    // twice.
                    if (contextCar != null)
                        mClipboardLesson.setCarId(contextCar);

                    return mLessonsRESTClient.editLesson(mClipboardLesson, null, null).subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                    {
                        @Override
                        protected void onData(LessonResponseDTO data)
                        {
                            //Reset clipboard
                            mClipboardLesson = null;

                            refreshData();
                        }
                    });
                }
            }
            //Pasting when clicking an existing lesson - swap student lesson
            else if (mClipboardLesson.getId() != null && contextLesson.getId() != null)
            {
                // Both lessons must already have server ids. On success the server swaps them and
                // the clipboard lesson is cleared.
                return mLessonsRESTClient.swapLessons(mClipboardLesson.getId(), contextLesson.getId())
                        .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                        {
                            @Override
                            protected void onData(LessonResponseDTO data)
                            {
                                refreshData();
                                //Reset clipboard
                                mClipboardLesson = null;
                            }
                        });
            }

        return Disposables.empty();
    }

    /**
     * An event paste works only into an empty slot. Pasting onto an existing event, or in the None
     * mode, returns Disposables.empty().
     */
    private Disposable pasteEvent(EventDTO contextEvent, Date contextDate)
    {
        if (contextEvent == null)
        {
            //If pasting an event calculate time distance
            long dist = mClipboardEvent.getEventEnd().getTime() - mClipboardEvent.getEventStart().getTime();
            // dist keeps the original duration, so a 09:00 to 10:30 event pasted at 14:00 ends at
            // 15:30.
            if (mAction == CopyPasteAction.Copy)
            {
                //copy event (create a copy of the original)
                EventDTO newEvent = new EventDTO();
                // Every field shown is copied except the id, which is cleared so the server
                // creates a new event. The repeat settings and the repeating-event id carry over.
                newEvent.setCarId(mClipboardEvent.getCarId());
                newEvent.setEventName(mClipboardEvent.getEventName());
                newEvent.setEventNotes(mClipboardEvent.getEventNotes());
                newEvent.setEventStart(contextDate);
                newEvent.setEventEnd(new Date(contextDate.getTime() + dist));
                newEvent.setIsAllDay(mClipboardEvent.getIsAllDay());
                newEvent.setRepeatType(mClipboardEvent.getRepeatType());
                newEvent.setRepeatingEventId(mClipboardEvent.getRepeatingEventId());
                newEvent.setTeacherId(mClipboardEvent.getTeacherId());
                newEvent.setId(null);

                // A successful event copy clears the event clipboard, so a copied event pastes
                // only once; a copied lesson stays on its clipboard. Errors only show a toast.
                return mEventsClient.createEvent(newEvent)
                        .subscribe((result, t) ->
                        {
                            if (t != null)
                                DialogHelper.ShowToast(mContext, t.getMessage());
                            else
                            {
                                refreshData();

                                //Reset clipboard
                                mClipboardEvent = null;
                            }
                        });
            }
            else if (mAction == CopyPasteAction.Cut)
            {
                //update old event with a new date
                mClipboardEvent.setEventStart(contextDate);
                // A cut edits the stored event object in place, with the new start and the
                // original duration. The false argument is passed straight to editEvent.
                mClipboardEvent.setEventEnd(new Date(contextDate.getTime() + dist));
                return mEventsClient.editEvent(mClipboardEvent, false).subscribeWith(new SingleCallbackWrapper<Void>(mContext)
                {
                    @Override
                    protected void onData(Void data)
                    {
                        refreshData();
                        //Reset clipboard
                        mClipboardEvent = null;
                    }
                });
            }
        }
        return Disposables.empty();
    }

    /**
     * Shows the cancel dialog inside a Single, so the chain waits for a button press. It emits a
     * reason plus whether the lesson is still charged.
     */
    private Disposable cancelLesson(LessonDTO contextLesson)
    {
        return Single.<Pair<String, Boolean>>create(emitter ->
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.adi_dialog_theme);

                    CancelLessonDialogBinding dialogView = CancelLessonDialogBinding.inflate(LayoutInflater.from(mContext), null, false);
                    // The free-text reason box is shown only while the Other radio button is
                    // checked.
                    dialogView.rbCanceledOther.setOnCheckedChangeListener((buttonView, isChecked) -> dialogView.etCancelReason.setVisibility(isChecked ? View.VISIBLE : View.GONE));

                    // The dialog's cancel button emits a null reason, which the flatMap below
                    // turns into an empty success without calling the server.
                    builder.setTitle(R.string.scheduleContextCancelLesson)
                            .setIcon(R.drawable.lesson_note)
                            .setView(dialogView.getRoot())
                            .setNegativeButton(R.string.action_cancel, (dialog, which) -> emitter.onSuccess(new Pair<>(null, false)))
                            .setPositiveButton(R.string.cancelLesson, (dialog, which) ->
                            {
                                String reason;
                                // With Other checked, the typed text is the reason; otherwise it
                                // is the checked radio button's label. The with-fee radio sets
                                // payForLesson.
                                if (dialogView.rgCancelReason.getCheckedRadioButtonId() == dialogView.rbCanceledOther.getId())
                                    reason = dialogView.etCancelReason.getText().toString();
                                else
                                    reason = ((RadioButton) dialogView.rgCancelReason.findViewById(dialogView.rgCancelReason.getCheckedRadioButtonId())).getText().toString();

                                boolean payForLesson = dialogView.rbCancelWithFee.isChecked();

                                emitter.onSuccess(new Pair<>(reason, payForLesson));
                            })
                            .create()
                            .show();
                })
                .flatMap(reason ->
                {
                    // Only a non-null reason reaches the server. The empty success on the other
                    // branch still triggers refreshData.
                    if (reason.first != null)
                    {
                        return mLessonsRESTClient.cancelLesson(contextLesson.getId(), reason.first, reason.second);
                    }
                    else
                        return Single.just(Result.response(Response.success(new LessonResponseDTO())));
                }).subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext)
                {
                    @Override
                    protected void onData(LessonResponseDTO data)
                    {
                        refreshData();
                    }
                });
    }

    /**
     * Removes the event, or its whole series when removeSeries is true, and then reloads.
     */
    private Disposable cancelEvent(EventDTO removedEvent, boolean removeSeries)
    {
        return mEventsClient.removeEvent(removedEvent, removeSeries).subscribeWith(new SingleCallbackWrapper<Void>(mContext)
        {
            @Override
            protected void onData(Void data)
            {
                refreshData();
            }
        });
    }
}
