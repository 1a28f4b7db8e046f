/*
 * Creates or edits a calendar event: it receives an EventDTO through the intent, fills the form
 * from it and writes the form back into the same object on save. Teachers and cars load
 * asynchronously into spinners, each followed by an extra "none" entry at the end that stays
 * selected unless the event's id is found in the list. Start and end dates are kept as Date
 * objects in the text fields' tags, set by a date-then-time picker and saved across recreation by
 * hand. Saving creates the event when it has no id, or edits it otherwise, passing whether all
 * occurrences should change.
 */
package com.draviria.mobile.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.EventRepeatType;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiEventsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.view_sets.EventViewSet;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventScreen extends AppCompatActivity 
{
    private EventDTO mCurrentEvent;

    private EventViewSet mVS;

    /**
     * Sent with edits to say whether the change applies to every occurrence of a repeating event;
     * toggled from the menu and kept across recreation.
     */
    private boolean mEditAllOccurences;
    private AdiCarsRESTClient mCarsService;
    private AdiTeachersRESTClient mTeachersService;
    private AdiEventsRESTClient mEventsService;
    private List<TeacherDTO> mTeacherList;
    private List<CarDTO> mCarList;


    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCarsService = new AdiCarsRESTClient(this);
        mTeachersService = new AdiTeachersRESTClient(this);
        mEventsService = new AdiEventsRESTClient(this);
        setContentView(R.layout.event_dialog);
        ActionBarHelper.setupActionBar(this);

        mVS = new EventViewSet(this);
        mVS.setMandatoryView(mVS.etEventName);
        mVS.setMandatoryView(mVS.etEventStartDate);
        mVS.setMandatoryView(mVS.etEventEndDate);
        mVS.setMandatoryView(mVS.etEventRepeats);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("eventId"))
        {
            // The extra carries the whole serialized EventDTO.
            mCurrentEvent = (EventDTO) bundle.getSerializable("eventId");
        } else mCurrentEvent = new EventDTO();

        if (mCurrentEvent != null && mCurrentEvent.getId() != null)
        {
            // An event that already exists cannot change its repeat count or repeat type.
            mVS.etEventRepeats.setEnabled(false);
            mVS.sEventRepeatType.setEnabled(false);
        }
        this.getTeachersList();
        this.getCarsList();
        this.populateFields(mCurrentEvent);
    }


    @Override
    protected void onDestroy()
    {
        // Drops any pending requests so their callbacks do not reach views of a destroyed
        // activity.
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.event_card_menu, menu);
        // A new event has no occurrences yet, so the "edit all" item is only shown for an existing
        // event, with its checkbox icon reflecting the current flag.
        if (mCurrentEvent == null || mCurrentEvent.getId() == null)
        {
            menu.removeItem(R.id.event_action_edit_all);
        } else
        {
            MenuItem item = menu.findItem(R.id.event_action_edit_all);
            item.setChecked(mEditAllOccurences);
            item.setIcon(mEditAllOccurences ? R.drawable.ic_check_box_white_24dp : R.drawable.ic_check_box_outline_blank_white_24dp);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_cancel:
                onCancelEvent();
                return true;
            case R.id.action_save:
                onSaveEvent();
                return true;
            case R.id.event_action_edit_all:
                mEditAllOccurences = !mEditAllOccurences;
                item.setChecked(mEditAllOccurences);
                item.setIcon(mEditAllOccurences ? R.drawable.ic_check_box_white_24dp : R.drawable.ic_check_box_outline_blank_white_24dp);
                return true;
            default:
                return false;
        }
    }

    private void getTeachersList()
    {
        mSubscriptions.add(mTeachersService.getTeachers(true).subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this)
        {
            @Override
            protected void onSuccess(List<TeacherDTO> data)
            {
                // Copies the server list so the "no teacher" entry can be appended without
                // changing the data passed in.
                mTeacherList = new ArrayList<TeacherDTO>(data);
                TeacherDTO td = new TeacherDTO();
                td.setTeacherName(getString(R.string.commonNoTeacher));
                mTeacherList.add(td);
                Utils.setSpinnerAdapter(mVS.sEventTeacher, mTeacherList);
                // The appended entry is selected first; the search below only scans the real
                // teachers (bound size minus one). With three teachers the list has four entries,
                // index 3 is the default, and a matching id at index 1 selects 1.
                mVS.sEventTeacher.setSelection(mVS.sEventTeacher.getCount() - 1);

                if (mCurrentEvent.getTeacherId() != null)
                {
                    for (int i = 0; i < mTeacherList.size() - 1; i++)
                    {
                        TeacherDTO item = mTeacherList.get(i);
                        if (item != null && mCurrentEvent.getTeacherId().equals(item.getId()))
                        {
                            mVS.sEventTeacher.setSelection(i);
                            break;
                        }
                    }
                }
            }

        }));
    }

    private void getCarsList()
    {
        mSubscriptions.add(mCarsService.getCars(true).subscribeWith(new CallbackWrapper<List<CarDTO>>(this)
        {
            @Override
            protected void onSuccess(List<CarDTO> data)
            {
                mCarList = new ArrayList<CarDTO>(data);
                // The placeholder car's id is never set, so saving with it selected writes that
                // unset id into the event.
                CarDTO cd = new CarDTO();
                cd.setCarName(getString(R.string.commonNoCar));
                mCarList.add(cd);

                Utils.setSpinnerAdapter(mVS.sEventCar, mCarList);
                mVS.sEventCar.setSelection(mVS.sEventCar.getCount() - 1);
                if (mCurrentEvent.getCarId() != null)
                {
                    for (int i = 0; i < mCarList.size() - 1; i++)
                    {
                        CarDTO item = mCarList.get(i);
                        // Compares from the list item's side, whereas the teacher search compares
                        // from the event's side.
                        if (item != null && item.getId().equals(mCurrentEvent.getCarId()))
                        {
                            mVS.sEventCar.setSelection(i);
                            break;
                        }
                    }
                }
            }

        }));
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        // Dates live in view tags, which the framework does not save, so they are stored here and
        // restored below.
        state.putBoolean("editAll",mEditAllOccurences);
        state.putSerializable("eventStart", (Date) mVS.etEventStartDate.getTag());
        state.putSerializable("eventEnd", (Date) mVS.etEventEndDate.getTag());
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // Runs after onCreate, so these values overwrite the tags populateFields set from the
        // original event; the menu is rebuilt so the checkbox matches the restored flag.
        mEditAllOccurences = state.getBoolean("editAll");
        mVS.etEventStartDate.setTag(state.getSerializable("eventStart"));
        mVS.etEventEndDate.setTag(state.getSerializable("eventEnd"));
        invalidateOptionsMenu();
    }

    public void onSaveEvent()
    {
        CarDTO car = (CarDTO) mVS.sEventCar.getSelectedItem();
        TeacherDTO teacher = (TeacherDTO) mVS.sEventTeacher.getSelectedItem();
        mCurrentEvent.setCarId(car == null ? null : car.getId());
        mCurrentEvent.setTeacherId(teacher == null ? null : teacher.getId());
        mCurrentEvent.setEventEnd((Date) mVS.etEventEndDate.getTag());
        mCurrentEvent.setEventName(mVS.etEventName.getText().toString());
        mCurrentEvent.setEventStart((Date) mVS.etEventStartDate.getTag());
        EventRepeatType[] eventRepeats = EventRepeatType.values();
        // The spinner position indexes EventRepeatType.values(), so the entries of
        // eventRepeatTypesArray must be in the same order as the enum.
        mCurrentEvent.setRepeatType(eventRepeats[mVS.sEventRepeatType.getSelectedItemPosition()]);
        Integer reps = ParseHelper.ParseInt(mVS.etEventRepeats.getText().toString());
        // An empty or non-numeric repeat count is stored as 0.
        mCurrentEvent.setRepeats(reps == null ? 0 : reps);
        // Fields are copied into the event before validation, so a failed check leaves the edited
        // values in mCurrentEvent for the next attempt.
        if (mVS.checkMandatoryViews())
        {
            saveExecute(mCurrentEvent);
        }
    }

    public void onCancelEvent()
    {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    private void populateFields(EventDTO currentEvent)
    {
        mVS.etEventEndDate.setTag(currentEvent.getEventEnd());
        mVS.etEventEndDate.setText(Utils.DateToDisplay(currentEvent.getEventEnd(), 7));
        mVS.etEventStartDate.setTag(currentEvent.getEventStart());
        mVS.etEventStartDate.setText(Utils.DateToDisplay(currentEvent.getEventStart(), 7));
        // One listener serves both date fields: it starts from the field's stored date, or from
        // now with seconds and milliseconds zeroed, asks for a date and then a time, and only
        // writes the tag and text once the time is picked.
        View.OnClickListener listener = v ->
        {
            EditText et = (EditText) v;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (et.getTag() != null)
            {
                Date dt = (Date) et.getTag();
                cal.setTime(dt);
            }

            DialogHelper.ShowDatePicker(EventScreen.this, calendar ->
            {
                cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                cal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                DialogHelper.ShowTimePicker(EventScreen.this, calendar1 ->
                {
                    cal.set(Calendar.HOUR_OF_DAY, calendar1.get(Calendar.HOUR_OF_DAY));
                    cal.set(Calendar.MINUTE, calendar1.get(Calendar.MINUTE));
                    et.setTag(cal.getTime());
                    et.setText(Utils.DateToDisplay(cal.getTime(), 7));
                }, cal.getTime());
            }, cal.getTime());
        };

        mVS.etEventEndDate.setOnClickListener(listener);
        mVS.etEventStartDate.setOnClickListener(listener);
        mVS.etEventName.setText(currentEvent.getEventName());
        mVS.etEventRepeats.setText("" + currentEvent.getRepeats());

        final String[] eventRepeatNames = getResources().getStringArray(R.array.eventRepeatTypesArray);
        Utils.setSpinnerAdapter(mVS.sEventRepeatType, eventRepeatNames);
        List<EventRepeatType> types = Arrays.asList(EventRepeatType.values());
        // Selects the event's repeat type by its position in the enum, the same order used when
        // saving.
        mVS.sEventRepeatType.setSelection(types.indexOf(currentEvent.getRepeatType()));
    }

    private void saveExecute(EventDTO ev)
    {
        if (ev.getId() == null)
        {
            // A new event is created with a plain two-argument subscriber: on success the caller
            // gets RESULT_OK and the screen closes, otherwise the error message is shown in a
            // dialog.
            mSubscriptions.add(mEventsService.createEvent(ev).subscribe((code, error) ->
            {
                if (error == null)
                {
                    EventScreen.this.setResult(RESULT_OK);
                    EventScreen.this.finish();
                    DialogHelper.ShowToast(this, R.string.eventSaved);
                }
                else DialogHelper.ShowInfo(this, getString(R.string.generalErrorTitle), error.getMessage());
            }));
        }
        else
        {
            // An existing event is edited with the "edit all" flag; the wrapper's onData runs only
            // on success.
            mSubscriptions.add(mEventsService.editEvent(ev,mEditAllOccurences).subscribeWith(new SingleCallbackWrapper<Void>(this)
            {
                @Override
                protected void onData(Void data)
                {
                    EventScreen.this.setResult(RESULT_OK);
                    EventScreen.this.finish();
                    DialogHelper.ShowToast(EventScreen.this, R.string.eventSaved);
                }
            }));
        }
    }

}
