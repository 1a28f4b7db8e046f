/*
 * Shows the students whose total balance is negative, most owing first, with the sum of those
 * balances as a subtitle. onCreate reads the starting teacher index from the "teacher" extra and
 * then requests the teacher list. When that arrives, the list fills a spinner, gets an extra "all"
 * entry at the end, and triggers the first student request. Each later spinner change refetches
 * students for the chosen teacher. Each student response is sorted, filtered to negative balances,
 * copied into mStudentsList, and then the adapter and subtitle are refreshed. The row context menu
 * opens a student's account or card by indexing that same list. All requests are held in
 * mSubscriptions and disposed when the activity is destroyed.
 */
package com.draviria.mobile;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class oweReportScreen extends ListActivity {
    private List<StudentDTO> mStudentsList;
    private List<TeacherDTO> mTeachersList;
    private OweListAdapter mListAdapter;
    private AdiStudentsRESTClient mClient;
    private AdiTeachersRESTClient mTeachersService;
    /**
     * Index into mTeachersList of the selected spinner entry; 0 when the extra is missing, and -1
     * from the extra means the appended "all" entry.
     */
    private int mCurrentTeacher;
    /**
     * Collects every request subscription so that onDestroy can dispose them together, which stops
     * results from reaching a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mClient = new AdiStudentsRESTClient(this);
        mTeachersService = new AdiTeachersRESTClient(this);

        // Create view and set as the current view: must be done before setting the listeners and adapter
        setContentView(R.layout.owe_report);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCurrentTeacher = extras.getInt("teacher", 0);
        }

        getTeachersList();

        setListenersAndAdapters();

        // At this point mStudentsList is the empty list from setListenersAndAdapters, so the
        // subtitle starts at a total of 0.
        setSubTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any teacher or student request that is still pending, so its onSuccess
        // no longer runs.
        mSubscriptions.dispose();
    }

    private void getTeachersList() {
        mSubscriptions.add(mTeachersService.getTeachers(true)
                .subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this) {
                    @Override
                    protected void onSuccess(final List<TeacherDTO> result) {
                        // The result is copied so that adding the "all" entry does not change the
                        // list the client returned.
                        mTeachersList = new ArrayList<>(result);

                        // Extra "all teachers" entry at the end of the list
                        TeacherDTO teacher = new TeacherDTO();
                        teacher.setTeacherName(oweReportScreen.this.getString(R.string.oweAll));
                        mTeachersList.add(teacher);

                        ArrayAdapter<TeacherDTO> teachersAdapter = new ArrayAdapter<>(oweReportScreen.this, R.layout.transparent_spinner, mTeachersList);
                        teachersAdapter.setDropDownViewResource(R.layout.spinner);
                        ((Spinner)findViewById(R.id.spOweTeacher)).setAdapter(teachersAdapter);
                        // With, for example, three real teachers the list has four entries, so -1
                        // becomes index 3, which is the "all" entry.
                        if (mCurrentTeacher == -1) {
                            mCurrentTeacher = mTeachersList.size() - 1;
                        }

                        ((Spinner)findViewById(R.id.spOweTeacher)).setSelection(mCurrentTeacher);
                        ((Spinner)findViewById(R.id.spOweTeacher)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The guard skips a refetch when the listener reports the position
                                // already in mCurrentTeacher, such as the one just set by
                                // setSelection; the initial load is started by the explicit call
                                // below instead.
                                if (position != mCurrentTeacher) {
                                    mCurrentTeacher = position;
                                    getStudentsAndOweList();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        getStudentsAndOweList();
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setListenersAndAdapters()
    {
        mStudentsList = new ArrayList<>();
        mListAdapter = new OweListAdapter(this);
        setListAdapter(mListAdapter);
        registerForContextMenu(getListView());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.owe_context_menu, menu);

        menu.setHeaderTitle(R.string.generalContextTitle);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.context_student_account:
                showStudentAccount(info.position);
                return true;
            case R.id.context_student_card:
                showStudentCard(info.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void showStudentAccount(int aPosition) {
        StudentDTO student = mStudentsList.get(aPosition);
        StudentUtils.showStudentAccount(this, student.getId());
    }

    private void showStudentCard(int aPosition) {
        StudentDTO student = mStudentsList.get(aPosition);
        StudentUtils.showStudentCard(this, student.getId());
    }

    /**
     * Sums the balances of the listed students only, which are all negative, and shows the total
     * in the "0.##" pattern with US symbols. For example, -14.256 is shown as "-14.26" and -14 as
     * "-14", always with "." as the decimal separator whatever the device locale.
     */
    private void setSubTitle() {
        float total = 0;

        for (StudentDTO student: mStudentsList) {
            // The partial sums are kept as float, so fractional balances are not truncated.
            // For example, balances -10.5 and -3.5 give -10.5 and then -14.
            total += student.getFinanceInfo().getTotalBalance();
        }

        ((TextView)this.findViewById(R.id.tvSubTitleTotal)).setText(this.getString(R.string.generalNis) + " " + new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(total));
    }

    private void getStudentsAndOweList() {
        // A position of -1 means nothing is selected, and then null is passed as the teacher id.
        // Math.min keeps any larger position inside mTeachersList, and the last entry passes the
        // id of the freshly built "all" TeacherDTO.
        int selectedTeacherPosition = ((Spinner)findViewById(R.id.spOweTeacher)).getSelectedItemPosition();

        mSubscriptions.add(mClient.getStudents(true, false, selectedTeacherPosition < 0 ? null : mTeachersList.get(Math.min(selectedTeacherPosition, mTeachersList.size() - 1)).getId(), null,
                null, null, true, null, true, 0, -1)
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(final List<StudentDTO> result) {
                        // This is an ascending sort by balance, so the largest debts come first:
                        // balances 5, -3, -10 become -10, -3, 5.
                        Collections.sort(result, (o1, o2) -> Float.compare(o1.getFinanceInfo().getTotalBalance(), o2.getFinanceInfo().getTotalBalance()));
                        mStudentsList.clear();
                        // Keep only students with a negative balance
                        for (StudentDTO currStudent : result) {
                            // A balance of exactly 0 is left out; after the sort above, the
                            // example keeps -10 and -3 in that order.
                            if (currStudent.getFinanceInfo().getTotalBalance() < 0.0F) {
                                mStudentsList.add(currStudent);
                            }
                        }
                        mListAdapter.notifyDataSetChanged();
                        oweReportScreen.this.setSubTitle();
                    }
                }));
    }

    /**
     * Reads mStudentsList on every call, so the row positions used by the context menu match the
     * list indexes directly.
     */
    private class OweListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;

        public OweListAdapter(Context c) {
            mContext = c;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mStudentsList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse the recycled row view when available
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.owe_row, parent, false);


            StudentDTO currentStudent = mStudentsList.get(position);

            TextView tvStudent = (TextView) view.findViewById(R.id.tvStudent);
            tvStudent.setText(currentStudent.getName());

            TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
            // The float is joined to the string as is, so -14 shows as "-14.0" here, while the
            // subtitle formats the same value as "-14".
            tvBalance.setText(oweReportScreen.this.getString(R.string.generalNis) + " " + currentStudent.getFinanceInfo().getTotalBalance());

            LinearLayout OweRowHolder = (LinearLayout)view.findViewById(R.id.OweRowHolder);
            // Rows alternate colors by position: 0, 2, 4 get the even color and 1, 3, 5 the odd
            // one. The color is set on every call because recycled views keep the color of their
            // previous row.
            if(position % 2 == 0){
                OweRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            }
            else{
                OweRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
            }
            return view;
        }
    }
}
