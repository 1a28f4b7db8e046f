/*
 * Shows one tab of students (active, inactive, closed or ready for a test) as a paged, searchable
 * list and runs the per-student actions reached from row context menus and the options menu.
 * onViewCreated wires the search box and scroll listener, loads the app-user list and license
 * categories, then calls reloadData, which pulls pages from the students REST client into
 * mFilteredStudentsList. Both inner adapters read that shared list directly, so each change to it
 * is followed by notifyDataSetChanged. Filter, card and account screens report back through
 * activity-result launchers that reset or change the filters and reload. Delete, close and
 * activate publish this tab's mode on a shared subject so the other tabs reload.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.Entities.dto.StudentAppConfigDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.StudentFinanceInfoDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.StudentsBinding;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.AgeCalculator;
import com.draviria.mobile.helpers.AnimationHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.GlideHelper;
import com.draviria.mobile.helpers.ParseHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentAppConfigRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.invoiceScreen;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.receiptsScreen;
import com.draviria.mobile.studentCardScreen;
import com.draviria.mobile.studentsFilterScreen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.Subject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudentsFragment extends ListFragment {

    /**
     * Bundle key under which the tab's Mode ordinal is saved in onSaveInstanceState and read back
     * in onCreateView.
     */
    public static String LIST_TYPE = "list_type";
    /**
     * Search debounce delay in milliseconds. TRIGGER_AUTO_COMPLETE below is only the Handler
     * message code. The two share the value 300 but are independent, so changing one does not
     * affect the other.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private static final int TRIGGER_AUTO_COMPLETE = 300;
    /**
     * Paging rule: when fewer than SCROLL_TRIGGER loaded rows remain below the last visible row,
     * another PAGE_SIZE rows are requested.
     */
    private static final int SCROLL_TRIGGER = 25;
    private static final int PAGE_SIZE = 100;
    /**
     * Single backing list for whichever adapter is installed. Context-menu positions, row tags and
     * checked positions all index into it, so it must only change together with an adapter
     * notification.
     */
    private final List<StudentDTO> mFilteredStudentsList = new ArrayList<>();
    private final Map<Integer, LicenseTypeDTO> mLicenseTypes = new HashMap<>();
    private final CompositeDisposable disposable = new CompositeDisposable();
    private StudentsBinding mBinding;
    /**
     * Students that have an app user account. It is filled only in Active mode, so in the other
     * modes findUser finds nothing and no user avatar or user menu items depend on it.
     */
    private List<StudentDTO> mUsersList = new ArrayList<>();
    /**
     * Row index captured from the row tag when a row's context menu is built.
     * onContextItemSelected prefers it over mOpenedMenuPosition.
     */
    private Integer mContextStudentIndex;
    private BaseAdapter mListAdapter;
    /**
     * Filter ids passed straight to the REST calls; -1 is the value used when no car, teacher or
     * lesson type is chosen, and refresh() restores it.
     */
    private int mCarFilter = -1;
    private int mTeacherFilter = -1;
    private int mTypeFilter = -1;
    private String mOrderByProperty = "studentName";
    private String mSearchTerm = "";
    /**
     * Position remembered when the receipt entry is chosen, used as a fallback when
     * mContextStudentIndex is null. The invoice, receipt and default branches set it back to -1.
     */
    private int mOpenedMenuPosition = -1;
    /**
     * Student position waiting for a message choice after the SMS entry was chosen. -1 means no
     * message menu is pending; while it is set, the next context item selection is treated as a
     * message text.
     */
    private int mTempPosition = -1;
    private boolean showBalance = true;
    private boolean isMultiSelectionMode = false;
    /**
     * Number of rows the list should hold once the current page arrives. The request offset is
     * mLoadedCount - PAGE_SIZE, so with 200 the request asks for rows 100 to 199.
     */
    private int mLoadedCount = PAGE_SIZE;
    /**
     * Gate for scroll-triggered paging. reloadData sets it false until the first page lands, and
     * onSuccess sets it true only when a full page came back.
     */
    private boolean mHasMoreData = true;
    /**
     * Incremented by every reloadData. A paged response carries the generation it was requested
     * under and is dropped if a newer reload has started, so late results from an old search or
     * filter never mix into the new list.
     */
    private int mLoadGeneration = 0;

    private Mode mCurrentMode = Mode.Active;

    /**
     * Launchers are created in field initializers because registerForActivityResult must be called
     * before the fragment is created. An OK result from the account screen resets filters and
     * reloads the list.
     */
    ActivityResultLauncher<Intent> mAccountActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    refresh();
                }
            });

    /**
     * Applies the filter screen's choices. Missing ids fall back to -1, and reloadData keeps the
     * current search term while restarting paging with the new filters and ordering.
     */
    ActivityResultLauncher<Intent> mFilterActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        mCarFilter = data.getIntExtra("car_id", -1);
                        mTeacherFilter = data.getIntExtra("teacher_id", -1);
                        mTypeFilter = data.getIntExtra("lesson_type_id", -1);
                        mOrderByProperty = data.getStringExtra("order_by");
                        reloadData();
                    }
                }
            });

    /**
     * An OK result from the student card, after adding or editing, resets filters and search and
     * reloads from the first page.
     */
    ActivityResultLauncher<Intent> mStudentCardActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    refresh();
                }
            });

    private Handler handler;
    private AdiStudentsRESTClient studentsClient;
    private AdiLessonsRESTClient lessonsClient;
    private AdiStudentAppConfigRESTClient mStudentAppConfigClient;
    private AdiCommonRESTClient mCommonService;
    /**
     * Shared between tabs. Each tab publishes its own mode after a delete, close or activate and
     * reloads when another tab publishes.
     */
    private Subject<Mode> mRefreshSubject;

    /**
     * Used when the system recreates the fragment; mode then comes from saved state and
     * mRefreshSubject stays null, so no cross-tab reloads happen for that instance.
     */
    public StudentsFragment() {

    }

    public StudentsFragment(Mode mode, Subject<Mode> refreshSubject) {
        this.mCurrentMode = mode;
        this.mRefreshSubject = refreshSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the mode from its saved ordinal, defaulting to the current mode. This depends
        // on the Mode constant order staying unchanged.
        if (savedInstanceState != null) {
            mCurrentMode = Mode.values()[savedInstanceState.getInt(LIST_TYPE, mCurrentMode.ordinal())];
        }
        studentsClient = new AdiStudentsRESTClient(getActivity());
        lessonsClient = new AdiLessonsRESTClient(getActivity());
        mStudentAppConfigClient = new AdiStudentAppConfigRESTClient(getActivity());
        mCommonService = new AdiCommonRESTClient(getActivity());
        // Read once per view creation, so a changed show_balance setting only applies after the
        // view is rebuilt.
        showBalance = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("show_balance", true);

        // Ignores notifications carrying this tab's own mode, so a tab does not reload itself
        // after its own delete, close or activate; other tabs do reload.
        if (mRefreshSubject != null) {
            disposable.add(mRefreshSubject.filter(mode -> (mode != mCurrentMode))
                    .subscribe(mode -> refresh()));
        }

        // ReadyForTest uses a different row layout and adapter; every other mode shares
        // StudentsListAdapter.
        if (mCurrentMode == Mode.ReadyForTest) {
            mListAdapter = new ReadyStudentsListAdapter(getActivity());
        } else {
            mListAdapter = new StudentsListAdapter(getActivity());
        }

        setListAdapter(mListAdapter);
        setHasOptionsMenu(true);

        mBinding = StudentsBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LIST_TYPE, mCurrentMode.ordinal());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ready-for-test header row is shown only in ReadyForTest mode.
        mBinding.llReadyTitleHolder.setVisibility(mCurrentMode == Mode.ReadyForTest ? View.VISIBLE : View.GONE);
        // The listeners must be set first: this creates the search Handler and the scroll
        // listener, and reloadData then uses the list view and adapter set up earlier.
        setListenersAndAdapters(view);
        getStudentUsers();
        getLicenseCategories();
        reloadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear() disposes every pending request while keeping the container usable, so callbacks
        // do not run on a detached fragment and later requests can still be added.
        disposable.clear();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.students_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_student:
                // Position -1 makes showStudentCard open an empty card for a new student.
                showStudentCard(-1);
                return true;
            case R.id.filter_students:
                showFilterScreen();
                return true;
            case R.id.main_menu:
                getActivity().finish();
                return true;
            case R.id.sendSmS:
                // Outside multi-selection this messages every loaded student, since
                // getSelectedStudents falls back to the whole list.
                broadcastSMS();
                return true;
            case R.id.sendRegisterLink:
                sendLink();
                return true;
            case R.id.sendRegisterLinkNoPayment:
                sendRegisterLink();
                return true;
            case R.id.refresh:
                refresh();
                return true;
            case R.id.multi_select:
                // Switches the list into checkbox selection mode and still lets the superclass
                // handle the item.
                toggleMultiSelection(true);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The main layout is registered for a context menu only by showMessages, so this branch
        // builds the list of saved message texts for the pending SMS instead of a student menu.
        if (v.getId() == R.id.studentsMainLayout) {
            String messages = getActivity().getSharedPreferences("messages", Context.MODE_PRIVATE).getString("messages_list", "");
            // Saved messages come from the messages preferences as one string that
            // Utils.splitHasTagSeparatedStringList splits; empty pieces are skipped.
            if (!messages.isEmpty()) {
                List<String> messagesList = Utils.splitHasTagSeparatedStringList(messages);
                for (String s : messagesList) {
                    if (!s.isEmpty()) {
                        menu.add(s);
                    }
                }
                // Extra entry that onContextItemSelected maps back to an empty text, letting the
                // user write a new message.
                menu.add(getString(R.string.messagesEmptyMessage));
                menu.setHeaderTitle(R.string.messagesChooseMessage);
            } else {
                // With no saved messages the SMS is opened right away with empty text, and the
                // pending position and registration are cleared so no menu is shown.
                sendSMS(mTempPosition, "");
                mTempPosition = -1;
                unregisterForContextMenu(mBinding.studentsMainLayout);
            }
            return;
        } else {
            // Any other view's menu drops a leftover pending SMS choice, so the selection is not
            // misread as a message text.
            mTempPosition = -1;
            unregisterForContextMenu(mBinding.studentsMainLayout);
        }

        final boolean readyOnly = mCurrentMode == Mode.ReadyForTest;

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.students_context_menu, menu);
        // Rows store their adapter position as the tag in getView; views without a tag get the
        // inflated menu with nothing removed.
        if (v.getTag() != null) {
            Integer position = (Integer) v.getTag();
            mContextStudentIndex = position;

            // Ready-for-test rows and out-of-range indexes get the generic title; other rows show
            // the student's name.
            if (readyOnly || mContextStudentIndex < 0 || mContextStudentIndex >= mFilteredStudentsList.size()) {
                menu.setHeaderTitle(R.string.generalContextTitle);
            } else {
                menu.setHeaderTitle(mFilteredStudentsList.get(mContextStudentIndex).getName());
            }

            // Menu pruning by mode: ready-for-test keeps add-lesson but drops activate, inactive
            // and closed keep activate but drop add-lesson, and every non-active mode drops
            // delete, close, user and external-teacher items.
            if (mCurrentMode != Mode.Active) {
                if (mCurrentMode != Mode.ReadyForTest) {
                    menu.removeItem(R.id.context_student_add_lesson);
                } else {
                    menu.removeItem(R.id.context_student_activate);
                }
                menu.removeItem(R.id.context_student_delete);
                menu.removeItem(R.id.context_student_close);
                menu.removeItem(R.id.context_student_create_user);
                menu.removeItem(R.id.context_student_remove_user);
                menu.removeItem(R.id.context_student_make_external);
            } else {
                menu.removeItem(R.id.context_student_activate);

                // Only one of create user and remove user stays, based on whether this student has
                // an app user in mUsersList.
                boolean hasUser = mContextStudentIndex < mFilteredStudentsList.size() && findUser(mFilteredStudentsList.get(mContextStudentIndex)) != null;
                if (readyOnly) {
                    menu.removeItem(R.id.context_student_create_user);
                    menu.removeItem(R.id.context_student_remove_user);
                } else if (hasUser) {
                    menu.removeItem(R.id.context_student_create_user);
                } else {
                    menu.removeItem(R.id.context_student_remove_user);
                }

                // Students already marked external lose the make-external entry.
                if(mContextStudentIndex < mFilteredStudentsList.size() && mFilteredStudentsList.get(mContextStudentIndex).getExternalTeacher()) {
                    menu.removeItem(R.id.context_student_make_external);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int position = -1;

        // A pending SMS position means this menu was the message chooser: the chosen item's title
        // is the SMS text, and the pending state is cleared so later menus act on students again.
        if (mTempPosition != -1) {
            position = mTempPosition;
            String t = item.toString();
            if (t.equals(getString(R.string.messagesEmptyMessage))) {
                t = "";
            }
            sendSMS(position, t);
            mTempPosition = -1;
            unregisterForContextMenu(mBinding.studentsMainLayout);
            return true;
        }

        // mContextStudentIndex is set by any row menu; mOpenedMenuPosition is used only when it is
        // still null.
        if (mContextStudentIndex != null) {
            position = mContextStudentIndex;
        } else {
            position = mOpenedMenuPosition;
        }
        if (position >= 0 && position < mFilteredStudentsList.size()) {
            Integer id = mFilteredStudentsList.get(position).getId();

            // Students without an id (not yet saved) get no action.
            if (id == null) {
                return false;
            }
            Intent intent;
            switch (item.getItemId()) {
                case R.id.context_student_account:
                    showStudentAccount(position);
                    return true;
                case R.id.context_student_activate:
                    DeleteOrCloseStudents(DeleteAction.ACTIVATE, getStudentByIndexSafe(position));
                    return true;
                case R.id.context_student_add_lesson:
                    showLessonCard(position);
                    return true;
                case R.id.context_student_sms:
                    mTempPosition = position;
                    // The message chooser opens 100 ms later instead of inside this callback,
                    // after the current context menu has closed.
                    mBinding.studentsMainLayout.postDelayed(() -> {
                        showMessages();
                    },100);
                    return true;
                case R.id.context_student_green_form:
                    intent = new Intent(getActivity(), GreenFormScreen.class);
                    intent.putExtra("id", id);
                    intent.putExtra("index", position);
                    startActivity(intent);
                    return true;
                case R.id.context_student_delete:
                    DeleteOrCloseStudents(DeleteAction.DELETE, getStudentByIndexSafe(position));
                    return true;
                case R.id.context_student_close:
                    DeleteOrCloseStudents(DeleteAction.CLOSE, getStudentByIndexSafe(position));
                    return true;
                case R.id.context_student_payment:
                    intent = new Intent(getActivity(), PaymentLinkScreen.class);
                    intent.putExtra("studentId", id);
                    startActivity(intent);
                    return true;
                case R.id.context_student_dmv_link:
                    sendSMS(position, getString(R.string.dmvLinkText));
                    return true;
                case R.id.context_student_reciept:
                    // Only records the position; the invoice, receipt and manual invoice entries
                    // read it through the fallback above and reset it.
                    mOpenedMenuPosition = position;
                    return true;
                case R.id.context_student_card:
                    showStudentCard(position);
                    return true;
                case R.id.context_student_map:
                    showOnMap(position);
                    return true;
                case R.id.context_student_create_user:
                    createUser(position);
                    return true;
                case R.id.context_student_remove_user:
                    removeUser(position);
                    return true;
                case R.id.context_student_make_external:
                    makeExternalTeacher(mFilteredStudentsList.get(position));
                    return true;
                case R.id.context_student_report:
                    // Report requests are added to the composite so they are disposed with the
                    // fragment.
                    disposable.add(StudentUtils.showStudentCardReport(getActivity(), id));
                    return true;
                case R.id.context_student_lessons_report_all:
                    disposable.add(StudentUtils.showStudentAllLessonsReport(getActivity(), id, false));
                    return true;
                case R.id.context_student_lessons_report_active:
                    disposable.add(StudentUtils.showStudentCompletedLessonsReport(getActivity(), id, false));
                    return true;
                case R.id.context_student_lessons_report_canceled:
                    disposable.add(StudentUtils.showStudentAllLessonsReport(getActivity(), id, true));
                    return true;
                case R.id.context_invoice:
                    // Each document entry opens invoiceScreen with its DocumentType and clears the
                    // remembered receipt position.
                    showInvoiceScreen(position, DocumentDTO.DocumentType.INVOICE);
                    mOpenedMenuPosition = -1;
                    return true;
                case R.id.context_receipt:
                    showInvoiceScreen(position, DocumentDTO.DocumentType.RECEIPT);
                    mOpenedMenuPosition = -1;
                    return true;
                case R.id.context_inv_rec:
                    showInvoiceScreen(position, DocumentDTO.DocumentType.INVOICE_RECEIPT);
                    mOpenedMenuPosition = -1;
                    return true;
                case R.id.context_man_inv:
                    showReceiptScreen(position);
                    mOpenedMenuPosition = -1;
                    return true;
                case R.id.discount:
                    addDiscount(position);
                    return true;
                case R.id.context_student_call_cell:
                    makePhoneCall(position, true);
                    return true;
                case R.id.context_student_call_home:
                    makePhoneCall(position, false);
                    return true;
                default:
                    mOpenedMenuPosition = -1;
                    return super.onContextItemSelected(item);
            }
        } else {
            return false;
        }
    }

    /**
     * Bounds-checked lookup returning null for an invalid index; DeleteOrCloseStudents drops nulls
     * and shows a "no students selected" dialog if nothing remains.
     */
    private StudentDTO getStudentByIndexSafe(int index) {
        if (index < 0 || index >= mFilteredStudentsList.size()) {
            return null;
        } else {
            return mFilteredStudentsList.get(index);
        }
    }

    /**
     * Deletes the app user linked to this student, then reloads mUsersList so the row avatar and
     * menu items update. Students without a user are ignored.
     */
    private void removeUser(int position) {
        StudentDTO student = mFilteredStudentsList.get(position);
        StudentDTO user = findUser(student);
        if (user == null) {
            return;
        }
        disposable.add(studentsClient.deleteStudentUser(user.getId())
                .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                    @Override
                    protected void onData(Void aVoid) {
                        DialogHelper.ShowToast(getActivity(), R.string.userRemoved);
                        getStudentUsers();
                    }
                }));
    }

    /**
     * Asks which permissions the new app user gets, ORs their numeric values into one mask and
     * creates the user for the student.
     */
    private void createUser(int position) {
        StudentDTO student = mFilteredStudentsList.get(position);

        // Get a reference for the array
        TypedArray perms = getResources().obtainTypedArray(R.array.userPermissionsArrayValues);
        // Instantiate a new array the size of the TypedArray
        final Long[] permissionValues = new Long[perms.length()];
        // Copy contents from TypesArray to newly created array
        for (int i = 0; i < perms.length(); i++) {
            // Each entry of userPermissionsArrayValues must parse as a long, or Long.parseLong
            // throws before the dialog opens; its order must match the labels in
            // userPermissionsArray.
            permissionValues[i] = Long.parseLong(perms.getString(i));
        }
        perms.recycle();

        boolean[] checkedValues = new boolean[permissionValues.length];
        // Pre-checks the first six permissions. The values array needs at least six entries, or
        // Arrays.fill throws.
        Arrays.fill(checkedValues, 0, 6, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.createUserTitle)
                .setMultiChoiceItems(R.array.userPermissionsArray, checkedValues,
                        (dialog, which, isChecked) -> checkedValues[which] = isChecked)
                .setPositiveButton(R.string.createUserOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecked entries add 0. With values 1, 2 and 4 and the first and third
                        // checked, the mask is 1 | 4 = 5.
                        Long mask = 0l;
                        for (int i = 0; i < permissionValues.length; i++) {
                            mask |= (checkedValues[i] ? permissionValues[i] : 0l);
                        }

                        disposable.add(studentsClient.createStudentUser(student.getId(), mask)
                                .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                                    @Override
                                    protected void onData(Void aVoid) {
                                        DialogHelper.ShowToast(getActivity(), R.string.userCreated);
                                        // After creation the login details are sent to the student
                                        // and the user list is reloaded, so the row avatar and
                                        // menu show the new user.
                                        sendUsernameViaWhatsapp(student);
                                        getStudentUsers();
                                    }
                                }));
                    }
                })
                .setNegativeButton(R.string.createUserCancel, (dialog, id) -> {
                });

        builder.create().show();
    }

    /**
     * Fetches the student-app configuration for its store links, web link and app name, formats
     * the adiStudentSMS text with the student's name, email and display id, and sends it through
     * StudentUtils.sendSMS with the student's preferred messaging method.
     */
    private void sendUsernameViaWhatsapp(StudentDTO student) {
        disposable.add(mStudentAppConfigClient.getStudentAppConfig()
                .subscribeWith(new CallbackWrapper<StudentAppConfigDTO>(getActivity()) {
                    @Override
                    protected void onSuccess(StudentAppConfigDTO studentAppConfigDTO) {
                        String msg = getString(R.string.adiStudentSMS, student.getName(), student.getEmail(), student.getDisplayId().toString(),
                                studentAppConfigDTO.getAppPlayStoreLink(), studentAppConfigDTO.getAppAppStoreLink(), studentAppConfigDTO.getAppWebLink(),
                                studentAppConfigDTO.getAppName());

                        // Phone comes from StudentUtils.getPhoneNumber, and a missing email
                        // becomes an empty string so Message always gets a non-null address.
                        String phoneNumber = StudentUtils.getPhoneNumber(student);
                        String email = (student.getEmail() == null ? "" : student.getEmail());

                        Message message = new Message(msg, phoneNumber, email, student.getMessagingMethod());
                        StudentUtils.sendSMS(getActivity(), message);
                    }
                }));
    }

    /**
     * The flag is set on the list's DTO before the request. On success refresh() resets filters
     * and reloads, which hides the make-external entry for this student.
     */
    private void makeExternalTeacher(StudentDTO student) {
        student.setExternalTeacher(true);
        disposable.add(studentsClient.editStudent(student, null, null, null, null)
                .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                    @Override
                    protected void onData(Void aVoid) {
                        refresh();
                    }
                }));
    }

    /**
     * Opens a form for a discount amount and notes. The amount goes through
     * ParseHelper.safeParseFloat, and only values of zero or more are sent.
     */
    private void addDiscount(int position) {
        StudentDTO student = mFilteredStudentsList.get(position);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.discount_form, null);
        EditText discountEditText = (EditText) view.findViewById(R.id.etDiscount);
        EditText notesEditText = (EditText) view.findViewById(R.id.etNotes);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.discount);
        builder.setPositiveButton(R.string.dialogOkButton, (dialog, id) -> {
            float discount = ParseHelper.safeParseFloat(discountEditText.getText().toString());
            String notes = notesEditText.getText().toString();
            if (null != student && discount >= 0) {
                createDiscountForStudent(student.getId(), discount, notes);
            }
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.dialogCancelButton, (dialog, id) -> {
        });
        builder.show();
    }

    /**
     * Creates the discount through the lessons client and shows a toast on success; the list is
     * not reloaded.
     */
    private void createDiscountForStudent(Integer id, float discount, String notes) {
        disposable.add(lessonsClient.createDiscount(id, discount, notes)
                .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(getActivity()) {
                    @Override
                    protected void onData(LessonResponseDTO lessonResponseDTO) {
                        DialogHelper.ShowToast(getActivity(), R.string.dicountSuccess);
                    }
                }));
    }

    /**
     * Registering the main layout routes the next onCreateContextMenu into its message-chooser
     * branch; the registration is removed again once a message is picked or sent.
     */
    private void showMessages() {
        registerForContextMenu(mBinding.studentsMainLayout);
        mBinding.studentsMainLayout.showContextMenu();
    }

    /**
     * true dials the cell number, false the home number; either may be null and is passed as is.
     */
    private void makePhoneCall(int position, boolean cellPhone) {
        final String phoneNumber = cellPhone ? mFilteredStudentsList.get(position).getCellNum() : mFilteredStudentsList.get(position).getPhoneNum();
        StudentUtils.makePhoneCall(getActivity(), phoneNumber);
    }

    private void showReceiptScreen(int position) {
        Intent intent = new Intent(getActivity(), receiptsScreen.class);

        intent.putExtra("studentName", mFilteredStudentsList.get(position).getName());
        intent.putExtra("studentId", mFilteredStudentsList.get(position).getId());
        startActivity(intent);

    }

    /**
     * The document type is sent as its ordinal, so the invoice screen must map it back with the
     * same enum order.
     */
    private void showInvoiceScreen(int position, DocumentDTO.DocumentType type) {
        Intent intent = new Intent(getActivity(), invoiceScreen.class);

        intent.putExtra("studentName", mFilteredStudentsList.get(position).getName());
        intent.putExtra("studentId", mFilteredStudentsList.get(position).getId());
        intent.putExtra("type", type.ordinal());
        startActivity(intent);
    }

    /**
     * Starts a new lesson for this student dated now and opens it in the lesson card.
     */
    private void showLessonCard(int position) {
        LessonDTO lesson = new LessonDTO();
        lesson.setLessonDate(new Date());
        lesson.setStudentId(mFilteredStudentsList.get(position).getId());
        LessonUtils.showLessonCard(getActivity(), lesson);
    }

    /**
     * The account screen's OK result triggers refresh() through mAccountActivityResultLauncher.
     */
    private void showStudentAccount(int position) {
        if (position >= 0 && position <= mFilteredStudentsList.size()) {
            Intent intent = new Intent(getActivity(), StudentAccountActivity.class);
            intent.putExtra("student_id", mFilteredStudentsList.get(position).getId());
            mAccountActivityResultLauncher.launch(intent);
        }
    }

    private void showOnMap(int position) {
        StudentUtils.showAddressOnMap(getActivity(), mFilteredStudentsList.get(position));
    }

    private void sendSMS(int position, String text) {
        if (position >= 0 && position < mFilteredStudentsList.size()) {
            StudentDTO student = mFilteredStudentsList.get(position);
            // Uses the cell number, falls back to the home number, and finally to an empty string,
            // so a student with neither still gets a message screen.
            final String phoneNumber = student.getCellNum() != null ? student.getCellNum() : student.getPhoneNum() != null ? student.getPhoneNum() : "";
            String email = (student.getEmail() == null ? "" : student.getEmail());
            String smsText = (text == null) ? "" : text;
            Message message = new Message(smsText, phoneNumber, email, student.getMessagingMethod());
            StudentUtils.sendSMS(getActivity(), message);
        }
    }

    /**
     * Sends the current filters and ordering so the filter screen opens with them selected.
     */
    private void showFilterScreen() {
        Intent intent = new Intent(getActivity(), studentsFilterScreen.class);
        intent.putExtra("teacher_id", mTeacherFilter);
        intent.putExtra("car_id", mCarFilter);
        intent.putExtra("lesson_type_id", mTypeFilter);
        intent.putExtra("order_by", mOrderByProperty);
        mFilterActivityResultLauncher.launch(intent);
    }

    /**
     * Clearing the search box also fires its TextWatcher, which schedules a debounced reload with
     * the now-empty term after this direct one.
     */
    private void refresh() {
        mCarFilter = -1;
        mTeacherFilter = -1;
        mTypeFilter = -1;
        mSearchTerm = "";
        mOrderByProperty = "studentName";
        mBinding.etStudentSearch.setText("");
        reloadData();
    }

    /**
     * Requests the next page near the end of the list. mLoadedCount is raised before the request,
     * so later scroll events see a larger gap and do not ask again while that page is loading.
     */
    private void initPagingAdapter() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 100 rows loaded, first visible 70 and 10 visible, 100 - 80 = 20 is under
                // 25, so mLoadedCount becomes 200 and the next request starts at offset 100.
                if (mLoadedCount - (firstVisibleItem + visibleItemCount) < SCROLL_TRIGGER && mHasMoreData) {
                    mLoadedCount = totalItemCount + PAGE_SIZE;
                    loadMoreData(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
        });
    }

    /**
     * Matches a student to an app user by equal id; returns null when there are no users or no
     * match.
     */
    StudentDTO findUser(StudentDTO student) {
        if (mUsersList == null) {
            return null;
        }
        for (StudentDTO user : mUsersList) {
            if (user.getId().equals(student.getId())) {
                return user;
            }
        }
        return null;
    }

    private void setListenersAndAdapters(View view) {
        initPagingAdapter();
        // Every edit cancels the pending trigger and posts a new one 300 ms later, so typing
        // several characters quickly ends in a single reload after the last keystroke.
        mBinding.etStudentSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                        AUTO_COMPLETE_DELAY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Runs on the main thread. The search term is read and the list reloaded only while the
        // fragment is visible; otherwise the message is reported as unhandled.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case TRIGGER_AUTO_COMPLETE:
                    if (isVisible()) {
                        mSearchTerm = mBinding.etStudentSearch.getText().toString();
                        reloadData();
                        return true;
                    }
                    break;
            }
            return false;
        });

        // Lets focusable children such as the row checkboxes get focus and clicks inside list
        // rows.
        getListView().setItemsCanFocus(true);
        mBinding.btnCancelSelection.setOnClickListener(v -> {
            toggleMultiSelection(false);
        });
        mBinding.btnMessage.setOnClickListener(v -> {
            broadcastSMS();
            toggleMultiSelection(false);
        });
        // Closes every checked student with one confirmation and leaves selection mode; with none
        // checked, DeleteOrCloseStudents shows the info dialog.
        mBinding.btnClose.setOnClickListener(v -> {
            DeleteOrCloseStudents(DeleteAction.CLOSE, getSelectedStudents().toArray(new StudentDTO[0]));
            toggleMultiSelection(false);
        });
    }

    /**
     * Checked positions are cleared on each switch, and the adapter is notified so rows swap their
     * click handler and context-menu registration.
     */
    private void toggleMultiSelection(boolean enable) {
        isMultiSelectionMode = enable;
        mBinding.llMultiSelectionButtons.setVisibility(enable ? View.VISIBLE : View.GONE);
        getListView().clearChoices();
        getListView().setChoiceMode(isMultiSelectionMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * In selection mode returns the checked rows, in list order; otherwise returns every loaded
     * row, not only the visible ones.
     */
    private List<StudentDTO> getSelectedStudents() {
        List<StudentDTO> selected = new ArrayList<>();
        if (isMultiSelectionMode) {
            SparseBooleanArray checked = getListView().getCheckedItemPositions();
            for (int i = 0; i < mFilteredStudentsList.size(); i++) {
                if (checked.get(i)) {
                    selected.add(mFilteredStudentsList.get(i));
                }
            }
        } else {
            selected.addAll(mFilteredStudentsList);
        }
        return selected;
    }

    /**
     * Opens one SMS screen addressed to all selected students. Any exception while building or
     * starting the intent ends in a failure toast.
     */
    private void broadcastSMS() {
        try {
            List<String> selectedNumbers = new ArrayList<>();
            for (StudentDTO s : getSelectedStudents()) {
                // Only cell numbers exactly 10 characters long are used; others are skipped
                // without notice.
                if (!Strings.isNullOrEmpty(s.getCellNum()) && s.getCellNum().length() == 10) {
                    selectedNumbers.add(s.getCellNum());
                }
            }

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            // Numbers are joined with semicolons, so numbers A and B give "sms:A;B"; with none the
            // URI is just "sms:".
            sendIntent.setData(Uri.parse("sms:" + Joiner.on(";").join(selectedNumbers)));
            sendIntent.putExtra("sms_body", "");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), this.getString(R.string.smsFailedMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null TextView, for example an id missing from the row layout, is logged instead of ending
     * the row binding.
     */
    private void safeSetText(TextView tv, String text) {
        try {
            tv.setText(text);
        } catch (NullPointerException e) {
            Log.e("AdiMobileStudentsScreen", "Error: Failed to set text on textView: " + e.getMessage());
        }
    }

    /**
     * Linear search of the loaded list by id; returns null for a null id or a student not
     * currently loaded.
     */
    private StudentDTO findStudent(Integer studentId) {
        if (studentId == null || mFilteredStudentsList == null) {
            return null;
        }
        for (StudentDTO student : mFilteredStudentsList) {
            if (studentId.equals(student.getId())) {
                return student;
            }
        }
        return null;
    }

    /**
     * Replaces the row with the same id by the freshly loaded DTO; the adapter is notified even
     * when no row matches.
     */
    private void refreshStudentFinanceInfo(StudentDTO updated) {
        int index = -1;
        for (StudentDTO s : mFilteredStudentsList) {
            if (s.getId().equals(updated.getId())) {
                index = mFilteredStudentsList.indexOf(s);
                break;
            }
        }
        if (index >= 0) {
            mFilteredStudentsList.set(index, updated);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the row's detail table, bold name when expanded and normal when collapsed. getView
     * resets both, so a recycled row starts collapsed.
     */
    private void onListItemClick(View v, int position) {
        TextView studentName = (TextView) v.findViewById(R.id.tvStudentName);
        TableLayout table = (TableLayout) v.findViewById(R.id.tableLayout1);
        if (table.getVisibility() == View.GONE) {
            AnimationHelper.expand(table);
            studentName.setTypeface(Typeface.create(studentName.getTypeface(), Typeface.BOLD));
            if (getListView().getAdapter() != mListAdapter) {
                return;
            }
            if (position < 0 || position >= mFilteredStudentsList.size()) {
                return;
            }
        } else {
            AnimationHelper.collapse(table);
            studentName.setTypeface(Typeface.create(studentName.getTypeface(), Typeface.NORMAL));
        }
    }

    /**
     * Starts paging over: target 100 rows, scroll paging blocked until the first page lands, a new
     * generation so older responses are dropped, and an empty list shown at once.
     */
    private void reloadData() {
        mLoadedCount = PAGE_SIZE;
        mHasMoreData = false;
        mLoadGeneration++;
        mFilteredStudentsList.clear();
        getListView().clearChoices();
        mListAdapter.notifyDataSetChanged();
        loadMoreData(true);
    }

    /**
     * clear=true replaces the list with the response; false appends a page. The ready-for-test
     * list is not paged: each response replaces the whole list and disables further paging.
     */
    private void loadMoreData(boolean clear) {
        if (mCurrentMode == Mode.ReadyForTest) {
            disposable.add(studentsClient.getReadyForTestStudents(mTeacherFilter, mCarFilter, mTypeFilter, mSearchTerm)
                    .subscribeWith(new CallbackWrapper<List<StudentDTO>>(getActivity()) {
                        @Override
                        protected void onSuccess(List<StudentDTO> students) {
                            mFilteredStudentsList.clear();
                            mFilteredStudentsList.addAll(students);
                            mHasMoreData = false;
                            mListAdapter.notifyDataSetChanged();
                        }
                    }));
        } else {
            Boolean readyForTest = null;
            Boolean active = null;
            Boolean closed = null;

            // Maps the tab to the status flags: Active asks for active, not closed and not ready;
            // Inactive for not active and not closed; Closed only for closed. null leaves a flag
            // unset.
            switch (mCurrentMode) {
                case Active:
                    readyForTest = false;
                    active = true;
                    closed = false;
                    break;
                case Inactive:
                    readyForTest = null;
                    active = false;
                    closed = false;
                    break;
                case Closed:
                    readyForTest = null;
                    active = null;
                    closed = true;
                    break;
            }
            // Captured now so onSuccess can tell whether a reload started while this request was
            // in flight.
            final int generation = mLoadGeneration;
            // Offset is mLoadedCount - PAGE_SIZE and size is PAGE_SIZE. The flag after
            // mOrderByProperty is true only when ordering by studentName.
            disposable.add(studentsClient.getStudents(active, closed, readyForTest, mTeacherFilter, mCarFilter, mTypeFilter, mSearchTerm,
                    true, mOrderByProperty, mOrderByProperty.equals("studentName"), mLoadedCount - PAGE_SIZE, PAGE_SIZE, false)
                    .subscribeWith(new CallbackWrapper<List<StudentDTO>>(getActivity()) {
                        @Override
                        protected void onSuccess(List<StudentDTO> students) {
                            if (generation != mLoadGeneration) {
                                return;
                            }
                            if (clear) {
                                mFilteredStudentsList.clear();
                            }
                            mFilteredStudentsList.addAll(students);
                            // More data is assumed only when the list reached its target. With a
                            // 200-row target and 140 rows after the append, 140 < 200 stops
                            // paging.
                            mHasMoreData = mFilteredStudentsList.size() >= mLoadedCount;
                            mListAdapter.notifyDataSetChanged();
                        }
                    }));
        }
    }

    /**
     * Loads the student fresh, applies only the non-null fee and Brosh flags that differ from the
     * server copy, and saves the student when anything changed or testOrdered was given. On
     * success it mirrors the flags onto the listed DTO, then reloads the student and swaps it into
     * the list.
     */
    private void editStudentFeesAndTestOrder(Integer id,
                                             Boolean testFeePayed,
                                             Boolean registrationFeePayed,
                                             Boolean testOrdered,
                                             Boolean typedInBrosh) {
        // takeLast(1) keeps only the final value the stream emits before completing.
        disposable.add(studentsClient.getStudent(id, false).takeLast(1)
                .subscribeWith(new CallbackWrapper<StudentDTO>(getActivity()) {
                    @Override
                    protected void onSuccess(StudentDTO studentDTO) {
                        if (studentDTO != null) {
                            boolean shouldUpdateStudent = false;
                            if (testFeePayed != null && (testFeePayed != studentDTO.getTestFeePayed())) {
                                studentDTO.setTestFeePayed(testFeePayed);
                                shouldUpdateStudent = true;
                            }
                            if (registrationFeePayed != null && registrationFeePayed != studentDTO.getRegistrationFeePayed()) {
                                studentDTO.setRegistrationFeePayed(registrationFeePayed);
                                shouldUpdateStudent = true;
                            }
                            if (typedInBrosh != null && (typedInBrosh != studentDTO.getTypedInBrosh())) {
                                studentDTO.setTypedInBrosh(typedInBrosh);
                                shouldUpdateStudent = true;
                            }
                            // A non-null testOrdered always forces the save, even when no flag
                            // changed, because it is passed to editStudent separately rather than
                            // set on the DTO.
                            shouldUpdateStudent = (testOrdered != null ? true : shouldUpdateStudent);

                            if (shouldUpdateStudent) {
                                final StudentDTO st = studentDTO;
                                disposable.add(studentsClient.editStudent(st, null,
                                        testOrdered, null, null)
                                        .subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
                                            @Override
                                            protected void onData(Void aVoid) {
                                                // The saved student may no longer be in the loaded
                                                // list, for example after a reload; then only the
                                                // toast is shown.
                                                StudentDTO studentToUpdate =
                                                        findStudent(st.getId());
                                                if (studentToUpdate != null) {
                                                    studentToUpdate.setTestFeePayed(st.getTestFeePayed());
                                                    studentToUpdate.setRegistrationFeePayed(st.getRegistrationFeePayed());
                                                    studentToUpdate.setTypedInBrosh(st.getTypedInBrosh());
                                                    // Reloaded with the second argument true, and the
                                                    // result replaces the row so its finance figures
                                                    // match the server.
                                                    disposable.add(studentsClient.getStudent(studentToUpdate.getId(), true)
                                                            .subscribeWith(new CallbackWrapper<StudentDTO>(getActivity()) {
                                                                @Override
                                                                protected void onSuccess(StudentDTO studentDTO) {
                                                                    refreshStudentFinanceInfo(studentDTO);
                                                                }
                                                            }));
                                                }
                                                DialogHelper.ShowToast(getActivity(),
                                                        R.string.studentCardStudentSaved);
                                            }
                                        }));
                            }
                        }
                    }
                }));
    }

    /**
     * Asks for confirmation, then deletes, closes or activates the given students. Null entries
     * are dropped, and if none are left an info dialog is shown instead. The requests run one
     * after another. Each success removes that student from this list, notifies the adapter,
     * publishes this tab's mode so other tabs reload, and shows a toast. An error ends the chain:
     * students after the failing one are not processed, earlier ones stay removed, and the error
     * is logged and shown as a toast.
     */
    public void DeleteOrCloseStudents(final DeleteAction action, final StudentDTO... students) {
        // Nulls come from getStudentByIndexSafe for positions outside the list.
        List<StudentDTO> studentsToClose = new ArrayList<>();
        for (StudentDTO student : students) {
            if (student != null) {
                studentsToClose.add(student);
            }
        }
        if (studentsToClose.size() <= 0) {
            DialogHelper.ShowInfo(getActivity(), getString(R.string.generalErrorTitle),
                    getString(R.string.noStudentsSelected));
            return;
        }
        String message = null;
        String title = null;
        String toastMessage = null;
        switch (action) {
            case ACTIVATE:
                message = getString(R.string.studentsActivateStudentMessage);
                title = getString(R.string.studentsActivateStudentTitle);
                toastMessage = getString(R.string.studentsStudentActivated);
                break;
            case CLOSE:
                message = getString(R.string.studentsCloseStudentMessage);
                title = getString(R.string.studentsCloseStudentTitle);
                toastMessage = getString(R.string.studentsStudentClosed);
                break;
            case DELETE:
                message = getString(R.string.studentsDeleteStudentMessage);
                title = getString(R.string.studentsDeleteStudentTitle);
                toastMessage = getString(R.string.studentsStudentDeleted);
                break;
        }
        final String toastText = toastMessage;
        // Only the positive button starts the requests; any other button dismisses without action.
        DialogHelper.ShowQuestion(getActivity(), (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    List<Single<StudentDTO>> closeRequests = new ArrayList<>();
                    for (StudentDTO student : studentsToClose) {
                        switch (action) {
                            case DELETE:
                                // Each request's result is mapped to its student so the subscriber
                                // knows which row to remove.
                                closeRequests.add(studentsClient.removeStudent(student.getId()).map(v -> student));
                                break;
                            case CLOSE:
                                closeRequests.add(studentsClient.closeStudent(student.getId()).map(v -> student));
                                break;
                            case ACTIVATE:
                            default:
                                StudentDTO studentToActivate = findStudent(student.getId());
                                closeRequests.add(studentsClient.activateStudent(student.getId()).map(v -> student));
                        }
                    }
                    // Single.concat subscribes to the requests one at a time, in list order, and
                    // emits one student per completed request.
                    disposable.add(Single.concat(closeRequests)
                            .subscribe(student -> {
                                if (student != null) {
                                    // Removal uses equals on the DTO; an activated student leaves
                                    // this tab and gets its active and closed flags updated
                                    // locally.
                                    mFilteredStudentsList.remove(student);
                                    if (action == DeleteAction.ACTIVATE) {
                                        student.setActive(true);
                                        student.setClosed(false);
                                    }
                                }
                                mListAdapter.notifyDataSetChanged();
                                // Publishing this tab's mode reloads the other tabs through their
                                // filtered subscriptions; this tab ignores its own value.
                                if (mRefreshSubject != null) {
                                    mRefreshSubject.onNext(mCurrentMode);
                                }
                                Log.i("StudentsScreen", "Student Closed: " + student.getId());
                                DialogHelper.ShowToast(getActivity(), toastText);
                            }, e -> {
                                Log.i("StudentsScreen", "Action failed!");
                                DialogHelper.ShowToast(getActivity(), R.string.generalErrorTitle);
                            }));


                    break;
            }
        }, title, message);
    }

    /**
     * Loads all students that have app users. The result is used only in Active mode, where user
     * avatars and create/remove user menu entries depend on it.
     */
    private void getStudentUsers() {
        disposable.add(studentsClient.getStudentUsers()
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(getActivity()) {
                    @Override
                    protected void onSuccess(List<StudentDTO> studentDTOS) {
                        if (mCurrentMode != Mode.Active) {
                            return;
                        }
                        mUsersList = studentDTOS;
                        mListAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Indexes license types by id so each row can show its license category; rows whose type is
     * missing from the map hide the label.
     */
    private void getLicenseCategories() {
        disposable.add(mCommonService.findLicenseTypes()
                .subscribeWith(new CallbackWrapper<List<LicenseTypeDTO>>(getActivity()) {
                    @Override
                    protected void onSuccess(List<LicenseTypeDTO> licenseTypeDTOS) {
                        mLicenseTypes.clear();
                        for (LicenseTypeDTO licenseTypeDTO : licenseTypeDTOS) {
                            mLicenseTypes.put(licenseTypeDTO.getLicenseTypeId(), licenseTypeDTO);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * A negative position opens an empty card; otherwise the card opens in edit mode with both the
     * list position and the student id.
     */
    private void showStudentCard(int position) {
        if (position < 0) {
            Intent intent = new Intent(getActivity(), studentCardScreen.class);
            intent.putExtra("edit", false);
            mStudentCardActivityResultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(getActivity(), studentCardScreen.class);
            intent.putExtra("edit", true);
            intent.putExtra("position", position);
            intent.putExtra("studentId", mFilteredStudentsList.get(position).getId());
            mStudentCardActivityResultLauncher.launch(intent);
        }
    }

    private void sendLink() {
        Intent intent = new Intent(getActivity(), PaymentLinkScreen.class);
        startActivity(intent);
    }

    private void sendRegisterLink() {
        Intent intent = new Intent(getActivity(), RegisterLinkScreen.class);
        startActivity(intent);
    }


    /**
     * Action chosen for DeleteOrCloseStudents; it picks the REST call, the dialog texts and
     * whether activated students get their flags updated.
     */
    private enum DeleteAction {
        DELETE,
        CLOSE,
        ACTIVATE
    }

    /**
     * Sets the ready-for-test checkboxes from the finance info. A booked next test date locks both
     * boxes, and an ordered test also locks the fee box. Both boxes carry the finance info as
     * their tag.
     */
    private void updateTestFields(View convertView, StudentDTO student) {
        if (student == null) {
            return;
        }
        CheckBox feePayed = (CheckBox) convertView.findViewById(R.id.cbTestFeePayed);
        CheckBox testOrdered = (CheckBox) convertView.findViewById(R.id.cbTestOrdered);
        // Fee counts as paid when flagged or when a next test date exists.
        feePayed.setChecked(student.getTestFeePayed() || (student.getFinanceInfo().getNextTestDate() != null));
        testOrdered.setChecked(student.getFinanceInfo().getOrderedTestCount() > 0);
        testOrdered.setTag(student.getFinanceInfo());
        feePayed.setTag(student.getFinanceInfo());
        feePayed.setEnabled(!testOrdered.isChecked() && (student.getFinanceInfo().getNextTestDate() == null));
        testOrdered.setEnabled((student.getFinanceInfo().getNextTestDate() == null));
        View.OnClickListener onClickListener = v -> {
            StudentFinanceInfoDTO studentFinanceInfo = (StudentFinanceInfoDTO) v.getTag();
            // The row is found two parents up from the checkbox, so the box must stay nested
            // exactly two levels inside the row layout.
            testFieldsChanged(((View) v.getParent().getParent()), studentFinanceInfo);
        };
        testOrdered.setOnClickListener(onClickListener);
        feePayed.setOnClickListener(onClickListener);
    }

    /**
     * Keeps the two boxes consistent, then saves. Ordering a test forces and locks fee paid;
     * unchecking an enabled fee box unchecks and disables ordering. The count is set to 1 or 0 on
     * the finance info before the save.
     */
    private void testFieldsChanged(View v, StudentFinanceInfoDTO studentInfo) {
        CheckBox feePayed = (CheckBox) v.findViewById(R.id.cbTestFeePayed);
        CheckBox testOrdered = (CheckBox) v.findViewById(R.id.cbTestOrdered);

        int orderedTestCount = testOrdered.isChecked() ? 1 : 0;
        boolean isTestFeePayed = feePayed.isChecked();
        studentInfo.setOrderedTestCount(orderedTestCount);
        // Example: fee unchecked, ordered checked. The fee box is checked and disabled, the second
        // block is skipped, and the save sends fee true and ordered true.
        if (testOrdered.isEnabled()) {
            if (orderedTestCount != 0) {
                if (!isTestFeePayed) {
                    feePayed.setChecked(true);
                }
                feePayed.setEnabled(false);
            } else {
                feePayed.setEnabled(true);
            }
        }
        // Example: the user unchecks an enabled fee box. Ordered is disabled and unchecked, and
        // the save sends fee false and ordered false.
        if (feePayed.isEnabled()) {
            if (isTestFeePayed) {
                testOrdered.setEnabled(true);
            } else {
                testOrdered.setEnabled(false);
                testOrdered.setChecked(false);
            }
        }
        // The finance info's id is used as the student id. testOrdered is always non-null here, so
        // editStudentFeesAndTestOrder always saves.
        editStudentFeesAndTestOrder(studentInfo.getId(), feePayed.isChecked(), null, testOrdered.isChecked(), null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests started for this view are disposed when the view goes away; onDetach clears the
        // same container again.
        this.disposable.clear();
    }

    /**
     * Tab kind; its ordinal is stored in saved state, so reordering the constants changes which
     * tab a restored fragment shows.
     */
    public enum Mode {
        Active,
        Inactive,
        Closed,
        ReadyForTest
    }

    static final int INV_REC = 0;
    static final int INV = 1;
    static final int REC = 2;

    /**
     * Binds a full student row for the Active, Inactive and Closed tabs. Counts and items come
     * straight from mFilteredStudentsList.
     */
    private class StudentsListAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        /**
         * Pads display ids to nine digits, so 4521 shows as "000004521".
         */
        private final DecimalFormat idFormat = new DecimalFormat("000000000");

        public StudentsListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mFilteredStudentsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null and -1 instead of throwing.
            if (position < mFilteredStudentsList.size())
                return mFilteredStudentsList.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            if (position < mFilteredStudentsList.size())
                return mFilteredStudentsList.get(position).getId();
            else
                return -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get view for row item
            View rowView = convertView;
            // convertView is a recycled row, so every field below is set on each call, including
            // the expanded state and typeface reset further down.
            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.students_row, parent, false);
            }

            // A row asked for beyond the list is returned unbound.
            if (position < 0 || position >= mFilteredStudentsList.size()) {
                return rowView;
            }

            // The tag is the position read by onCreateContextMenu; rows register for the context
            // menu only outside selection mode.
            rowView.setTag(position);
            SparseBooleanArray checked = getListView().getCheckedItemPositions();
            boolean isChecked = isMultiSelectionMode && checked != null && checked.get(position);

            if (!isMultiSelectionMode) {
                StudentsFragment.this.registerForContextMenu(rowView);
            } else {
                StudentsFragment.this.unregisterForContextMenu(rowView);
            }
            // isChecked is read while binding, so the click sets the opposite of the state at bind
            // time; setItemChecked then redraws the row.
            View.OnClickListener listener = isMultiSelectionMode ?
                    v -> getListView().setItemChecked(position, !isChecked) :
                    v -> onListItemClick(v, position);
            rowView.setOnClickListener(listener);
            // Starts each bound row collapsed with a normal-weight name, matching
            // onListItemClick's toggle.
            rowView.findViewById(R.id.tableLayout1).setVisibility(View.GONE);
            ((TextView) rowView.findViewById(R.id.tvStudentName)).setTypeface(Typeface.create(((TextView) rowView.findViewById(R.id.tvStudentName)).getTypeface(), Typeface.NORMAL));
            StudentDTO student = mFilteredStudentsList.get(position);

            // Only devices whose release string is exactly "2.3.3" right-align the name.
            if (android.os.Build.VERSION.RELEASE.equals("2.3.3")) {
                ((TextView) rowView.findViewById(R.id.tvStudentName)).setGravity(Gravity.RIGHT);
            }
            if (student.getDisplayId() != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentDisplayId)).setText(idFormat.format(student.getDisplayId()));
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentDisplayId)).setText("-");
            }
            if (student.getCellNum() != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentPhone)).setText(student.getCellNum());
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentPhone)).setText("-");
            }
            if (student.getAddress() != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentAddress)).setText(student.getAddress());
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentAddress)).setText("-");
            }
            Date now = new Date();
            if (student.getFinanceInfo().getNextLessonDate() != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentNextLesson)).setText(Utils.DateToDisplay(student.getFinanceInfo().getNextLessonDate()));
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentNextLesson)).setText(StudentsFragment.this.getString(R.string.studentsNoNextLesson));
            }
            if (student.getRegistry().getTheoryExamDate() != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentTheoryDate)).setText(Utils.DateToDisplay(student.getRegistry().getTheoryExamDate()));
                // A theory exam date already past shows in the invalid color; a future date or a
                // missing one uses the normal row color.
                if (student.getRegistry().getTheoryExamDate().before(now)) {
                    ((TextView) rowView.findViewById(R.id.tvStudentTheoryDate)).setTextColor(StudentsFragment.this.getResources().getColor(R.color.invalid_color));
                } else {
                    ((TextView) rowView.findViewById(R.id.tvStudentTheoryDate)).setTextColor(StudentsFragment.this.getResources().getColor(R.color.colorGeneralRowText));
                }
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentTheoryDate)).setText(StudentsFragment.this.getString(R.string.studentsNoTheory));
                ((TextView) rowView.findViewById(R.id.tvStudentTheoryDate)).setTextColor(StudentsFragment.this.getResources().getColor(R.color.colorGeneralRowText));
            }

            final CheckBox regFeePayed = (CheckBox) rowView.findViewById(R.id.cbRegFeePayed);
            // The DTO is the checkbox tag so a recycled row's listener acts on the student now
            // shown. The local flag changes before the save, so the row shows the new state even
            // before the server confirms.
            regFeePayed.setTag(student);
            regFeePayed.setChecked(student.getRegistrationFeePayed());
            regFeePayed.setOnClickListener(v -> {
                StudentDTO student1 = (StudentDTO) v.getTag();
                boolean checked1 = ((CheckBox) v).isChecked();
                student1.setRegistrationFeePayed(checked1);
                editStudentFeesAndTestOrder(student1.getId(), null, checked1, null, null);
            });

            final CheckBox typedInBrosh = (CheckBox) rowView.findViewById(R.id.cbTypedInBrosh);
            typedInBrosh.setTag(student);
            typedInBrosh.setChecked(student.getTypedInBrosh());
            typedInBrosh.setOnClickListener(v -> {
                StudentDTO student12 = (StudentDTO) v.getTag();
                boolean checked12 = ((CheckBox) v).isChecked();
                student12.setTypedInBrosh(checked12);
                editStudentFeesAndTestOrder(student12.getId(), null, null, null, checked12);
            });

            // Starts with the Unicode right-to-left embedding character, then the 1-based number
            // left-aligned in three columns: position 0 with name N gives "1  . N".
            String v = "\u202B" + String.format(Locale.getDefault(), "%-3d. %s", (position + 1), student.getName());
            // The start date is shown only when the list is ordered by startDate.
            if (mOrderByProperty.equals("startDate") && student.getRegistry().getStartDate() != null) {
                v += " (" + sdf.format(student.getRegistry().getStartDate()) + ")";
            }

            ((TextView) rowView.findViewById(R.id.tvStudentName)).setText(v);
            ((TextView) rowView.findViewById(R.id.tvLessons)).setText(String.format(Locale.getDefault(), "%.1f", student.getFinanceInfo().getTotalLessons()));
            ((TextView) rowView.findViewById(R.id.tvBirthday)).setText(Utils.DateToDisplay(student.getBirthday()));

            ((TextView) rowView.findViewById(R.id.tvBalance)).setText(String.format(Locale.getDefault(), "%s %.2f ", StudentsFragment.this.getString(R.string.generalNis), student.getFinanceInfo().getTotalBalance()));
            // The balance text is always filled but hidden when the show_balance setting is off;
            // negative balances use the invalid color.
            if (StudentsFragment.this.showBalance) {
                rowView.findViewById(R.id.tvBalance).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(R.id.tvBalance)).setTextColor(student.getFinanceInfo().getTotalBalance() < 0 ? StudentsFragment.this.getResources().getColor(R.color.invalid_color) : StudentsFragment.this.getResources().getColor(R.color.colorGeneralBlack));
            } else {
                rowView.findViewById(R.id.tvBalance).setVisibility(View.INVISIBLE);
            }
            if (student.getFinanceInfo().getLastLessonDate() == null) {
                ((TextView) rowView.findViewById(R.id.tvLastLesson)).setText("-");
            } else {
                ((TextView) rowView.findViewById(R.id.tvLastLesson)).setText(Utils.DateToDisplay(student.getFinanceInfo().getLastLessonDate()));
            }
            if (student.getFinanceInfo().getLastTestDate() == null) {
                ((TextView) rowView.findViewById(R.id.tvStudentLastTest)).setText("-");
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentLastTest)).setText(Utils.DateToDisplay(student.getFinanceInfo().getLastTestDate()));
            }

            // The image is loaded without disk caching, so a replaced photo shows on the next
            // bind; students without an image get the default avatar.
            if (student.getHasImage()) {
                GlideUrl glideUrl = GlideHelper.Companion.generateGlideURL(getActivity(), "adi/api/students/" + student.getId() + "/image");
                Glide.with(getActivity())
                        .load(glideUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.avatar)
                        .circleCrop()
                        .into(((ImageView) rowView.findViewById(R.id.imageView)));
            } else {
                ((ImageView) rowView.findViewById(R.id.imageView)).setImageResource(R.drawable.avatar);
            }

            TextView categoryText = (TextView) rowView.findViewById(R.id.tvLicenseCategory);
            // The category label is hidden until license types have loaded or when the student's
            // type id is missing or unknown.
            if (student.getLicenseTypeId() == null || mLicenseTypes.isEmpty() || !mLicenseTypes.containsKey(student.getLicenseTypeId())) {
                categoryText.setVisibility(View.GONE);
            } else {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(mLicenseTypes.get(student.getLicenseTypeId()).getLicenseCategory());
            }

            TextView ageText = (TextView) rowView.findViewById(R.id.tvAge);
            // Age is shown only for birthdays before now; a missing or future birthday leaves the
            // label empty.
            if (student.getBirthday() == null || !student.getBirthday().before(Calendar.getInstance().getTime())) {
                ageText.setText("");
            } else {
                ageText.setText(getContext().getString(R.string.ageLabel, AgeCalculator.calculateAgeWithMonthAccuracy(student.getBirthday())));
            }
            // Students with an app user get the avatar drawable to the left of the name.
            if (StudentsFragment.this.findUser(student) != null) {
                ((TextView) rowView.findViewById(R.id.tvStudentName)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.avatar, 0, 0, 0);
            } else {
                ((TextView) rowView.findViewById(R.id.tvStudentName)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            LinearLayout llStudentsRowHolder = (LinearLayout) rowView.findViewById(R.id.StudentsRowHolder);
            // Checked rows use the accent color; otherwise even and odd rows alternate colors,
            // with a separate pair for inactive students.
            if (isChecked) {
                llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.accent));
            } else if (student.getActive()) {
                if (position % 2 == 0) {
                    llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
                } else {
                    llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
                }
            } else {
                if (position % 2 == 0) {
                    llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyEven));
                } else {
                    llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyOdd));
                }
            }
            return rowView;
        }
    }
    //END of StudentsListAdapter

    //Creates a ListAdapter.
    private class ReadyStudentsListAdapter extends BaseAdapter {
        /**
         * Binds ready-for-test rows from mFilteredStudentsList; unlike StudentsListAdapter,
         * getItem and getItemId here do no bounds checks.
         */
        private final Context mContext;
        private final LayoutInflater mInflater;

        public ReadyStudentsListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mFilteredStudentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilteredStudentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mFilteredStudentsList.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get view for row item
            View rowView = convertView;
            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.students_ready_row, parent, false);
            }
            // Each bind sets a new click listener, tag and context-menu registration, since
            // recycled rows may have held another position.
            rowView.setOnClickListener(v -> onListItemClick(v, position));
            rowView.setTag(position);
            StudentsFragment.this.registerForContextMenu(rowView);

            rowView.findViewById(R.id.tableLayout1).setVisibility(View.GONE);
            ((TextView) rowView.findViewById(R.id.tvStudentName)).setTypeface(Typeface.create(((TextView) rowView.findViewById(R.id.tvStudentName)).getTypeface(), Typeface.NORMAL));
            StudentDTO student = mFilteredStudentsList.get(position);
            StudentFinanceInfoDTO financeInfo = student.getFinanceInfo();

            // Right-aligns the number in three columns, so position 0 with name N gives "  1. N".
            String v = "\u202B" + String.format("%3d. %s", (position + 1), student.getName());
            ((TextView) rowView.findViewById(R.id.tvStudentName)).setText(v);

            if (android.os.Build.VERSION.RELEASE.equals("2.3.3")) {
                ((TextView) rowView.findViewById(R.id.tvStudentName)).setGravity(Gravity.RIGHT);
            }
            String value;
            // Last test date uses the two-argument Utils.DateToDisplay, and the test count shows
            // "-" when zero.
            value = (financeInfo.getLastTestDate() != null ? Utils.DateToDisplay(financeInfo.getLastTestDate(), 2) : "-");
            ((TextView) rowView.findViewById(R.id.tvStudentLastTest)).setText(value);
            safeSetText((TextView) rowView.findViewById(R.id.tvStudentTestsNum), financeInfo.getTotalTests() > 0 ? String.valueOf(financeInfo.getTotalTests()) : "-");
            // A booked next test date marks the test as ordered; it drives the icon tint and the
            // next-test text.
            boolean ordered = financeInfo.getNextTestDate() != null;
            if (student != null) {
                ImageView iconTestOrdered = (ImageView) rowView.findViewById(R.id.iconTestStatus);
                // Icon: double check for a booked date or an ordered count, single check when only
                // the fee is paid, hidden otherwise.
                if (financeInfo.getNextTestDate() != null || financeInfo.getOrderedTestCount() > 0) {
                    iconTestOrdered.setImageResource(R.drawable.checkall);
                    iconTestOrdered.setVisibility(View.VISIBLE);
                } else if (student.getTestFeePayed()) {
                    iconTestOrdered.setImageResource(R.drawable.check);
                    iconTestOrdered.setVisibility(View.VISIBLE);
                } else {
                    iconTestOrdered.setVisibility(View.INVISIBLE);
                }
                // Accent tint only when a next test date exists, white otherwise.
                iconTestOrdered.setColorFilter(ContextCompat.getColor(StudentsFragment.this.getActivity(), ordered ? R.color.accent : R.color.white));
            }
            value = (financeInfo.getLastInternalTestDate() != null ? DateFormat.format("dd/MM/yyyy HH:mm", financeInfo.getLastInternalTestDate()).toString() : "-");
            ((TextView) rowView.findViewById(R.id.tvStudentLastInTest)).setText(value);
            ((TextView) rowView.findViewById(R.id.tvNextStudentTest)).setText(ordered ? DateFormat.format("dd/MM/yyyy HH:mm", financeInfo.getNextTestDate()).toString() : "-");

            // Fills and wires the fee-paid and test-ordered checkboxes; clicks save through
            // testFieldsChanged.
            updateTestFields(rowView, student);
            LinearLayout llStudentsRowHolder = (LinearLayout) rowView.findViewById(R.id.StudentsRowHolder);
            // Even and odd rows alternate colors; the balance is rounded to whole units and
            // lessons to one decimal.
            if (position % 2 == 0) {
                llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            } else {
                llStudentsRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
            }
            ((TextView) rowView.findViewById(R.id.tvStudentBalance)).setText(String.format(Locale.getDefault(), "%.0f", student.getFinanceInfo().getTotalBalance()));
            ((TextView) rowView.findViewById(R.id.tvStudentLessons)).setText(String.format(Locale.getDefault(), "%.1f", student.getFinanceInfo().getTotalLessons()));
            ((TextView) rowView.findViewById(R.id.tvStudentTests)).setText(String.format(Locale.getDefault(), "%d", student.getFinanceInfo().getTotalTests()));
            return rowView;
        }
    }

}
