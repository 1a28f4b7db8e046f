/*
 * Shows one calendar month of tests in a list and lets the user move between months and open,
 * edit, delete, call or message the student of a test. Startup creates the REST clients, wires the
 * listeners and the adapter, and then requests lesson types. The first list load runs from that
 * request's success callback. Every later reload goes through getTestsList: flings, the Now
 * button, the date picker, the refresh menu item and a successful child activity result.
 * mCurrentMonth drives the request range, the subtitle and the Now button. Every request is added
 * to mSubscriptions, which onDestroy disposes so that callbacks stop once the screen is gone.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.databinding.TestsBinding;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiTestsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.messaging.Message;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class testsScreen extends AppCompatActivity {

	/**
	 * Backing list for the adapter and the context menus. It is replaced as a whole on each
	 * successful load, so adapter positions index straight into it.
	 */
	private ArrayList<TestDTO> mTestsList;
	/**
	 * Position of the row waiting for delete confirmation, or -1 when there is none. It is set by
	 * the delete context item and cleared by mCancelListener.
	 */
	private int mToCancel = -1;
    private AdiLessonsRESTClient mLessonsService;
    private AdiTestsRESTClient mTestsService;
    private AdiStudentsRESTClient mStudentsService;
    private AdiCommonRESTClient mCommonService;
    private TestsListAdapter mListAdapter;
    private DialogInterface.OnClickListener mCancelListener;
    /**
     * Month being shown, held as a Date with the time removed and the day set to 1 by the Now
     * button, the date picker and the initial setup. Flings shift it by whole months.
     */
    private Date mCurrentMonth;
    /**
     * Lesson types returned by the server. The field stays null until getLessonTypes succeeds, and
     * showLessonCard does nothing while it is null.
     */
    private List<BusinessItemDTO> mLessonTypes;
    private TestsBinding mBinding;

	/**
	 * Collects every pending request so that onDestroy can cancel them all at once.
	 */
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The binding is inflated before the listeners are wired, because setListenersAndAdapters
        // reads its views.
        mBinding = TestsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

		super.onCreate(savedInstanceState);

        mLessonsService = new AdiLessonsRESTClient(this);
        mCommonService = new AdiCommonRESTClient(this);
        mTestsService = new AdiTestsRESTClient(this);
        mStudentsService = new AdiStudentsRESTClient(this);

        setListenersAndAdapters();

        ActionBarHelper.setupActionBar(this);
        // setSubTitle reads mCurrentMonth, which setListenersAndAdapters has just initialised.
        setSubTitle();
        // The tests list itself is loaded from the success callback of this request.
        getLessonTypes();

        mBinding.list.setEmptyView(mBinding.empty);
	}

    @Override
    protected void onDestroy() {
        mSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A child opened with startActivityForResult that reports success may have changed tests,
		// so the shown month is reloaded. Any other result leaves the list as it is.
		if (resultCode == RESULT_OK) {
            getTestsList();
		}
	}

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void setListenersAndAdapters() {

		// Flings on the list or its empty view move the month by one: a right fling adds a month
		// and a left fling removes one. onPostGesture then reloads the list and updates the Now
		// button.
		Utils.addFlingListener(new onFlingAdapter() {
			@Override
			public void onRightFling() {
				mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, 1);
			}
			@Override
			public void onLeftFling() {
				mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, -1);
			}
			@Override
			public void onPostGesture() {
                getTestsList();
                handleNowButton();
			}
		}, mBinding.list, mBinding.empty);

        // Starts on the current month with the time cleared and the day forced to 1. For example,
        // the 17th of a month at 14:30 becomes the 1st of that month at midnight.
        mCurrentMonth = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        mCurrentMonth.setDate(1);
        mTestsList = new ArrayList<>();
        mListAdapter = new TestsListAdapter(this);
        mBinding.list.setAdapter(mListAdapter);

        // Handles the delete confirmation buttons. Positive deletes the remembered row and
        // negative forgets it. Both reset mToCancel so that a later dialog cannot act on an old
        // position.
        mCancelListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mToCancel != -1) {
                        deleteTest(mToCancel);
                        mToCancel = -1;
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mToCancel = -1;
                    break;
            }
        };

        mBinding.btNow.setOnClickListener(view -> {
            mCurrentMonth = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
            mCurrentMonth.setDate(1);

            getTestsList();
            handleNowButton();
        });

        mBinding.tvSubTitleDate.setOnClickListener(view -> {
            // Date years count from 1900. The picker opens on the shown month by adding 1900, and
            // the picked year has 1900 subtracted. The day is then forced to 1, so only the picked
            // year and month matter.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((dialog, year, monthOfYear, dayOfMonth) -> {
                mCurrentMonth = new Date(year - 1900, monthOfYear, dayOfMonth);
                mCurrentMonth.setDate(1);
                getTestsList();
                handleNowButton();
            }, mCurrentMonth.getYear() + 1900, mCurrentMonth.getMonth(), mCurrentMonth.getDate());
            datePickerDialog.setVibrate(false);
            datePickerDialog.setCloseOnSingleTapDay(true);
            datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
        });

		// Tapping a row plays a click sound and toggles that row's detail table between visible
		// and gone.
		mBinding.list.setOnItemClickListener(
            (parent, listView, position, id) -> {
                TableLayout details = listView.findViewById(R.id.tableLayout1);

                details.playSoundEffect(android.view.SoundEffectConstants.CLICK);

                if(details.getVisibility() == View.GONE){
                    details.setVisibility(View.VISIBLE);
                }else{
                    details.setVisibility(View.GONE);
                }
			}
		);

		registerForContextMenu(mBinding.list);
	}

    /**
     * Shows the Now button only when the shown month differs from today's year or month. For
     * example, showing April while today is in May makes the button visible, and showing the
     * current month hides it.
     */
    public void handleNowButton(){
        Date now = new Date();

        if(mCurrentMonth.getYear() != now.getYear() || mCurrentMonth.getMonth() != now.getMonth()){
            findViewById(R.id.btNow).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btNow).setVisibility(View.GONE);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tests_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.main_menu:
				onBackPressed();
				return true;
			case R.id.add_tests:
                addTest();
				return true;
			case R.id.refresh:
                getTestsList();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tests_context_menu, menu);

        // Entries are pruned per test. A booked test cannot schedule a new lesson. Results are
        // offered only for a booked test whose date is not after the current time.
        AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TestDTO test = mTestsList.get(cmi.position);
        if (test.getStudentId() != null)
            menu.removeItem(R.id.context_schedule_new);
        if (test.getStudentId() == null || test.getTestDate().after(new Date()))
            menu.removeItem(R.id.context_tests_result);

		menu.setHeaderTitle(R.string.generalContextTitle);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Rejects a position past the end of the list, which can occur if the list was reloaded
		// with fewer rows while the menu was open.
		if (cmi.position >= mTestsList.size())
			return false;

		switch (item.getItemId()) {
			case R.id.context_schedule_new:
                showLessonCard(cmi.position);
                return true;
			case R.id.context_tests_result:
                showTestResult(cmi.position);
                return true;
			case R.id.context_tests_edit:
                showTestCard(cmi.position);
                return true;
			case R.id.context_tests_delete:
				// The position is kept until the dialog is answered; mCancelListener then deletes
				// or discards it.
				mToCancel = cmi.position;
                DialogHelper.ShowQuestion(this, mCancelListener, getString(R.string.testsContextDelete), getString(R.string.testsCancelMessage));
                return true;
			case R.id.context_tests_call_student:
                // Fetches the student by the test's student id and dials the cell number. Nothing
                // happens if the student or the cell number is missing.
                mSubscriptions.add(
                    mStudentsService.getStudent(mTestsList.get(cmi.position).getStudentId(), false)
                        .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                            @Override
                            protected void onSuccess(StudentDTO studentDetails) {
                                if (studentDetails != null && studentDetails.getCellNum() != null) {
                                    StudentUtils.makePhoneCall(testsScreen.this, studentDetails.getCellNum());
                                }
                            }
                        })
                );
				return true;
			case R.id.context_student_sms:
                mSubscriptions.add(
                    mStudentsService.getStudent(mTestsList.get(cmi.position).getStudentId(), false)
                        .subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                            @Override
                            protected void onSuccess(StudentDTO studentDetails) {
                                if (studentDetails != null) {
                                    // The number falls back from the cell number to the phone
                                    // number and then to an empty string. A missing email becomes
                                    // an empty string, and the message body is empty.
                                    String cellNum = studentDetails.getCellNum() != null ? studentDetails.getCellNum() : studentDetails.getPhoneNum() != null ? studentDetails.getPhoneNum() : "";
                                    String email = studentDetails.getEmail() == null ? "" : studentDetails.getEmail();
                                    Message m = new Message("", cellNum, email, studentDetails.getMessagingMethod());
                                    StudentUtils.sendSMS(testsScreen.this, m);
                                }
                            }
                        })
                );
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

    private void showTestResult(int position) {
        Intent intent = new Intent(this, testResultsScreen.class);
        intent.putExtra("test", mTestsList.get(position));
        // Request code 1. A RESULT_OK coming back from the results screen reloads the month in
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void showLessonCard(int position) {
        LessonDTO lesson = new LessonDTO();
        // Drafts a new lesson with the test's date, passed as both arguments, and the test's
        // notes.
        lesson.setLessonDate(Utils.GetDateFromTwoDates(mTestsList.get(position).getTestDate(), mTestsList.get(position).getTestDate()));
        lesson.setNotes(mTestsList.get(position).getNotes());
        // With no lesson types loaded there is no type to assign, so no card opens. Otherwise the
        // second entry of the list supplies the type.
        if (mLessonTypes == null)
            return;
        lesson.setLessonTypeId(mLessonTypes.get(1).getItemId());
        LessonUtils.showLessonCard(this, lesson, true, 0);
    }

    private void showTestCard(int position) {
        // The edit card needs the full lesson behind the test, so that lesson is fetched by the
        // test id first.
        mSubscriptions.add(
                mLessonsService.getTestLesson(mTestsList.get(position).getId())
                        .subscribeWith(new CallbackWrapper<LessonDTO>(this) {
                            @Override
                            protected void onSuccess(LessonDTO lesson) {
                                LessonUtils.showLessonCard(testsScreen.this, lesson, true, 0);
                            }
                        })
        );
    }

    private void addTest() {
        LessonDTO lesson = new LessonDTO();
        lesson.setLessonDate(Calendar.getInstance().getTime());
        // A new test draft starts at the current time with a length of 20.
        lesson.setLessonLength((long) 20);
        LessonUtils.showLessonCard(this, lesson, true, 0, false, false, 1, 2);
    }

	private void setSubTitle() {
		mBinding.tvSubTitleDate.setText(getString(R.string.kilometersForMonth) + " " + Utils.DateToDisplay(mCurrentMonth, 5));
	}

    private void getLessonTypes() {
        mSubscriptions.add(
            mCommonService.findLessonTypes()
                .subscribeWith(new CallbackWrapper<List<BusinessItemDTO>>(this) {
                    @Override
                    protected void onSuccess(List<BusinessItemDTO> result) {
                        mLessonTypes = new ArrayList<>(result);
                        getTestsList();
                    }
                })
        );
    }

	/**
	 * Builds a range covering the whole shown month, from day 1 to the calendar's actual last day.
	 * For example, February in a non-leap year gives day 1 to day 28.
	 */
	private void getTestsList() {
		Calendar calendarFrom = Calendar.getInstance();
		calendarFrom.setTime(mCurrentMonth);
		calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
		Calendar calendarTill = (Calendar) calendarFrom.clone();
		calendarTill.set(Calendar.DATE, calendarTill.getActualMaximum(Calendar.DATE));
		// The requested month is captured so that a response arriving after the user has moved to
		// another month is dropped instead of overwriting the newer list.
		final Date requestedMonth = mCurrentMonth;
        mSubscriptions.add(
            mTestsService.getTestsRange(calendarFrom.getTime(), calendarTill.getTime(), false, false)
                .subscribeWith(new CallbackWrapper<List<TestDTO>>(this) {
                    @Override
                    protected void onSuccess(List<TestDTO> result) {
                        if (!Utils.isSameDate(requestedMonth, mCurrentMonth)) {
                            return;
                        }
                        // Replaces the list, then notifies the adapter so it picks up the new size
                        // and rows. The subtitle is refreshed to match the month.
                        mTestsList = new ArrayList<>(result);
                        mListAdapter.notifyDataSetChanged();
                        setSubTitle();
                    }
                })
        );
	}

	public void deleteTest(final int position) {
		// Ignores the -1 "no row" value and any position beyond the current list.
		if (position == -1 || position >= mTestsList.size())
			return;

        final TestDTO test = mTestsList.get(position);
        mSubscriptions.add(
            mTestsService.removeTest(mTestsList.get(position).getId())
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {
                    @Override
                    protected void onData(Void r) {
                        // The list may have been reloaded while the delete request was running,
                        // so the row is removed by the deleted test object, not by index.
                        mTestsList.remove(test);
                        DialogHelper.ShowToast(testsScreen.this, R.string.testsTestDeleted);
                        mListAdapter.notifyDataSetChanged();
                    }
                })
    );
	}

	/**
	 * A BaseAdapter that is backed by a list of TestDTO objects.
	 */
	private class TestsListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;

		public TestsListAdapter(Context context) {
			mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The number of items in the list is determined by the number of TestDTO objects in our list.
		 *
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// Reads the activity's current mTestsList, so a replaced list is seen on the next
			// notify.
			return mTestsList.size();
		}

		/**
		 * Returns the position itself as the item.
		 *
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 *
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 *
		 * @param position    The position of the item within the adapter's data set of the item whose view we want.
		 * @param convertView The old view to reuse if possible.
		 * @return A View that holds the list item at the specified position.
		 * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TestDTO test = mTestsList.get(position);

			// Reuses a recycled row when one is given. The text and colours below are set on every
			// call, so values from the previous row are overwritten.
			View result = convertView == null ? mInflater.inflate(R.layout.tests_row, parent, false) : convertView;

            ((TextView) result.findViewById(R.id.tvTestDate)).setText(Utils.DateToDisplay(test.getTestDate(), 3));
            ((TextView) result.findViewById(R.id.tvTestTime)).setText(Utils.TimeToDisplay(test.getTestDate()));

            if (test.getStudentName() != null) {
                ((TextView) result.findViewById(R.id.tvTestStudent)).setText(test.getStudentName());
            } else {
                ((TextView) result.findViewById(R.id.tvTestStudent)).setText(R.string.testsFree);
            }

            if (test.getNotes() != null) {
                ((TextView) result.findViewById(R.id.tvTestNotes)).setText(test.getNotes());
            } else {
                ((TextView) result.findViewById(R.id.tvTestNotes)).setText("-");
            }

			LinearLayout layout = result.findViewById(R.id.TestsRowHolder);

			// Booked rows use the general row colours and free rows use the empty-schedule
			// colours. Both alternate between even and odd positions.
			if (test.getStudentId() != null) {
				if (position % 2 == 0) {
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
				} else {
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
				}
			} else {
				if (position % 2 == 0) {
					layout.setBackgroundResource(R.color.colorScheduleEmptyEven);
				} else {
					layout.setBackgroundResource(R.color.colorScheduleEmptyOdd);
				}
			}

			// The result marker is shown only for booked tests: green when passed, the test colour
			// when failed, and the plain row colour when no result is recorded. Free rows make it
			// invisible but keep its space.
			if (test.getStudentId() != null) {
				layout.findViewById(R.id.llExtra1).setVisibility(View.VISIBLE);
				if (test.getResult() != null) {
					if (test.getResult()) {
						layout.findViewById(R.id.tvTestPassed).setBackgroundColor(getResources().getColor(R.color.colorGeneralSignGreen));
					} else {
						layout.findViewById(R.id.tvTestPassed).setBackgroundColor(getResources().getColor(R.color.colorScheduleTest));
					}
				} else {
					if (position % 2 == 0) {
						layout.findViewById(R.id.tvTestPassed).setBackgroundColor(getResources().getColor(R.color.colorGeneralRowEven));
					} else {
						layout.findViewById(R.id.tvTestPassed).setBackgroundColor(getResources().getColor(R.color.colorGeneralRowOdd));
					}
				}
			} else {
				layout.findViewById(R.id.llExtra1).setVisibility(View.INVISIBLE);
			}

			return result;
		}
	}
}
