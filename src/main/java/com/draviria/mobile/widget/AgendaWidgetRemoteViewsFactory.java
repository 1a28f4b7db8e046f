/*
 * Supplies the rows of the agenda widget list. onDataSetChanged fetches today's lessons for the
 * logged-in user's teacher with a blocking call and replaces mLessons. getCount, getViewAt and
 * getItemId then read that list. Each getViewAt also blocks on fetching the lesson's full student
 * record, which supplies the fallback address and the finance figures. Network failures give an
 * empty list or a null student rather than an exception.
 */
package com.draviria.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentFinanceInfoDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.services.LessonsService;
import com.draviria.mobile.http.rx.services.StudentsService;
import com.draviria.mobile.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.adapter.rxjava2.Result;

class AgendaWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context mContext;
    /**
     * Replaced as a whole on every refresh; it can become null when a response has no body, so
     * each reader checks for null.
     */
    private List<LessonDTO> mLessons;
    private final LessonsService mLessonsDAO;
    private final StudentsService mStudentsDAO;

    public AgendaWidgetRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mLessons = new ArrayList<>();
        // Both services come from the session's Retrofit instance and are created once for the
        // factory's lifetime.
        mLessonsDAO = UserSession.Companion.getInstance(context).getRetrofit().create(LessonsService.class);
        mStudentsDAO = UserSession.Companion.getInstance(context).getRetrofit().create(StudentsService.class);
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public int getCount() {
        if (mLessons == null) return 0;
        return mLessons.size();
    }

    public RemoteViews getViewAt(int position) {
        // The list can be replaced between the host's count and row calls, so out-of-range
        // positions get no view.
        if (position == AdapterView.INVALID_POSITION || mLessons == null || mLessons.size() <= position) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

        LessonDTO lesson = mLessons.get(position);

        // One blocking network call per row; the result is null when the call fails.
        StudentDTO fullStudent = getFullStudent(lesson.getStudentId());

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.agenda_widget_list_item);
        rv.setTextViewText(R.id.agendaWidgetItemLabel, lesson.getStudentName());
        rv.setTextViewText(R.id.agendaWidgetEventTime, sdf.format(lesson.getLessonDate()));
        rv.setTextViewText(R.id.agendaWidgetEventLength, lesson.getLessonLength() + " " + mContext.getString(R.string.minutes));
        rv.setTextViewText(R.id.agendaWidgetItemNotes, lesson.getNotes());
        rv.setTextViewText(R.id.agendaWidgetItemLocation, lesson.getPickupPlace());

        // An empty string counts as absent, so the row hides the section instead of showing a
        // blank line.
        boolean pickupPlaceVisible = lesson.getPickupPlace() != null && !lesson.getPickupPlace().isEmpty();
        boolean notesVisible = lesson.getNotes() != null && !lesson.getNotes().isEmpty();

        rv.setViewVisibility(R.id.llAgendaItemPickupPlace, pickupPlaceVisible ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.llAgendaItemNotes, notesVisible ? View.VISIBLE : View.GONE);

        // INVISIBLE keeps the mark's space, so completed and open rows stay aligned.
        rv.setViewVisibility(R.id.agendaWidgetItemDone, lesson.getComplete() ? View.VISIBLE: View.INVISIBLE);
        try {
            final Intent fillInIntent = new Intent();
            // These extras are merged into the provider's template intent, which opens
            // studentCardScreen.
            fillInIntent.putExtra(AdiAgendaAppWidgetProvider.EXTRA_STUDENT, lesson.getStudentId());
            fillInIntent.putExtra(AdiAgendaAppWidgetProvider.EXTRA_EDIT, true);
            fillInIntent.putExtra(AdiAgendaAppWidgetProvider.EXTRA_TAB, 2);
            rv.setOnClickFillInIntent(R.id.widgetItemContainer, fillInIntent);

            // When the lesson has no pickup place, the student's address is shown in the same
            // slot.
            if (!pickupPlaceVisible && fullStudent != null && fullStudent.getAddress() != null) {
                rv.setViewVisibility(R.id.llAgendaItemPickupPlace, View.VISIBLE);
                rv.setTextViewText(R.id.agendaWidgetItemLocation, fullStudent.getAddress());
            }

            if (lesson.getCarId() != null) rv.setTextViewText(R.id.agendaWidgetItemCar, lesson.getCarName());
        } catch (Exception e) {
            // If building the fill-in intent fails, the row falls back to an intent that carries
            // only the lesson id.
            Log.e("AgendaWidget", "Error loading full lesson", e);
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra(AdiAgendaAppWidgetProvider.EXTRA_ID, lesson.getId());
            rv.setOnClickFillInIntent(R.id.widgetItemContainer, fillInIntent);
        }

        if (fullStudent != null && fullStudent.getFinanceInfo() != null) {
            StudentFinanceInfoDTO financeInfo = fullStudent.getFinanceInfo();
            // Both values use one decimal place. For example, a balance of -12.5 shows "-12.5" in
            // the invalid colour, while exactly 0 counts as non-negative and shows green.
            rv.setTextViewText(R.id.agendaWidgetLessons, String.format(Locale.getDefault(), "%.1f", financeInfo.getTotalLessons()));
            rv.setTextViewText(R.id.agendaWidgetBalance, String.format(Locale.getDefault(), "%.1f", financeInfo.getTotalBalance()));

            if (financeInfo.getTotalBalance() >= 0) {
                rv.setTextColor(R.id.agendaWidgetBalance, mContext.getResources().getColor(R.color.colorGeneralSignGreen));
            } else {
                rv.setTextColor(R.id.agendaWidgetBalance, mContext.getResources().getColor(R.color.invalid_color));
            }
        }

        // Colour the event strip by lesson type id
        switch (lesson.getLessonTypeId()) {
            case 1:
                rv.setInt(R.id.llEventType, "setBackgroundColor", mContext.getResources().getColor(R.color.colorScheduleLesson));
                break;
            case 2:
                rv.setInt(R.id.llEventType, "setBackgroundColor", mContext.getResources().getColor(R.color.colorScheduleTest));
                break;
            // Ids 3, 6 and 46 share one colour, and every id not listed falls to the default
            // colour.
            case 3:
            case 6:
            case 46:
                rv.setInt(R.id.llEventType, "setBackgroundColor", mContext.getResources().getColor(R.color.colorScheduleInTest));
                break;
            default:
                rv.setInt(R.id.llEventType, "setBackgroundColor", mContext.getResources().getColor(R.color.colorScheduleOther));
        }

        return rv;
    }

    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Every row uses the single agenda_widget_list_item layout.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The lesson id serves as the stable id that hasStableIds promises. A position outside the
     * list falls back to the position itself.
     */
    public long getItemId(int position) {
        if (mLessons == null) return position;
        if (position < mLessons.size())
            return mLessons.get(position).getId().intValue();
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    public void onDataSetChanged() {
        // Runs the fetch under the app's own identity instead of the calling host's. The finally
        // block restores it, even on the early return.
        final long identityToken = Binder.clearCallingIdentity();

        try {
            UserDTO user = UserSession.Companion.getInstance(mContext).getUser();
            if (user == null) {
                Log.i("AgendaWidget", "No user is logged in. Cannot update widget");
                return;
            }

            // This only logs; the fetch below still runs with a null teacher id.
            if (user.getTeacherId() == null) {
                Log.i("AgendaWidget", "Default user teacher is not set. Can not update widget!");
            }

            Log.i("AgendaWidget", "User is logged in. Updating daily schedule...");

            mLessons = getLessons(user);

            if (mLessons != null) {
                Log.i("AgendaWidget", "Successfully retrieved " + mLessons.size() + " Lesson for current teacher!");
            }
        } catch (Exception e) {
            Log.e("AgendaWidget", "Failed to retrieve Lessons", e);
            e.printStackTrace();
            // On failure the list is emptied, so the widget shows no rows rather than stale ones.
            mLessons = new ArrayList<>();
        } finally {
            Binder.restoreCallingIdentity(identityToken);
        }
    }

    private List<LessonDTO> getLessons(UserDTO user) {
        try {
            // Passing today as both bounds limits the query to one day. blockingFirst waits on
            // this thread, which the host allows for work done inside onDataSetChanged.
            Result<List<LessonDTO>> result = mLessonsDAO.getLessons(
                    Utils.DateToRest(new Date()),
                    Utils.DateToRest(new Date()),
                    user.getTeacherId(), null).blockingFirst();

            // For an unsuccessful HTTP response the body is null, which leaves mLessons null. A
            // missing response throws instead and gives an empty list.
            return result.response().body();
        } catch (Exception e) {
            Log.w("AgendaWidget", "Connect exception. Trying to retrieve from local cache...");
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same blocking pattern as getLessons, and any failure returns null, so callers must
     * check before using the student.
     */
    private StudentDTO getFullStudent(Integer studentId) {
        try {
            Result<StudentDTO> result = mStudentsDAO.getStudent(studentId, true).blockingFirst();
            return result.response().body();
        } catch (Exception e) {
            Log.w("AgendaWidget", "Failed to retrive student from server");
            return null;
        }
    }
}
