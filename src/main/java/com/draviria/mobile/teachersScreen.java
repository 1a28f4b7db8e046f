/*
 * Shows a searchable list of teachers, either active or inactive depending on mActive, loaded
 * through the teachers REST client and drawn by the inner adapter from a filtered copy of that
 * list. Typing in the search box rebuilds the filtered list from the full list, and tapping a row
 * expands it to show details. A long-press context menu, trimmed by the current user's admin flag
 * and by mActive, leads to actions that call or text a teacher, open reports or the teacher card,
 * set the default teacher, create or remove a linked login, and delete or reactivate a teacher.
 * Context positions refer to the filtered list and are mapped to full-list indexes before most
 * actions. Every request is held in one CompositeDisposable, and a shared Subject lets a screen
 * with the opposite mActive reload after a delete or reactivation.
 */
package com.draviria.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.helpers.AnimationHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.AdiUsersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.screens.teacherCardScreen;
import com.draviria.mobile.screens.teacherReportScreen;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class teachersScreen extends ListFragment {
    /**
     * Values of the deleteOrActivate flag passed to createDeleteListener and DeleteTeacher: true
     * sends a delete request, false marks the teacher active and saves it.
     */
    static final boolean ACTIVATE = false;
    static final boolean DELETE = true;
    /**
     * Bundle key under which mActive survives re-creation of the fragment.
     */
    static final  String IS_ACTIVE = "isActive";

    /**
     * Used when the system re-creates the fragment; mActive then comes from the saved bundle,
     * while refreshSubject stays null, which the null checks below allow for.
     */
    public teachersScreen() {
    }
    public teachersScreen(boolean mActive, Subject<Boolean> refreshSubject) {
        this.mActive = mActive;
        this.refreshSubject = refreshSubject;
    }

    /**
     * Selects which teachers getTeachers fetches and which context item is offered: true offers
     * delete, false offers activate.
     */
    private boolean mActive;
    /**
     * Shared with the other teachers screen; each screen emits its own mActive after a delete or
     * activation and reloads when it sees the other value.
     */
    private Subject<Boolean> refreshSubject;
    private AdiTeachersRESTClient teachersService;
    /**
     * Full list from the last successful load; null until then, which the search watcher checks
     * for.
     */
    private List<TeacherDTO> mTeachersList;
    /**
     * Rows the adapter actually shows, and the list whose positions the context menu reports.
     */
    private List<TeacherDTO> mFilteredTeachersList;
    private TeachersListAdapter mListAdapter;
    private EditText etTeachersSearch;
    private DialogInterface.OnClickListener mEmptyClick;
    private AdiReportsRESTClient mReportsClient;
    private AdiUsersRESTClient usersService;
    private UserDTO mUser;
    /**
     * School users linked to teachers, loaded only for admins on the active screen; otherwise it
     * stays empty, so hasUser and findUser find nothing.
     */
    private List<UserDTO> users = new ArrayList<>();
    /**
     * Holds every request and the subject subscription; cleared rather than disposed, so it can
     * take new work after the view is created again.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores which list this instance shows, falling back to the constructor value when the
        // key is absent.
        if (savedInstanceState != null) {
            mActive = savedInstanceState.getBoolean(teachersScreen.IS_ACTIVE, mActive);
        }
        // Starts empty so the adapter's getCount returns 0 before the first load.
        mFilteredTeachersList = new ArrayList<>();
        usersService = new AdiUsersRESTClient(getActivity());
        mUser = UsersDataHelper.getCurrentUser(getActivity());
        mListAdapter = new TeachersListAdapter(getActivity());
        teachersService = new AdiTeachersRESTClient(getActivity());
        mReportsClient = new AdiReportsRESTClient(getActivity());
        setListAdapter(mListAdapter);
        // Enables the refresh, owe report, add teacher and main menu options handled below.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.teachers , container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTeachersSearch = view.findViewById(R.id.etTeachersSearch);
        setListenersAndAdapters(view);
        getTeachersList();
        // Reloads when the other screen reports a change. For example, the active screen deletes a
        // teacher and emits true; the inactive screen passes the filter because true != false and
        // reloads, while the active screen ignores its own emission.
        if (refreshSubject != null) {
            disposable.add(refreshSubject
                    .filter(a -> a != mActive)
                    .subscribe(a -> getTeachersList()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears again on detach; clearing an already empty container has no effect.
        disposable.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests and the subject subscription so no callback touches the
        // destroyed view; onViewCreated subscribes again for a new view.
        disposable.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(teachersScreen.IS_ACTIVE, mActive);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the search box, row taps and the context menu; called from onViewCreated before the
     * first load.
     */
    private void setListenersAndAdapters(View view) {
        EditText etTeachersSearch = view.findViewById(R.id.etTeachersSearch);

        // Filtering is a case-sensitive substring match on the teacher name, run after each edit.
        // For example, with Dana, David and Moshe, typing "Da" keeps Dana and David, while "da"
        // keeps none of them.
        etTeachersSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Ignores edits until the first load has filled both lists.
                if(mTeachersList == null || mFilteredTeachersList == null)
                    return;
                // An empty query shows a fresh copy of the full list; this is also the path taken
                // when getTeachersList and DeleteTeacher clear the text.
                if (s.length() == 0){
                    mFilteredTeachersList = new ArrayList<>(mTeachersList);
                    mListAdapter.notifyDataSetChanged();
                    return;
                }
                // Refills in place; the adapter reads the field on every call, so it sees the new
                // contents after the notify.
                mFilteredTeachersList.clear();
                for (int i = 0; i < mTeachersList.size(); i++) {
                    if (mTeachersList.get(i).getTeacherName().contains(s.toString())) {
                        mFilteredTeachersList.add(mTeachersList.get(i));
                    }
                }
                mListAdapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


        ListView lv = getListView();
        // Tapping a row toggles its details table with an animation and bolds the name while it is
        // open; getView collapses it again whenever the row view is rebound.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView tvTeacherName = arg1.findViewById(R.id.tvTeacherName);
                TableLayout tl = arg1.findViewById(R.id.tableLayout1);
                tvTeacherName.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                if (tl.getVisibility() == View.GONE) {
                    AnimationHelper.expand(tl);
                    tvTeacherName.setTypeface(Typeface.create(tvTeacherName.getTypeface(), Typeface.BOLD));
                } else {
                    AnimationHelper.collapse(tl);
                    tvTeacherName.setTypeface(Typeface.create(tvTeacherName.getTypeface(), Typeface.NORMAL));
                }
            }
        });
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lv);

        // No-op listener for the information dialogs shown when a phone number is missing or not
        // usable.
        mEmptyClick = (dialog, which) -> {
            //do nothing
        };
    }

    /**
     * Maps a position in the filtered list to the index of the same teacher in mTeachersList,
     * using indexOf and so equals. For example, if the query shows the teachers at full indexes 3
     * and 7, position 1 returns 7. Out-of-range positions and teachers that are not found give -1.
     */
    private int FindPositionInList(int position){
        if(position < 0 || position >= mFilteredTeachersList.size())
            return (-1);
        return (mTeachersList.indexOf(mFilteredTeachersList.get(position)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.teachers_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Drops the client's cache first so the reload fetches fresh data.
            case R.id.refresh:
                teachersService.clearCache();
                getTeachersList();
                return true;
            case R.id.owe_report:
                // -1 means no teacher index is given to the owe report.
                showOweReportScreen(-1);
                return true;
            case R.id.add_teacher:
                Intent intent = new Intent(getActivity(), teacherCardScreen.class);
                // No teacher extra, so the card opens for a new teacher; onActivityResult reloads
                // the list when it returns.
                startActivityForResult(intent, 0);
                return true;
            case R.id.main_menu:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Set when this fragment builds a context menu and consumed by the next selection, so a
     * selection is handled only by the fragment whose menu it came from.
     */
    private boolean mWaitingForContextMenu = false;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.teachers_context_menu, menu);
        menu.setHeaderTitle(R.string.generalContextTitle);

        // For a ListView long press, the menu info carries the row position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Without a current user, every item stays in the menu.
        if (mUser == null)
            return;
        // Only admins may set the default teacher or create or remove a login; the remove item
        // also needs a linked user, which hasUser finds only after the school users have loaded.
        if (!mUser.getIsAdmin())
            menu.removeItem(R.id.context_teacher_default);
        if (!mUser.getIsAdmin()) {
            menu.removeItem(R.id.context_teacher_create);
            menu.removeItem(R.id.context_teacher_delete_user);
        }
        else{
            // the menu position refers to the filtered list shown in the view
            if (!hasUser(mFilteredTeachersList.get(info.position)))
                menu.removeItem(R.id.context_teacher_delete_user);
        }
        // Only one of delete and activate is offered: delete on the active list, activate on the
        // inactive one.
        if(!mActive)
            menu.removeItem(R.id.context_teacher_delete);
        else
            menu.removeItem(R.id.context_teacher_activate);

        mWaitingForContextMenu = true;


    }

    /**
     * Linear scan of users matching on teacher id; returns false while users is empty.
     */
    boolean hasUser(TeacherDTO teacher){
        for(UserDTO user : users){
            if(user.getTeacherId().equals(teacher.getId()))
                return true;
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context selections reach every fragment in the activity until one returns true;
        // returning false here leaves the item to the fragment that built the menu.
        if (!mWaitingForContextMenu)
            return false;
        mWaitingForContextMenu = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info == null)
            return false;
        // Also rejects menus whose row belongs to another list view.
        if (info.targetView == null || info.targetView.getParent() != getListView())
            return false;
        // Guards against the filtered list having shrunk since the menu opened.
        if(info.position < 0 || info.position >= mFilteredTeachersList.size())
            return false;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.context_teacher_call:
                makePhoneCall(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_sms:
                sendSMS(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_report:
                showReportScreen(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_schedule:
                showScheduleReport(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_owe:
                showOweReportScreen(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_delete:
                // The delete runs only after the user confirms in the question dialog.
                DialogHelper.ShowQuestion(getActivity(), createDeleteListener(FindPositionInList(info.position), DELETE), getString(R.string.teachersDeleteTeacherTitle), getString(R.string.teachersDeleteTeacherMessage));
                return true;
            case R.id.context_teacher_card:
                intent = new Intent(getActivity(), teacherCardScreen.class);
                // The card receives the TeacherDTO itself from the filtered list, not an index.
                intent.putExtra("teacher", mFilteredTeachersList.get(info.position));
                startActivityForResult(intent, 0);
                return true;
            case R.id.context_teacher_default:
                setTeacherDefault(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_create:
                createUser(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_delete_user:
                removeUser(FindPositionInList(info.position));
                return true;
            case R.id.context_teacher_activate:
                DialogHelper.ShowQuestion(getActivity(), createDeleteListener(FindPositionInList(info.position), ACTIVATE), getString(R.string.teachersActivateTeacherTitle), getString(R.string.teachersActivateTeacherMessage));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Captures the teacher at idx now; on a positive answer it searches mTeachersList for that
     * teacher's id and calls DeleteTeacher with the index found. With idx -1 the target is null
     * and the answer does nothing.
     */
    private DialogInterface.OnClickListener createDeleteListener(final int idx, final boolean deleteOrActivate){
        final TeacherDTO target = idx != -1 ? mTeachersList.get(idx) : null;
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // The teacher is looked up again by id, since the list may have been
                    // reloaded while the question was shown.
                    if(idx != -1)
                        for (int i = 0; i < mTeachersList.size(); i++)
                            if (mTeachersList.get(i).getId().equals(target.getId()))
                                DeleteTeacher(i, deleteOrActivate);
                }
            }
        };
    }

    /**
     * position is an index into mTeachersList. Asks for an email, requests a read-only login for
     * the teacher with it, then reloads so the row shows the user avatar.
     */
    private void createUser(final int position){
        DialogHelper.showTextPrompt(getActivity(), getString(R.string.teacherEnterEmail), new DialogHelper.onTextRecieved() {
            @Override
            public void Recieve(String text) {
                // No request is made when the prompt yields null.
                if(text == null)
                    return;
                TeacherDTO teacher = mTeachersList.get(position);

                disposable.add(usersService.createReadonlyUser(teacher.getId(), text).subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                    @Override
                    protected void onData(Void data) {
                        DialogHelper.ShowToast(getActivity(), R.string.newTeacherUserCreated);
                        getTeachersList();
                    }
                }));
            }
        });
    }

    /**
     * Lists the logins linked to the teacher, leaving out the current user's own username, and
     * removes the one chosen when OK is pressed.
     */
    private void removeUser(final int position){
        final TeacherDTO teacher = mTeachersList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.teachersContextRemoveUser));
        List<String> usersNames = new ArrayList<>();
        final List<UserDTO> filteredUsers = new ArrayList<>();
        for(UserDTO user : users){
            if(!user.getUsername().equals(mUser.getUsername()) && user.getTeacherId().equals(teacher.getId())) {
                filteredUsers.add(user);
                usersNames.add(user.getUsername() + " - " + user.getLocalizedName());
            }
        }
        final String[] usersList = usersNames.toArray(new String[0]);
        // One listener serves both the choice list and the buttons: list taps give which >= 0 and
        // only record the choice, while buttons give negative constants. choice starts at 0 to
        // match the item checked at first, and the range check makes OK do nothing when no login
        // is listed.
        final DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
            private int choice = 0;
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which>=0){
                    choice = which;
                    return;
                }

                if(choice >= 0 && choice < filteredUsers.size() && which == DialogInterface.BUTTON_POSITIVE) {
                    disposable.add(usersService.removeUser(filteredUsers.get(choice).getUsername()).subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                        @Override
                        protected void onData(Void data) {
                            DialogHelper.ShowToast(getActivity(), R.string.teacherUserRemoved);
                            getTeachersList();
                        }
                    }));
                }
            }
        };
        builder.setSingleChoiceItems(usersList, 0, o);
        AlertDialog dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialogOkButton), o);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialogCancelButton), o);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Asks the users service to mark this teacher as the default; success only shows a toast, and
     * the list is not reloaded.
     */
    private void setTeacherDefault(final int position){
        disposable.add(usersService.setDefaultTeacher(mTeachersList.get(position).getId()).subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
            @Override
            protected void onData(Void data) {
                DialogHelper.ShowToast(getActivity(), R.string.teachersDefaultSet);
            }
        }));
    }

    private void sendSMS(int position) {
        // Texting is offered only for numbers beginning with 05; any other number, or none, shows
        // an information dialog instead.
        if(mTeachersList.get(position).getPhoneNum() == null || !mTeachersList.get(position).getPhoneNum().startsWith("05")){
            DialogHelper.ShowInfo(getActivity(), mEmptyClick, getString(R.string.teachersNoSMSNumberTitle), getString(R.string.teachersNoSMSNumberMessage));
            return;
        }
        // SENDTO with an smsto URI opens a messaging app addressed to the number, with an empty
        // body.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + mTeachersList.get(position).getPhoneNum()));
        sendIntent.putExtra("sms_body", "");
        sendIntent.putExtra("compose_mode", true);
        startActivity(sendIntent);
    }

    private void makePhoneCall(int position) {
        // Only a missing number is checked here, unlike the 05 prefix check in sendSMS.
        if(mTeachersList.get(position).getPhoneNum() == null){
            DialogHelper.ShowInfo(getActivity(), mEmptyClick, getString(R.string.teachersNoNumberTitle), getString(R.string.teachersNoNumberMessage));
            return;
        }
        // ACTION_CALL places the call directly, without the dialer step, and needs the call
        // permission at run time.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mTeachersList.get(position).getPhoneNum()));
        startActivity(callIntent);
    }

    private void showReportScreen(int position) {
        Intent newActivityReport = new Intent(getActivity(), teacherReportScreen.class);
        // The report screen receives the full TeacherDTO from mTeachersList.
        newActivityReport.putExtra("teacher", mTeachersList.get(position));
        startActivity(newActivityReport);
    }

    private void showScheduleReport(int position) {
        final TeacherDTO teacher = mTeachersList.get(position);
        // The picker starts at today; the chosen date's getTime value and the teacher id select
        // the schedule report, which ReportsHelper fetches and shows.
        DialogHelper.ShowDatePicker(getActivity(), date -> {
            disposable.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getTeacherScheduleReport(date.getTime(), teacher.getId())));
        }, Calendar.getInstance().getTime());
    }

    private void showOweReportScreen(int position) {
        Intent newActivityOweReport = new Intent(getActivity(), oweReportScreen.class);
        // Unlike the other screens, this extra is an index into mTeachersList, or -1 from the
        // options menu.
        newActivityOweReport.putExtra("teacher", position);
        startActivity(newActivityOweReport);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request or result code, so changes made on the
        // card screen appear.
        getTeachersList();
    }

    /**
     * Returns the first user linked to the teacher by id, or null; the adapter uses it to choose
     * the avatar icon.
     */
    UserDTO findUser(TeacherDTO teacher){
        for(UserDTO user: users){
            if(user.getTeacherId().equals(teacher.getId()))
                return user;
        }
        return null;
    }

    /**
     * On success the teacher leaves both lists, because a deleted teacher no longer belongs on the
     * active list and an activated one no longer belongs on the inactive list. Clearing the search
     * then rebuilds the filtered list from the full list, and emitting mActive lets the other
     * screen reload.
     */
    private void DeleteTeacher(final int idxToDelete, final boolean deleteOrActivate){
        if(idxToDelete < 0){
            return;
        }
        final TeacherDTO target = mTeachersList.get(idxToDelete);

        SingleCallbackWrapper o = new SingleCallbackWrapper<Void>(getActivity()) {
            @Override
            protected void onData(Void data) {
                mTeachersList.remove(target);
                mFilteredTeachersList.remove(target);
                mListAdapter.notifyDataSetChanged();

                if (deleteOrActivate)
                    DialogHelper.ShowToast(getActivity(), R.string.teachersTeacherDeleted);
                else
                    DialogHelper.ShowToast(getActivity(), R.string.teachersTeacherActivated);

                etTeachersSearch.setText("");
                if (refreshSubject != null) {
                    refreshSubject.onNext(mActive);
                }
            }
        };
        if (deleteOrActivate)
            disposable.add(teachersService.deleteTeacher(mTeachersList.get(idxToDelete).getId()).subscribeWith(o));
        else {
            // Activation marks the object active before the edit request; doOnEvent sets it back
            // to inactive when the call errors or the response is not successful, so the local
            // flag matches what the server kept.
            mTeachersList.get(idxToDelete).setActive(true);
            disposable.add(teachersService.editTeacher(mTeachersList.get(idxToDelete), null).doOnEvent((result, error) -> {
                if (error != null || result.isError() || !result.response().isSuccessful()) {
                    target.setActive(false);
                }
            }).subscribeWith(o));
        }
    }

    private void getTeachersList(){
        // Loads teachers for mActive and replaces both lists; the full list is assigned before the
        // search text is cleared, so the watcher rebuilds from the new data if it fires.
        disposable.add(teachersService.getTeachers(mActive).subscribeWith(new CallbackWrapper<List<TeacherDTO>>(getActivity()) {
            @Override
            protected void onSuccess(List<TeacherDTO> data) {
                mTeachersList = new ArrayList<>(data);
                etTeachersSearch.setText("");
                mFilteredTeachersList = new ArrayList<>(mTeachersList);
                mListAdapter.notifyDataSetChanged();

                // School users are fetched only for admins on the active list, and only while
                // attached to an activity; notifying the adapter redraws rows with or without the
                // avatar.
                if (mUser != null && mUser.getIsAdmin() && getActivity() != null && mActive) {
                    disposable.add(usersService.getSchoolUsers().subscribeWith(new CallbackWrapper<List<UserDTO>>(getActivity()){
                        @Override
                        protected void onSuccess(List<UserDTO> data) {
                            users = data;
                            mListAdapter.notifyDataSetChanged();
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Reads mFilteredTeachersList on every call, so replacing or changing that field and then
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private class TeachersListAdapter extends BaseAdapter {
        public TeachersListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        private final Context mContext;
        private final LayoutInflater mInflater;

        @Override
        public int getCount() {
            return mFilteredTeachersList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilteredTeachersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The teacher id serves as the row id.
            return mFilteredTeachersList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = mInflater.inflate(
                        R.layout.teachers_row, parent, false);
            }
            // Recycled rows may come from an expanded, bold row, so each bind collapses the table
            // and resets the typeface.
            convertView.findViewById(R.id.tableLayout1).setVisibility(View.GONE);

            ((TextView)convertView.findViewById(R.id.tvTeacherName)).setTypeface(Typeface.create(((TextView)convertView.findViewById(R.id.tvTeacherName)).getTypeface(), Typeface.NORMAL));
            TeacherDTO teacher = mFilteredTeachersList.get(position);
            ((TextView) convertView.findViewById(R.id.tvTeacherName)).setText(teacher.getTeacherName());
            // The id field is set only when a display id exists; phone and license show a dash
            // when missing.
            if (teacher.getDisplayId() != null)
                ((TextView) convertView.findViewById(R.id.tvTeacherId)).setText(teacher.getDisplayId().toString());
            if (teacher.getPhoneNum() != null)
                ((TextView) convertView.findViewById(R.id.tvTeacherPhone)).setText(teacher.getPhoneNum());
            else
                ((TextView) convertView.findViewById(R.id.tvTeacherPhone)).setText("-");
            if (teacher.getLicenseId() != null)
                ((TextView) convertView.findViewById(R.id.tvTeacherLicense)).setText(teacher.getLicenseId().toString());
            else
                ((TextView) convertView.findViewById(R.id.tvTeacherLicense)).setText("-");

            // The avatar marks teachers that have a linked login.
            if (findUser(teacher) != null)
                ((TextView) convertView.findViewById(R.id.tvTeacherName)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.avatar, 0, 0, 0);
            else
                ((TextView) convertView.findViewById(R.id.tvTeacherName)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            LinearLayout rowHolder = convertView.findViewById(R.id.TeachersRowHolder);

            // Rows alternate two colors by position parity, using the general row colors for
            // active teachers and the empty schedule colors for inactive ones; for example,
            // position 3 of an inactive teacher gets the odd empty color.
            if(teacher.isActive())
                if (position % 2 == 0)
                    rowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
                else
                    rowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
            else if(position % 2 == 0)
                rowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyEven));
            else
                rowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyOdd));

            return convertView;
        }
    }
}
