/*
 * Shows one student's lessons within a date window as a list, with totals and a menu for adding
 * lessons, completing all of them or leaving the screen. onCreate builds the REST clients and an
 * AgendaMenuListener, and onViewCreated wires the row click listener and calls reloadData.
 * reloadData fetches the student's tests and lessons as two independent requests into
 * mStudentTests and mLessonsList. The inner adapter reads those fields directly and notes each
 * row's matching test. mStudent must be set, through the constructor or saved state, before any
 * load, and every Rx subscription goes into mSubscriptions so it can be released with the
 * fragment.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.AgendaMenuListener;
import com.draviria.mobile.R;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.databinding.StudentAccountLessonsBinding;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentAccountLessonsFragment extends ListFragment {

	/**
	 * Comes from the constructor or from saved state under the key "student"; every request reads
	 * its id.
	 */
	private StudentDTO mStudent;
	private AdiLessonsRESTClient mLessonsService;
	private AdiReportsRESTClient mReportsClient;
	private AdiStudentsRESTClient mStudentsClient;
	/**
	 * Replaced with a new list on each load rather than mutated, and the adapter, click listener
	 * and context menu all index it by row position.
	 */
	private List<LessonDTO> mLessonsList = new ArrayList<>();
	/**
	 * Read by findMatchingTest to add test details to each row's notes.
	 */
	private List<TestDTO> mStudentTests = new ArrayList<>();

	private AgendaMenuListener mAgendaListener;
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();
	/**
	 * The lesson under the long-pressed row, stored in onCreateContextMenu so
	 * onContextItemSelected can act on it later.
	 */
	private LessonDTO mContextLesson;
	private LessonsListAdapter mLessonsAdapter;

	private StudentAccountLessonsBinding mBinding;

	/**
	 * When the lesson card returns RESULT_OK, the list is reloaded and the same result is passed
	 * to the host activity so its own caller also sees a change.
	 */
	ActivityResultLauncher<Intent> mLessonActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					reloadData();

					getActivity().setResult(Activity.RESULT_OK);
				}
			});

	/**
	 * Used when the framework recreates the fragment; mStudent then comes from the saved instance
	 * state in onCreate.
	 */
	public StudentAccountLessonsFragment() {
	}

	public StudentAccountLessonsFragment(StudentDTO passedStudent) {
		mStudent = passedStudent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("student")) {
				mStudent = (StudentDTO) savedInstanceState
						.getSerializable("student");
			}
		}

		mLessonsService = new AdiLessonsRESTClient(getActivity());
		mStudentsClient = new AdiStudentsRESTClient(getActivity());
		mReportsClient = new AdiReportsRESTClient(getActivity());

		// Actions chosen from the lesson context menu call refreshData, which is routed to
		// reloadData here so the list reflects them.
		mAgendaListener = new AgendaMenuListener(getActivity()) {
			@Override
			protected void refreshData() {
				reloadData();
			}
		};

		setHasOptionsMenu(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear() disposes pending requests but leaves the composite usable if the fragment is
		// attached again; the dispose() in onDestroy makes any later add dispose at once.
		mSubscriptions.clear();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putSerializable("student", mStudent);
	}

	@Override
	public void onDestroy() {
		mSubscriptions.dispose();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Context context = getActivity();
		}

		// The adapter holds no data of its own; it reads mLessonsList, so swapping that field and
		// notifying is enough to refresh rows.
		mLessonsAdapter = new LessonsListAdapter(getActivity());
		setListAdapter(mLessonsAdapter);
		setHasOptionsMenu(true);

		mBinding = StudentAccountLessonsBinding.inflate(inflater, parent, false);
		return mBinding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListenersAndAdapters(view);

		reloadData();
	}

	private void setListenersAndAdapters(View view) {

		// Register the context menu for actions
		registerForContextMenu(mBinding.list);

		mBinding.list
				.setOnItemClickListener((parent, view1, position, id) -> {
					// Rows whose lesson has no id ignore the click; otherwise the row's detail
					// table toggles between shown and gone.
					if (mLessonsList.get(position).getId() != null) {
						TableLayout tl = view1
								.findViewById(R.id.tableLayout1);

						view1.playSoundEffect(SoundEffectConstants.CLICK);

						if (tl.getVisibility() == View.GONE)
							tl.setVisibility(View.VISIBLE);
						else
							tl.setVisibility(View.GONE);
					}
				});
	}

	private void addLesson() {

		// A new lesson defaults to the current time and this student, and the result launcher
		// reloads the list if it is saved.
		LessonDTO lesson = new LessonDTO();
		lesson.setLessonDate(Calendar.getInstance().getTime());
		lesson.setStudentId(mStudent.getId());

		Intent intent = LessonUtils.generateLessonCardIntent(getActivity(),
				lesson, false, false, 1.0F, 1);
		mLessonActivityResultLauncher.launch(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		v.playSoundEffect(SoundEffectConstants.CLICK);

		MenuInflater inflater = getActivity().getMenuInflater();

		AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) menuInfo);
		// info.position indexes mLessonsList directly because the adapter's positions match that
		// list one to one.
		mContextLesson = mLessonsList.get(info.position);

		mAgendaListener.createLessonContextMenu(menu, v, menuInfo, mContextLesson);
		// Options that lead to a student are removed, since this screen already belongs to one
		// student.
		mAgendaListener.removeStudentOptions(menu);
		menu.setHeaderTitle(R.string.generalContextTitle);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The listener returns a Disposable when it started async work for the item; null means it
		// did not handle it, so the fragment defers to the default handling.
		Disposable result = mAgendaListener.onMenuItemSelected(
				item,
				mContextLesson,
				null,
				null,
				null,
				null,
				null);

		if (result != null) {
			mSubscriptions.add(result);
		}
		else {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is shared, so the print and receipt items are removed for this screen.
		inflater.inflate(R.menu.student_account_menu, menu);
		menu.removeItem(R.id.print);
		menu.removeItem(R.id.add_receipt_parent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add_lesson:
				addLesson();
				return true;
			case R.id.complete_all:
				completeAllLessons();
				return true;
			case R.id.print:
				printStudentAccountReport();
				return true;
			case R.id.action_cancel:
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void printStudentAccountReport() {
		// The report request is only made when a student is set, and its subscription is tracked
		// so it is released with the fragment.
		if (mStudent != null) {
			mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(),
					mReportsClient.getStudentCardReport(mStudent.getId())));
		}
	}

	private void completeAllLessons() {
		// Only the positive button sends the complete-all request; after it succeeds the list is
		// reloaded to show the new state.
		DialogHelper.ShowQuestion(
				getActivity(),
				(dialog, which) -> {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							mSubscriptions.add(mStudentsClient.completeAllStudentLessons(mStudent.getId())
									.subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
										@Override
										protected void onData(Void object) {
											reloadData();
										}
									}));

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
					}
				},
				getString(R.string.confirmCompleteAllTitle),
				getString(R.string.confirmCompleteAllText));
	}

	private List<Date> getFromTo() {
		// Both ends come from Utils.AddToDate with the same unit argument 1, by -100 and +10; the
		// start's day of month is then set to 1 so the window opens on a month boundary.
		Date from = Utils.AddToDate(new Date(), 1, -100);
		from.setDate(1);
		Date to = Utils.AddToDate(new Date(), 1, 10);

		List<Date> results = Arrays.asList(from, to);

		return results;
	}

	private void reloadData() {

		List<Date> fromTo = getFromTo();
		// Both requests share one window but finish in any order, so each success notifies the
		// adapter; rows drawn before the tests arrive show no test details.
		mSubscriptions.add(mStudentsClient.getStudentTests(mStudent.getId(), fromTo.get(0), fromTo.get(1))
				.subscribeWith(new CallbackWrapper<List<TestDTO>>(getActivity()) {
					@Override
					protected void onSuccess(List<TestDTO> result) {
						mStudentTests = new ArrayList<>(result);
						mLessonsAdapter.notifyDataSetChanged();
					}
				}));

		mSubscriptions.add(mLessonsService.getStudentLessons(mStudent.getId(), fromTo.get(0), fromTo.get(1))
				.subscribeWith(new CallbackWrapper<List<LessonDTO>>(getActivity()) {
					@Override
					protected void onSuccess(List<LessonDTO> result) {
						// The result is copied and reversed, so rows appear in the reverse of the
						// server's order.
						mLessonsList = new ArrayList<>(result);

						Collections.reverse(mLessonsList);
						mLessonsAdapter.notifyDataSetChanged();

						// An empty result hides the list and shows the empty-state text, and a
						// non-empty one does the opposite.
						if (mLessonsList.isEmpty() == true) {
							mBinding.tvLessonsEmpty.setVisibility(View.VISIBLE);
							mBinding.list.setVisibility(View.GONE);
						} else {
							mBinding.tvLessonsEmpty.setVisibility(View.GONE);
							mBinding.list.setVisibility(View.VISIBLE);
							mLessonsAdapter.notifyDataSetChanged();
						}

						// Totals are recalculated only after the lesson list has been replaced.
						calculateLessonsTotals();
					}
				}));
	}

	/**
	 * Adds up the price of each lesson dated no later than now; for example lessons priced 150 and
	 * 150 plus a future one at 200 give 300.
	 */
	private void calculateLessonsTotals() {
		float totalLessons = 0;
		long totalPrice = 0;

		for (int i = 0; i < mLessonsList.size(); i++) {
			// Ignore future lessons
			if (mLessonsList.get(i).getLessonDate().after(new Date())) {
				continue;
			}

			totalPrice = totalPrice
					+ mLessonsList.get(i).getPrice();

			if (mLessonsList.get(i).getLessonAmount() != null) {
				totalLessons += mLessonsList.get(i).getLessonAmount();
			}
		}

		// Locale.US keeps a dot as the decimal separator, so a total of 12.5 shows as "12.50".
		mBinding.tvTotalLessons.setText(getString(R.string.studentLessonsTotal) + " "
				+ String.format(Locale.US, "%.2f", mStudent.getFinanceInfo().getTotalLessons()));
		mBinding.tvTotalLessonsPrice.setText(getString(R.string.studentLessonsTotalPrice) + " "
				+ String
				.valueOf(totalPrice) + " " + getString(R.string.generalNis));
	}

	/**
	 * Returns the first test whose date equals the lesson date to the millisecond and whose lesson
	 * type id matches, or null if there is none or no tests are loaded.
	 */
	private TestDTO findMatchingTest(LessonDTO lesson) {
		if (mStudentTests == null)
			return null;

		for (TestDTO t : mStudentTests) {
			// The lesson's type id is dereferenced, so each lesson passed in needs a non-null
			// lesson type id.
			if (t.getTestDate() != null && t.getTestDate().equals(lesson.getLessonDate()) &&
					lesson.getLessonTypeId().equals(t.getLessonTypeId())) {
				return t;
			}
		}

		return null;
	}

	/**
	 * getItem and getItemId both return the position itself, and rows read the outer fragment's
	 * lists.
	 */
	private class LessonsListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public LessonsListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mLessonsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Set when the lesson is not complete, so the completion marker is painted with the
			// row background instead of green.
			boolean isArrengmentCompleted = false;

			// Recycled rows keep colors from earlier lessons, so every path below sets both the
			// row and the marker color again.
			if (convertView == null) {
				// no view to re-use, create new
				convertView = mInflater.inflate(
						R.layout.student_lessons_row, parent,
						false);
			}

			final LessonDTO lesson = mLessonsList.get(position);
			TextView tvLessonDate = convertView
					.findViewById(R.id.tvStudentLessonDate);
			tvLessonDate.setText(Utils.DateToDisplay(lesson.getLessonDate(), 1));

			TextView tvLessonTime = convertView
					.findViewById(R.id.tvStudentLessonTime);
			tvLessonTime.setText(Utils.TimeToDisplay(mLessonsList.get(position)
					.getLessonDate()));

			TextView tvLessonType = convertView
					.findViewById(R.id.tvStudentLessonType);
			tvLessonType.setText(mLessonsList.get(position)
					.getLessonTypeName());

			TextView tvLessonCost = convertView
					.findViewById(R.id.tvStudentLessonCost);
			tvLessonCost.setText(getString(R.string.generalNis) + " "
					+ String.valueOf(mLessonsList.get(position).getPrice()));

			TestDTO testByType = findMatchingTest(lesson);

			// Notes build up in order; for example notes "Road" with a passed test of lesson type
			// id 6 for external name X and id 5 become "Road\nX (5) - " followed by the passed
			// text.
			String lessonNotes = lesson.getNotes() == null ? "" : lesson
					.getNotes() + "\n";

			if (testByType != null && testByType.getLessonTypeId().equals(6))
			{
				lessonNotes = lessonNotes + testByType.getExternalStudentName() + " (" + testByType.getExternalStudentId() + ")";
			}

			if (testByType != null && testByType.getResult() != null)
			{
				lessonNotes = lessonNotes + " - "
						+ getString(testByType.getResult() == true ?
						R.string.testsPassed :
						R.string.testsFailed);
			}

			TextView tvLessonsNotes = convertView
					.findViewById(R.id.tvStudentLessonsNotes);
			tvLessonsNotes.setText(lessonNotes);

			LinearLayout ll = convertView
					.findViewById(R.id.StudentLessonsRowHolder);

			// Complete lessons get a green marker; the others fall through to the row color
			// branches below.
			if (mLessonsList.get(position).getComplete() == true)
				convertView
						.findViewById(R.id.tvArrangmentComplete)
						.setBackgroundColor(
								mContext.getResources()
										.getColor(
												R.color.colorGeneralSignGreen));
			else
				isArrengmentCompleted = true;

			// Future lessons use the schedule colors and past ones the general row colors, with
			// even and odd positions alternating; position 3 in the past gets colorGeneralRowOdd.
			if (mLessonsList.get(position).getLessonDate()
					.after(new Date())) {
				if (position % 2 == 0) {
					ll.setBackgroundColor(mContext.getResources().getColor(
							R.color.colorScheduleEmptyEven));

					if (isArrengmentCompleted)
						convertView
								.findViewById(R.id.tvArrangmentComplete)
								.setBackgroundColor(
										mContext.getResources()
												.getColor(
														R.color.colorScheduleEmptyEven));
				} else {
					ll.setBackgroundColor(mContext.getResources().getColor(
							R.color.colorScheduleEmptyOdd));

					if (isArrengmentCompleted)
						convertView
								.findViewById(R.id.tvArrangmentComplete)
								.setBackgroundColor(
										mContext.getResources()
												.getColor(
														R.color.colorScheduleEmptyOdd));
				}
			} else {
				if (position % 2 == 0) {
					ll.setBackgroundColor(mContext.getResources().getColor(
							R.color.colorGeneralRowEven));

					if (isArrengmentCompleted)
						convertView
								.findViewById(R.id.tvArrangmentComplete)
								.setBackgroundColor(
										mContext.getResources()
												.getColor(
														R.color.colorGeneralRowEven));
				} else {
					ll.setBackgroundColor(mContext.getResources().getColor(
							R.color.colorGeneralRowOdd));

					if (isArrengmentCompleted)
						convertView
								.findViewById(R.id.tvArrangmentComplete)
								.setBackgroundColor(
										mContext.getResources()
												.getColor(
														R.color.colorGeneralRowOdd));
				}

			}

			return convertView;
		}
	}

}
