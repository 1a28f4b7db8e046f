/*
 * Shows the server's waiting list of students, lets the user add students through an autocomplete
 * name field, and gives each row buttons to create a lesson, call the student, or remove them.
 * onCreate restores a context date, teacher and car from saved state or intent extras, builds the
 * REST client and autocomplete adapter, wires their callbacks and then loads the list. Every
 * network subscription goes into one CompositeDisposable that onDestroy disposes. Adding or
 * removing a student reloads the whole list through getStudentsList, which replaces mStudentsList
 * and notifies the inner adapter that reads that field directly. Any RESULT_OK reaching
 * onActivityResult finishes this screen with RESULT_OK, while back press returns RESULT_CANCELED.
 */
package com.draviria.mobile.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.ListFragmentActivity;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.AutocompleteStudentAdapter;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.GlideHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity to manage the waiting list of students
 */
public class WaitingListActivity extends ListFragmentActivity {
    /**
     * Replaced wholesale by each successful getStudentsList response and read directly by the
     * adapter on every call; it starts empty so getCount returns 0 before the first response
     * arrives.
     */
    private List<StudentDTO> mStudentsList;
    private WaitingListListAdapter mListAdapter;
    /**
     * Holds every request made here so onDestroy can dispose them together.
     */
    private CompositeDisposable mSubscriptions;
    private AutocompleteStudentAdapter mStudentAutoCompleteAdapter;

    // region Activity Lifecycle

    // Context extras - Used to prefill the date / teacher / car of lessons created from the waiting list.
    public static final String CAR_EXTRA = "contextCar";
    public static final String TEACHER_EXTRA = "contextTeacher";
    public static final String DATE_EXTRA = "contextDate";
    /**
     * Defaults used when neither saved state nor the intent carries DATE_EXTRA: the construction
     * time and -1 for teacher and car, where -1 means none was chosen and is checked in
     * createLessonForStudent.
     */
    private Date mContextDate = new Date();
    private int mContextTeacherId = -1;
    private int mContextCarId = -1;
    private AdiStudentsRESTClient mStudentsService;

    /**
     * Created in the constructor so the list and disposable container exist before any lifecycle
     * callback uses them.
     */
    public WaitingListActivity() {
        mStudentsList = new ArrayList<>();
        mSubscriptions = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.waiting_list);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Saved state wins over intent extras, and in either bundle teacher and car are read only
        // when DATE_EXTRA is present; for example, an intent with TEACHER_EXTRA=5 but no
        // DATE_EXTRA leaves mContextTeacherId at -1.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DATE_EXTRA)) {
                mContextDate = new Date(savedInstanceState.getLong(DATE_EXTRA, new Date().getTime()));
                mContextTeacherId = savedInstanceState.getInt(TEACHER_EXTRA, -1);
                mContextCarId = savedInstanceState.getInt(CAR_EXTRA, -1);
            }
        } else if (extras != null && extras.containsKey(DATE_EXTRA)) {
            mContextDate = new Date(extras.getLong(DATE_EXTRA, new Date().getTime()));
            mContextTeacherId = extras.getInt(TEACHER_EXTRA, -1);
            mContextCarId = extras.getInt(CAR_EXTRA, -1);
        }

        // Both objects must exist before setListenersAndAdapters hands out their method references
        // and before getStudentsList uses the service.
        mStudentsService = new AdiStudentsRESTClient(this);
        mStudentAutoCompleteAdapter = new AutocompleteStudentAdapter(this, findViewById(R.id.etStudentName));
        setListenersAndAdapters();
        getStudentsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending requests, so no onSuccess or onData callback touches the adapter
        // after the activity is destroyed.
        if (mSubscriptions != null) {
            mSubscriptions.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three values are written every time, so on recreation DATE_EXTRA is present and
        // onCreate's saved-state branch restores them, including a -1 teacher or car.
        outState.putLong(DATE_EXTRA, mContextDate.getTime());
        outState.putInt(TEACHER_EXTRA, mContextTeacherId);
        outState.putInt(CAR_EXTRA, mContextCarId);
    }

    // region - Back Press

    /**
     * When pressing the back button, send cancel back to the parent activity.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    // endregion: Activity Lifecycle

    // endregion: Back Press

    // region - Public Methods

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a child activity (e.g. a created lesson) returns RESULT_OK, close the activity
        // and return RESULT_OK to the parent activity
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // endregion: Public Methods

    // region - Private Methods

    private void setListenersAndAdapters() {
        mListAdapter = new WaitingListListAdapter(this);
        setListAdapter(mListAdapter);
        // A picked suggestion goes to onStudentSelected; typed text goes to makeApiCall to fetch
        // suggestions.
        mStudentAutoCompleteAdapter.setupStudentsAutoComplete(this::onStudentSelected, this::makeApiCall);
    }

    private void onStudentSelected(StudentDTO student) {
        addStudent(student);
        // after a selection, clear the text
        mStudentAutoCompleteAdapter.setSelectedName("");
    }

    private void makeApiCall(String text) {
        // Passes the typed text to queryStudents with 30, true and null as given; the result list
        // replaces the autocomplete suggestions.
        mSubscriptions.add(mStudentsService.queryStudents(text, 30, true, null)
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<StudentDTO> students) {
                        mStudentAutoCompleteAdapter.updateWithNewData(students);
                    }
                }));
    }

    private void getStudentsList() {
        mSubscriptions.add(mStudentsService.getWaitListStudents()
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<StudentDTO> result) {
                        // Assigning a new list works because the adapter reads the field on each
                        // call rather than keeping its own copy.
                        mStudentsList = result;
                        mListAdapter.notifyDataSetChanged();
                        mStudentAutoCompleteAdapter.setSelectedName("");
                    }
                }));
    }

    /**
     * A null selection does nothing; otherwise the student is added on the server and the local
     * list changes only when the follow-up reload returns.
     */
    private void addStudent(@Nullable StudentDTO studentDTO) {
        if (studentDTO == null)
            return;

        mSubscriptions.add(mStudentsService.addStudentToWaitList(studentDTO.getId())
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(Void empty) {
                        // Once the student has been added, refresh the students list
                        getStudentsList();
                    }
                }));
    }

    // endregion: Private Methods

    // region - Waiting List Adapter

    private class WaitingListListAdapter extends BaseAdapter {

        private class OnClickListeners implements View.OnClickListener {
            public OnClickListeners() {
            }

            @Override
            public void onClick(@NonNull View v) {
                // The row view holds the item position as its tag
                int id = v.getId();
                // One listener serves all three buttons: the view id picks the action, and each
                // button's direct parent must be the row tagged in getView, or the Integer cast
                // fails.
                if (id == R.id.btnCreateLesson) {
                    createLessonForStudent((Integer) ((View) v.getParent()).getTag());
                } else if (id == R.id.btnCall) {
                    callStudent((Integer) ((View) v.getParent()).getTag());
                } else if (id == R.id.btnRemove) {
                    removeStudent((Integer) ((View) v.getParent()).getTag());
                }
            }

            private void removeStudent(int position) {
                // Any dialog result other than BUTTON_NEGATIVE goes ahead with the removal.
                DialogHelper.ShowQuestion(WaitingListActivity.this,
                        // Yes / No dialog results
                        (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_NEGATIVE)
                                return;

                            // The student id is read before the local removal below, while
                            // position still points at the same student.
                            mSubscriptions.add(mStudentsService.removeStudentFromWaitList(mStudentsList.get(position).getId())
                                    .subscribeWith(new SingleCallbackWrapper<Void>(WaitingListActivity.this) {
                                        @Override
                                        protected void onData(Void empty) {
                                            // Once the student has been removed, refresh the students list
                                            getStudentsList();
                                        }
                                    }));

                            // The row disappears at once without waiting for the server; the
                            // reload in onData then replaces the list with the server's copy.
                            mStudentsList.remove(position);
                            WaitingListListAdapter.this.notifyDataSetChanged();
                        },
                        // Title
                        getString(R.string.waitingListRemoveStudent),
                        // Message
                        getString(R.string.waitingListRemoveStudentMessage));
            }

            private void callStudent(int position) {
                String studentCellNumber = mStudentsList.get(position).getCellNum();
                StudentUtils.makePhoneCall(WaitingListActivity.this, studentCellNumber);
            }

            private void createLessonForStudent(int position) {
                StudentDTO student = mStudentsList.get(position);
                // Builds a draft lesson for the student on the context date, adding teacher and
                // car only when known; the last two arguments give car then teacher presence, so
                // teacher 7 with car -1 passes false, true.
                LessonDTO lesson = new LessonDTO();
                lesson.setStudentId(student.getId());
                lesson.setLessonDate(mContextDate);
                if (mContextTeacherId != -1)
                    lesson.setTeacherId(mContextTeacherId);
                if (mContextCarId != -1)
                    lesson.setCarId(mContextCarId);
                LessonUtils.showLessonCard(mContext, lesson, true, 0, mContextCarId != -1, mContextTeacherId != -1);
            }
        }

        /**
         * The activity passed in by setListenersAndAdapters, used for inflation, colours and
         * showing the lesson card.
         */
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final OnClickListeners mOnClickListener;

        // region Constructor

        public WaitingListListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mOnClickListener = new OnClickListeners();
        }

        // endregion Constructor

        // region Get View Methods

        @Override
        public int getCount() {
            return mStudentsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the student; callers wanting the student
            // must index mStudentsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Uses the server's student id as the row id.
            return mStudentsList.get(position).getId();
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.waiting_list_row, parent, false);

            // Set on every bind, recycled views included, so button clicks resolve to the row's
            // current position.
            convertView.setTag(position);
            registerForContextMenu(convertView);
            StudentDTO student = mStudentsList.get(position);
            TextView tvTitle = convertView.findViewById(R.id.tvTitle);
            TextView tvDetail = convertView.findViewById(R.id.tvDetail);
            ImageView imageView = convertView.findViewById(R.id.imageView);
            tvTitle.setText(student.getName());
            // Second line shows the student's last lesson date, formatted by Utils.DateToDisplay.
            tvDetail.setText(Utils.DateToDisplay(student.getFinanceInfo().getLastLessonDate()));
            // Alternates colours by position: row 0 uses the even colour, row 1 the odd one, and
            // so on.
            if (position % 2 == 0)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
            GlideUrl glideUrl;
            // Loads the image from the student's server path with disk caching off, so each bind
            // fetches it again; the else branch resets the avatar so a recycled row never keeps
            // another student's picture.
            if (student.getHasImage()) {
                String imageServerUri = "adi/api/students/" + student.getId() + "/image";
                glideUrl = GlideHelper.Companion.generateGlideURL(WaitingListActivity.this, imageServerUri);
                Glide.with(WaitingListActivity.this).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.avatar).circleCrop().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.avatar);
            }
            AppCompatImageButton btnCreateLesson = convertView.findViewById(R.id.btnCreateLesson);
            AppCompatImageButton btnCall = convertView.findViewById(R.id.btnCall);
            AppCompatImageButton btnRemove = convertView.findViewById(R.id.btnRemove);
            // Reassigned on each bind; the shared listener keeps no per-row state, so reuse across
            // rows is fine.
            btnRemove.setOnClickListener(mOnClickListener);
            btnCall.setOnClickListener(mOnClickListener);
            btnCreateLesson.setOnClickListener(mOnClickListener);
            return convertView;
        }

        // endregion: Get View Methods
    }

    //endregion
}
