/*
 * Shows a list of teachers, each with a color swatch. onCreate creates the teachers REST client
 * and requests the teachers. When they arrive, they are copied into mTeachersList and a new
 * adapter is set, which draws each row's name and a background made from the teacher's color. The
 * request is held in mSubscriptions and cleared in onDestroy.
 */
package com.draviria.mobile;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class teacherColorsScreen extends ListActivity {
    private AdiTeachersRESTClient mTeachersService;
    /**
     * Stays null until the request succeeds. The adapter is created only after that, so getCount
     * never reads a null list.
     */
    private List<TeacherDTO> mTeachersList;

    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_colors);

        mTeachersService = new AdiTeachersRESTClient(this);

        setListenersAndAdapters();
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outcicle) {
        super.onSaveInstanceState(outcicle);
    }

    private void setListenersAndAdapters(){
        mSubscriptions.add(mTeachersService.getTeachers(true)
                .subscribeWith(new CallbackWrapper<List<TeacherDTO>>(this) {
                    @Override
                    protected void onSuccess(List<TeacherDTO> teachers) {
                        // Copies the result into a new list, so the adapter reads this activity's
                        // own list.
                        mTeachersList = new ArrayList<>(teachers);

                        setListAdapter(new TeacherColorsListAdapter(teacherColorsScreen.this));
                    }
                }));
    }

    private class TeacherColorsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public TeacherColorsListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater)mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mTeachersList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the TeacherDTO. getView reads mTeachersList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Reuses a recycled row when the list supplies one, and inflates a new row only
            // otherwise.
            if(row == null) {
                row = mInflater.inflate(R.layout.teacher_colors_row, parent, false );
            }

            ((TextView)row.findViewById(R.id.tvTeacherName)).setTypeface(Typeface.create(((TextView)row.findViewById(R.id.tvTeacherName)).getTypeface(), Typeface.NORMAL));

            // Right gravity is applied only when the release string is exactly "2.3.3".
            if(Build.VERSION.RELEASE.equals("2.3.3")) {
                ((TextView)row.findViewById(R.id.tvTeacherName)).setGravity(Gravity.RIGHT);
            }

            TeacherDTO teacherObj = mTeachersList.get(position);

            ((TextView)row.findViewById(R.id.tvTeacherName)).setText(teacherObj.getTeacherName());

            if(teacherObj.getColor() != null) {
                // The mask keeps the low 24 bits and drops any alpha, so parseColor gives an
                // opaque color. For example, 0x80112233 becomes "#112233", and -1 becomes
                // "#FFFFFF". The else branch also clears the color left on a recycled row.
                String strColor = String.format("#%06X", (0xFFFFFF & teacherObj.getColor()));
                ((TextView)row.findViewById(R.id.tvTeacherColor)).setBackgroundColor(Color.parseColor(strColor));
            } else {
                ((TextView)row.findViewById(R.id.tvTeacherColor)).setBackgroundColor(Color.TRANSPARENT);
            }

            return row;
        }
    }
}
