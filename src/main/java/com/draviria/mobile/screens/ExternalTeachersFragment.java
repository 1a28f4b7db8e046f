/*
 * Shows a searchable list of external teachers loaded through AdiStudentsRESTClient, with a
 * per-row context menu that opens cards, documents, reports, calls and messages, or deletes the
 * teacher or moves them back to students. onCreateView creates the adapter and an empty filtered
 * list, and onViewCreated attaches the search watcher before the first load. Each load replaces
 * mTeachersList and copies it into mFilteredTeachersList, the list the adapter shows. The row
 * position is stored in the view tag and indexes that filtered list when a menu item is picked.
 * Every request goes into one CompositeDisposable, which is cleared in onStop and onDetach, and
 * each completed change reloads the list.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.GlideHelper;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.invoiceScreen;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.receiptsScreen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the external teachers list
 */
public class ExternalTeachersFragment extends ListFragment {

    /**
     * Request codes for showStudentCard. onActivityResult ignores the request code and reloads on
     * RESULT_OK for either one.
     */
    static final int NEW_STUDENT = 1;
    static final int EDIT_STUDENT = 2;

    static final int INV_REC = 0;
    static final int INV = 1;
    static final int REC = 2;
    static final int ACCOUNT = 3;

    /**
     * Holds every pending request. clear() disposes them but keeps the container usable, so
     * requests added after onStop are still tracked.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    // Variables
    private AdiStudentsRESTClient mStudentsService;
    private ExternalTeachersListAdapter mListAdapter;

    /**
     * Position in mFilteredTeachersList, not mTeachersList, of the row whose context menu was
     * opened. It is set in onCreateContextMenu and read in onContextItemSelected, and -1 means no
     * row yet.
     */
    private int mContextTeacherIndex = -1;
    /**
     * Full server result, null until the first successful load. The search watcher does nothing
     * while it is null.
     */
    private List<StudentDTO> mTeachersList;
    /**
     * The rows the adapter shows. A load or an empty search replaces it with a new copy, and any
     * other search clears and refills it in place.
     */
    private List<StudentDTO> mFilteredTeachersList;

    private EditText etStudentSearch;


    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

        if (savedInstanceState != null) {
            getActivity();
        }

        // Created before the adapter so getCount returns 0, instead of failing, until the first
        // load finishes.
        mFilteredTeachersList = new ArrayList<>();
        mStudentsService = new AdiStudentsRESTClient(getActivity());

        // Set adapter
        mListAdapter = new ExternalTeachersListAdapter(getActivity());
        setListAdapter(mListAdapter);

        setHasOptionsMenu(true);

        // Return the view
        View rootView = inflater.inflate(R.layout.fragment_external_teachers, container, false);
        // Must be set here, before onViewCreated, because setListenersAndAdapters and
        // getTeachersList both use it.
        etStudentSearch = rootView.findViewById(R.id.etTeachersSearch);

        return rootView;
    }

    @Override
    public void onDetach (){
        super.onDetach();
        // Disposing pending calls here stops their callbacks from running while getActivity()
        // returns null.
        mSubscriptions.clear();
    }

    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // The watcher is attached before the load, so the setText("") in getTeachersList triggers
        // it. On the first load mTeachersList is still null and the watcher returns at once.
        setListenersAndAdapters(view);

        getTeachersList();
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.external_teachers_context_menu, menu);

        // get the index of the selected student
        mContextTeacherIndex = (Integer) view.getTag();

        // Set the context menu title
        if (mContextTeacherIndex < 0 || mContextTeacherIndex >= mFilteredTeachersList.size())
            menu.setHeaderTitle(R.string.generalContextTitle);
        else
            menu.setHeaderTitle(mFilteredTeachersList.get(mContextTeacherIndex).getName());
    }

    @Override
    public boolean onContextItemSelected (MenuItem menuItem){

        // Checked again because a reload or search can change the filtered list between opening
        // the menu and picking an item. A position past the new end returns false.
        if (mContextTeacherIndex < 0 || mContextTeacherIndex >= mFilteredTeachersList.size()) return false;
        Integer teacherId = mFilteredTeachersList.get(mContextTeacherIndex).getId();
        // A teacher without an id is rejected before any action, so the cases below can pass
        // teacherId on.
        if (teacherId == null) return false;

        switch (menuItem.getItemId()){
            case R.id.context_student_card      :showStudentCard(mContextTeacherIndex);                                             return true;
            case R.id.context_student_payment   :{
                Intent intent = new Intent(getActivity(), PaymentLinkScreen.class);
                intent.putExtra("studentId", teacherId);
                startActivity(intent);
                return true;
            }
            case R.id.context_invoice           :showInvoiceScreen(mContextTeacherIndex, DocumentDTO.DocumentType.INVOICE);         return true;
            case R.id.context_receipt           :showInvoiceScreen(mContextTeacherIndex, DocumentDTO.DocumentType.RECEIPT);         return true;
            case R.id.context_inv_rec           :showInvoiceScreen(mContextTeacherIndex, DocumentDTO.DocumentType.INVOICE_RECEIPT); return true;
            case R.id.context_man_inv           :{
                Intent intent = new Intent(getActivity(), receiptsScreen.class);
                intent.putExtra("studentName", mFilteredTeachersList.get(mContextTeacherIndex).getName());
                intent.putExtra("studentId", mFilteredTeachersList.get(mContextTeacherIndex).getId());
                startActivity(intent);
                return true;
            }

            case R.id.context_student_report    :{
                mSubscriptions.add(StudentUtils.showStudentCardReport(getActivity(), teacherId));
                return true;
            }

            case R.id.context_student_call_cell :{
                String cellNum = mFilteredTeachersList.get(mContextTeacherIndex).getCellNum();
                StudentUtils.makePhoneCall(getActivity(), cellNum);
                return true;
            }

            case R.id.context_lessons_report    :{
                Intent intent = new Intent(getActivity(), ReportsActivity.class);
                // Opens ReportsActivity on tab index 2 for this teacher.
                intent.putExtra("defaultTabIndex", 2);
                intent.putExtra("studentId", teacherId);
                startActivity(intent);
                return true;
            }

            case R.id.context_student_sms       :{
                // Pick the recipient's number and email
                String sendTo = "";
                // The cell number wins over the phone number. A teacher with only a phone number
                // gets that number, and one with neither gets an empty recipient. A null email
                // also becomes an empty string.
                if (mFilteredTeachersList.get(mContextTeacherIndex).getCellNum() != null)
                    sendTo = mFilteredTeachersList.get(mContextTeacherIndex).getCellNum();
                else if (mFilteredTeachersList.get(mContextTeacherIndex).getPhoneNum() != null)
                    sendTo = mFilteredTeachersList.get(mContextTeacherIndex).getPhoneNum();

                String email = "";
                if (mFilteredTeachersList.get(mContextTeacherIndex).getEmail() != null)
                    email = mFilteredTeachersList.get(mContextTeacherIndex).getEmail();

                Message msg = new Message("", sendTo, email, mFilteredTeachersList.get(mContextTeacherIndex).getMessagingMethod());
                StudentUtils.sendSMS(getActivity(), msg);
                return true;
            }

            case R.id.context_student_delete:deleteStudent(mContextTeacherIndex);                                                       return true;
            case R.id.context_internal_exams_report: {
                mSubscriptions.add(StudentUtils.showExternalTeacherInternalExamsReport(getActivity(), teacherId));
                return true;
            }
            case R.id.context_student_move_to_students :{
                // Move the teacher back to the students
                moveBackToStudents(mFilteredTeachersList.get(mContextTeacherIndex));
                return true;
            }
            // Items this menu does not handle go to the superclass.
            default             :return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.external_teachers_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem){
        switch (menuItem.getItemId()){
            // Index -1 makes showStudentCard open an empty card with no id and request code
            // NEW_STUDENT.
            case R.id.add_student: showStudentCard(-1); return true;
            case R.id.refresh    : getTeachersList();   return true;
            // Closes the host activity.
            case R.id.main_menu  :getActivity().finish(); return true;
            default              :return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // Any child screen returning RESULT_OK causes a full reload, whatever screen it was.
        super.onActivityResult(requestCode, resultCode, data);

        // Reload the list when the card screen reports a change
        if (resultCode == Activity.RESULT_OK)
            getTeachersList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests still in flight when the screen stops are dropped. Nothing here refetches on
        // restart, so the list keeps what was last loaded until refresh or a result arrives.
        mSubscriptions.clear();
    }

    /**
     * Changes the flag on the DTO itself, which is the same object held in mTeachersList. It then
     * sends the edit and reloads the list from the server on success.
     */
    private void moveBackToStudents (StudentDTO teacher){
        teacher.setExternalTeacher(false);

        mSubscriptions.add(mStudentsService.editStudent(teacher, null, null, null, null)
            .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                @Override
                protected void onData(Void result) {
                    getTeachersList();
                }
            }));
    }

    private void setListenersAndAdapters (View view){
        // Set the text change listener
        etStudentSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged (Editable s){
                // Filter the list
                if (mTeachersList == null || mFilteredTeachersList == null) return;

                // An empty search restores a fresh copy of the full list. Otherwise the match is a
                // case-sensitive substring test, so with names "Ab" and "ab", searching "A" keeps
                // only "Ab".
                if (s.length() == 0)
                    mFilteredTeachersList = new ArrayList<>(mTeachersList);
                else{
                    // Clearing in place does not touch mTeachersList, because each assignment
                    // shown makes the filtered list a separate ArrayList.
                    mFilteredTeachersList.clear();

                    // Keep the teachers whose name contains the search text
                    for (int i = 0; i < mTeachersList.size(); i++){
                        if (mTeachersList.get(i).getName().contains(s.toString()))
                            mFilteredTeachersList.add(mTeachersList.get(i));
                    }
                }

                // The adapter reads mFilteredTeachersList directly, so this redraws the rows after
                // a filter.
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clearing the search box first runs the watcher, which resets the filter to the list already
     * loaded. The fetch then replaces both lists, so after a reload no stale search text hides
     * rows.
     */
    private void getTeachersList (){
        // Clear the search edit text
        etStudentSearch.setText("");

        // Call web service
        mSubscriptions.add(mStudentsService
                .getExternalTeachers(true,0, -1)
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(getActivity()) {
                    @Override
                    protected void onSuccess(List<StudentDTO> teachersList) {
                        mTeachersList = teachersList;
                        mFilteredTeachersList = new ArrayList<>(mTeachersList);
                        mListAdapter.notifyDataSetChanged();
                    }
                }));
    }

    private void showStudentCard (int libraryIndex){
        boolean editRequest;
        // A negative index means a new teacher. A non-negative one must be a valid position in
        // mFilteredTeachersList.
        editRequest = libraryIndex >= 0;

        Intent teacherCard = new Intent(getActivity(), ExternalTeacherCardActivity.class);

        if (editRequest)
            teacherCard.putExtra("studentId", mFilteredTeachersList.get(libraryIndex).getId()); // Id for existing student

        startActivityForResult(teacherCard, editRequest ? EDIT_STUDENT : NEW_STUDENT);
    }

    private void showInvoiceScreen(int studentIndex, DocumentDTO.DocumentType docType){
        Intent intent = new Intent(getActivity(), invoiceScreen.class);
        intent.putExtra("studentName", mFilteredTeachersList.get(studentIndex).getName());
        intent.putExtra("studentId", mFilteredTeachersList.get(studentIndex).getId());
        // The document type is sent as its enum ordinal, so reordering DocumentType constants
        // changes which document invoiceScreen receives.
        intent.putExtra("type", docType.ordinal());
        startActivity(intent);
    }

    /**
     * Asks for confirmation first, and only the positive button sends the delete. The index is
     * resolved against mFilteredTeachersList when the button is clicked. On success a toast is
     * shown and the list is reloaded.
     */
    public void deleteStudent (final int teacherIndex){
        DialogInterface.OnClickListener oclListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialogInterface, int i){
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    mSubscriptions.add(mStudentsService
                        .removeStudent(mFilteredTeachersList.get(teacherIndex).getId())
                        .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                            @Override
                            protected void onData(Void result) {
                                DialogHelper.ShowToast(getActivity(), R.string.studentsStudentDeleted);
                                getTeachersList();
                            }
                        }));
                }
            }
        };

        DialogHelper.ShowQuestion(getActivity(), oclListener, getString(R.string.studentsDeleteStudentTitle), getString(R.string.studentsDeleteStudentMessage));
    }

    /**
     * An inner class, so it reads the fragment's current mFilteredTeachersList on every call.
     * Reassigning that field and calling notifyDataSetChanged is enough to refresh it.
     */
    private class ExternalTeachersListAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;

        public ExternalTeachersListAdapter (Context context){
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount (){
            return mFilteredTeachersList.size();
        }

        @Override
        public Object getItem (int i){
            // Returns the position itself rather than the teacher.
            return i;
        }

        @Override
        public long getItemId (int i){
            // Uses the server id of the teacher at that position as the row id.
            return mFilteredTeachersList.get(i).getId();
        }

        @Override
        public View getView (int i, View convertView, ViewGroup viewGroup){
            // A recycled row is reused as is. Tag, context menu registration, text, background and
            // image are all set again below, so no data from the old row remains.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.external_teachers_row, viewGroup, false);

            // Save the position of the row for the context menu
            convertView.setTag(i);

            // Register this view for context menu
            registerForContextMenu(convertView);

            // Get the teacher from the list
            StudentDTO libraryItem = mFilteredTeachersList.get(i);

            // Get the views
            TextView title = convertView.findViewById(R.id.tvTitle);
            TextView detail = convertView.findViewById(R.id.tvDetail);
            ImageView imageView = convertView.findViewById(R.id.imageView);

            // Set the row's data
            title.setText(libraryItem.getName());
            // Shows the display id as text. The background then alternates by position parity, for
            // example row 0 uses the even color and row 1 the odd color.
            detail.setText(libraryItem.getDisplayId().toString());

            // Set colors for even and odd rows
            if (i % 2 == 0)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));

            // Download the image
            boolean hasPicture = libraryItem.getHasImage();
            // The picture is requested from a path built from the teacher id, with disk caching
            // off so an updated image is not read from disk cache. Teachers without a picture get
            // the avatar drawable, which is also the placeholder while the image loads.
            if (hasPicture)
                Glide.with(getActivity())
                        .load(GlideHelper.Companion.generateGlideURL(getActivity(), "adi/api/students/" + libraryItem.getId() + "/image"))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.avatar)
                        .circleCrop()
                        .into(imageView);
            else
                imageView.setImageResource(R.drawable.avatar);

            // The returned row carries the position tag the context menu needs.
            return convertView;
        }
    }
}
