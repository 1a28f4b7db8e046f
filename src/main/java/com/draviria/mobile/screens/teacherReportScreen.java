/*
 * Shows one teacher's lessons for a single month, taken from the launching intent's "teacher"
 * extra, with totals and, for a teacher with a supplier id, a profit total, start balance, running
 * balance and a pay button. The month lives in mCurrentMonth and is changed by the date picker,
 * left/right flings and the Now button; each change reloads lessons through getLessonsList. Each
 * lessons answer refills the list the adapter was built with, then setSubTitle recomputes the
 * totals and, for salaried teachers, asks getBalance for the start balance. Every request goes
 * into mSubscriptions, which onDestroy clears.
 */
package com.draviria.mobile.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.AppFrameWork.AbstractListAdapter;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.TeacherBalanceDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.data_transporters.TeacherReportToExpenditureData;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.row_view_sets.TeacherReportRowViewSet;
import com.draviria.mobile.view_sets.TeacherReportViewSet;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class teacherReportScreen extends AppCompatActivity {

    /**
     * Read from the intent extras in setListenersAndAdapters; a non-null supplier id switches the
     * screen, rows and totals into salaried mode.
     */
    private TeacherDTO mCurrentTeacher;
    private AdiLessonsRESTClient mLessonsClient;
    private ArrayList<LessonDTO> mLessonsList;
    private LessonsListAdapter mListAdapter;
    /**
     * Always the first day of the shown month; requests use it as their start date and as the key
     * for dropping stale answers.
     */
    private Date mCurrentMonth;
    private TeacherReportViewSet mVS;
    private AdiTeachersRESTClient mTeachersClient;
    /**
     * Start balance plus the month's profit, set only when a balance answer arrives; it stays 0
     * until then and is what the pay button passes on.
     */
    private float mTotalBalance;
    /**
     * Latest profit total, kept in a field so a balance answer uses the newest value.
     */
    private float mTeacherProfit;
    private AdiReportsRESTClient mReportsService;

    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The REST clients are created first because setListenersAndAdapters and getLessonsList
        // call them.
        mLessonsClient = new AdiLessonsRESTClient(this);
        mTeachersClient = new AdiTeachersRESTClient(this);
        mReportsService = new AdiReportsRESTClient(this);

        setContentView(R.layout.teacher_report);
        super.onCreate(savedInstanceState);

        mVS = new TeacherReportViewSet(this);
        ActionBarHelper.setupActionBar(this);

        // Must run before setSubTitle and getLessonsList, since it sets mCurrentTeacher,
        // mCurrentMonth and mLessonsList, which both read; the first setSubTitle sums an empty
        // list, so totals start at zero.
        setListenersAndAdapters();

        setSubTitle();
        getLessonsList();

        // Shows tvEmptylist whenever the adapter has no rows, e.g. a month with no lessons.
        mVS.lvLessons.setEmptyView(mVS.tvEmptylist);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Always call the superclass so it can save the view hierarchy state
    }

    private void setListenersAndAdapters() {

        // Strips the time and sets the day to 1: a launch on the 17th at 14:30 gives the 1st of
        // that month at midnight.
        mCurrentMonth = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        mCurrentMonth.setDate(1);

        mLessonsList = new ArrayList<>();

        // The launching intent must carry a Serializable TeacherDTO under "teacher"; without
        // extras this line throws.
        mCurrentTeacher = (TeacherDTO) getIntent().getExtras().getSerializable("teacher");

        mListAdapter = new LessonsListAdapter(this);
        ListView lvLessons = (ListView) findViewById(android.R.id.list);
        lvLessons.setAdapter(mListAdapter);

        mVS.tvSubtitleDate.setOnClickListener(v -> {

            DialogHelper.ShowDatePicker(this, new OnDateTimeSelected() {
                @Override
                public void onDate(Calendar date) {
                    // Moves the picked date to day 1 so the new month, like every other value of
                    // mCurrentMonth, points at the first day.
                    date.set(Calendar.DAY_OF_MONTH, 1);
                    // Picking a day in the month already shown changes nothing and sends no
                    // request.
                    if (!Utils.isSameDate(mCurrentMonth, date.getTime())) {
                        mCurrentMonth = date.getTime();
                        getLessonsList();
                        handleNowButton();
                    }
                }
            }, mCurrentMonth);
        });

        mVS.lvLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Toggles the row's extra details
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int which, long id) {
                TeacherReportRowViewSet rowVS =
                        (TeacherReportRowViewSet) itemView.getTag();

                // Rows without a TeacherReportRowViewSet tag are ignored.
                if (rowVS != null)
                    if (rowVS.tlMore.getVisibility() == View.GONE)
                        rowVS.tlMore.setVisibility(View.VISIBLE);
                    else
                        rowVS.tlMore.setVisibility(View.GONE);
            }
        });

        // Long presses open the menu built in onCreateContextMenu; its position indexes
        // mLessonsList, the same list the adapter shows.
        registerForContextMenu(mVS.lvLessons);



        // Salaried mode is chosen by a non-null supplier id, the same test setSubTitle and the row
        // adapter use.
        if (mCurrentTeacher.getSupplierId() != null) {
            mVS.switchToSalariedMode();
            mVS.btnPayTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(teacherReportScreen.this, expendituresScreen.class);

                    // Passes today's date, the supplier id and the current total balance; if the
                    // balance answer has not come back, the amount is 0.
                    TeacherReportToExpenditureData data = new TeacherReportToExpenditureData(new Date(), mCurrentTeacher.getSupplierId(), mTotalBalance);
                    intent.putExtra("teacher_data", data);

                    // Any RESULT_OK from the expenditures screen reloads the lessons in
                    // onActivityResult, which ignores the request code.
                    teacherReportScreen.this.startActivityForResult(intent, 0);
                }
            });

        }

        Utils.addFlingListener(new onFlingAdapter() {
            @Override
            public void onRightFling() {
                // A right fling moves forward one month, a left fling back one; onPostGesture then
                // loads the new month.
                mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, 1);
            }

            @Override
            public void onLeftFling() {
                mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, -1);
            }

            @Override
            public void onPostGesture() {
                getLessonsList();
                handleNowButton();
            }
        }, mVS.lvLessons, mVS.tvEmptylist);

        mVS.btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back to the current month whatever month is shown.
                mCurrentMonth = Utils.getThisMonth();
                getLessonsList();
                handleNowButton();
            }
        });
    }

    public void handleNowButton() {
        // The Now button is shown only while a month other than the current one is displayed.
        if (!Utils.isThisMonth(mCurrentMonth)) {
            mVS.btnNow.setVisibility(View.VISIBLE);
        } else {
            mVS.btnNow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks do not run against a destroyed activity.
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );

        if (resultCode == RESULT_OK){
            getLessonsList();
        }
    }

    private void setSubTitle() {

        mVS.tvSubtitleName.setText(getString(R.string.teacherReportForTeacher) + " " + mCurrentTeacher.getTeacherName());
        // The date line shows mCurrentMonth, so it follows every month change once the lessons
        // answer arrives.
        mVS.tvSubtitleDate.setText(getString(R.string.teacherReportForMonth) + " " + Utils.DateToDisplay(mCurrentMonth, 5));

        float totalLessons = 0;
        float totalTeacherProfit = 0;
        long totalPrice = 0;

        // Sums price, profit (salaried only) and lesson count over the loaded lessons.
        for (LessonDTO lesson : mLessonsList) {
            totalPrice += lesson.getPrice();
            if (mCurrentTeacher.getSupplierId() != null)
                totalTeacherProfit += lesson.getTeacherProfit();

            // A lesson without an amount counts as one: amounts 1.5, null and 2 give 4.5.
            totalLessons += ((lesson.getLessonAmount() != null) ? lesson.getLessonAmount().floatValue() : 1.0F);
        }

        if (mCurrentTeacher.getSupplierId() == null) {
            // Non-salaried totals use String.valueOf, e.g. 4.5, and the summed long price.
            mVS.tvTotalLessons.setText(getString(R.string.teacherReportTotalLessons) + "\n" + String.valueOf(totalLessons));
            mVS.tvTotalPrice.setText(getString(R.string.teacherReportTotalCost)+ "\n" + getString(R.string.generalNis) + " " + String.valueOf(totalPrice));
        } else {
            // Salaried totals use two decimals in Locale.US, e.g. 4.50, and the profit sum instead
            // of the price.
            mVS.tvSalariedTotalLessons.setText(getString(R.string.teacherReportTotalLessons) + " " + String.format(Locale.US, "%.2f", totalLessons));
            mVS.tvSalariedTotalPrice.setText(getString(R.string.teacherReportTotalForTeacher) + " " + getString(R.string.generalNis) + String.format(Locale.US, "%.2f", totalTeacherProfit));

            // The balance line needs a network answer, so it is filled later in getBalance's
            // callback.
            getBalance(totalTeacherProfit);
        }
    }

    private void getBalance(float totalTeacherProfit) {
        // The start balance is taken on the day before mCurrentMonth, the last day of the previous
        // month; e.g. start 100.00 plus profit 250.50 gives 350.50.
        // onCreate's call on the still-empty list may answer after a later one: each answer adds the latest profit.
        mTeacherProfit = totalTeacherProfit;
        final Date requestedMonth = mCurrentMonth;
        mSubscriptions.add(mTeachersClient
                .getTeacherStartBalance(mCurrentTeacher.getId(), Utils.AddToDate(mCurrentMonth, Calendar.DAY_OF_MONTH, -1))
                .subscribeWith(new CallbackWrapper<TeacherBalanceDTO>(this) {
                    @Override
                    protected void onSuccess(TeacherBalanceDTO balanceDTO) {
                        // An answer for a month no longer shown is dropped so it cannot overwrite
                        // the current balance.
                        if (!Utils.isSameDate(requestedMonth, mCurrentMonth)) {
                            return;
                        }
                        mVS.tvStartBalance.setText(getString(R.string.teacherReportStartBalance) + " " + getString(R.string.generalNis) + String.format(Locale.US, "%.2f", balanceDTO.getStartBalance()));
                        mTotalBalance = balanceDTO.getStartBalance() + mTeacherProfit;
                        mVS.tvTotalBalance.setText(getString(R.string.teacherReportBalance) + " " + getString(R.string.generalNis) + String.format(Locale.US, "%.2f", mTotalBalance));
                    }
                }));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.teacher_report_context_menu, menu);

        // Set the context menu header
        menu.setHeaderTitle(R.string.generalContextTitle);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

        switch (aItem.getItemId()) {
            // Only the lesson-card item is handled here; other items fall through to the
            // superclass.
            case R.id.context_schedule_lesson_card:
                // info.position matches mLessonsList because the adapter was built on that same
                // list.
                LessonDTO lesson = mLessonsList.get(info.position);

                LessonUtils.showLessonCard(this, lesson, true, 0);

                return true;
        }

        return super.onContextItemSelected(aItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.teacher_report_menu, aMenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.context_teacher_report_back:
                finish();
                return true;
            case R.id.context_teacher_report_print:
                // Builds the lessons report for this teacher from the first day of the month to
                // the end date from Utils.getLastOfMonthOrToday; the returned disposable is
                // tracked so onDestroy cancels it.
                mSubscriptions.add(ReportsHelper.getAndShowReport(
                        this,
                        mReportsService
                                .getLessonsReport(
                                        mCurrentMonth,
                                        Utils.getLastOfMonthOrToday(mCurrentMonth),
                                        false,
                                        false,
                                        null,
                                        mCurrentTeacher.getId(),
                                        null,
                                        true
                                )));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void getLessonsList() {
        // The month is captured now so the answer can be matched against mCurrentMonth when it
        // arrives.
        final Date requestedMonth = mCurrentMonth;
        mSubscriptions.add(mLessonsClient
                .getLessons(mCurrentMonth, Utils.getLastOfMonthOrToday(mCurrentMonth), mCurrentTeacher.getId(), null)
                .subscribeWith(new CallbackWrapper<List<LessonDTO>>(this) {
                    @Override
                    protected void onSuccess(List<LessonDTO> lessonDTOS) {
                        // After fast flings several requests may be in flight; only the answer for
                        // the month still shown is applied.
                        if (!Utils.isSameDate(requestedMonth, mCurrentMonth)) {
                            return;
                        }
                        // Refilled in place rather than replaced, keeping the list object that was
                        // handed to the adapter's constructor.
                        mLessonsList.clear();
                        mLessonsList.addAll(lessonDTOS);

                        mListAdapter.notifyDataSetChanged();

                        // Recomputes totals from the new list and, for salaried teachers, starts a
                        // balance request.
                        setSubTitle();
                    }
                }));
    }

    /**
     * Turns each LessonDTO into a row, reusing the cached row view set when the superclass
     * supplies one.
     */
    private class LessonsListAdapter extends AbstractListAdapter<LessonDTO, TeacherReportRowViewSet> {

        public LessonsListAdapter(Context context) {
            super(context, mLessonsList, R.layout.teacher_report_row);
        }

        @Override
        public TeacherReportRowViewSet fillView(int position, View convertView, ViewGroup parent,
                                                LessonDTO theLesson, TeacherReportRowViewSet cachedVS) {

            if (cachedVS ==null) {
                cachedVS = new TeacherReportRowViewSet(convertView);
            }

            // The mode is set on every fill, so a reused row always matches the teacher's mode.
            if (mCurrentTeacher.getSupplierId() != null)
                cachedVS.switchToSalariedMode();
            else
                cachedVS.switchToNonSalariedMode();

            // Row color depends on the position alone, so it is set again whenever a row is
            // reused.
            cachedVS.setRowBackgroundColor(position);
            cachedVS.populate(theLesson);

            return cachedVS;
        }
    }
}
