/*
 * Shows one month's incomes and expenditures as a single list, newest first, with the net total in
 * the subtitle. getIncomeList fetches the month's income documents, then, on success, fetches the
 * expenditures for the same range. mergeLists then wraps both in Balance rows, sorts them and
 * refreshes the adapter and subtitle. The month in mCurrentMonth changes by fling or by the date
 * picker, and context menu actions can reload it. Each change starts a new load, and a generation
 * counter discards answers from older loads; pending requests sit in mSubscriptions and are
 * cleared on detach.
 */
package com.draviria.mobile.screens.balance;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.AccountingMenuListener;
import com.draviria.mobile.AppFrameWork.AbstractListAdapter;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.ExpenditureDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.BalanceBinding;
import com.draviria.mobile.entity_utils.DocumentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiExpenditureRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class MonthlyBalanceFragment extends ListFragment {
	private BalanceListAdapter mListAdapter;

	/**
	 * Lists fetched by the latest accepted load; mergeLists reads both, so it runs only after the
	 * expenditure request of the same load succeeds and both are set.
	 */
	private List<DocumentDTO> mIncomeList;
	private List<ExpenditureDTO> mOutcomeList;
	/**
	 * Rows shown by the adapter and indexed by context menu positions; it is final, so the
	 * reference handed to BalanceListAdapter's constructor stays the one mergeLists clears and
	 * refills.
	 */
	private final List<Balance> mDisplayedList = new ArrayList<>();
	/**
	 * First day of the shown month; every query range runs from here to getTo().
	 */
	private Date mCurrentMonth;
	/**
	 * Incremented by each getIncomeList call; callbacks compare the value they captured and drop
	 * their result if a newer load has started, e.g. a fling during a pending load bumps 1 to 2,
	 * so the answers of load 1 are ignored.
	 */
	private int mLoadGeneration;

	private AdiDocumentsRESTClient mDocumentService;
	private AdiExpenditureRESTClient mExpenditureService;
	/**
	 * Holds report, load and menu-action requests so they can all be disposed together in
	 * onDetach.
	 */
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();
	private AdiReportsRESTClient mReportsClient;

	private AccountingMenuListener menuListener;
	private BalanceBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only the add-supplier item is removed; the print items handled in onOptionsItemSelected
		// stay.
		menu.removeItem(R.id.menu_add_supplier);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Date start, end;

		// Both reports cover the shown month: start is mCurrentMonth and end comes from
		// Utils.getLastOfMonthOrToday; the report request is kept in mSubscriptions so it is
		// disposed on detach.
		start = mCurrentMonth;
		end = Utils.getLastOfMonthOrToday(start);
		switch (item.getItemId()) {
			case R.id.menu_print:
				mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getBalanceReport(start, end)));
				return true;

			case R.id.menu_print_kupa:
				mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getPaymentsReport(start, end)));
				return true;

			default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			getActivity();
		}

		// Services, menu listener and adapter are built here, before onViewCreated starts the
		// first load that needs them.
		menuListener = new AccountingMenuListener(getActivity(), true);
		mDocumentService = new AdiDocumentsRESTClient(getActivity());
		mExpenditureService = new AdiExpenditureRESTClient(getActivity());
		mReportsClient = new AdiReportsRESTClient(getActivity());
		setListAdapter(mListAdapter = new BalanceListAdapter(getActivity()));
		setHasOptionsMenu(true);

		binding = BalanceBinding.inflate(getLayoutInflater());
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setListenersAndAdapters sets mCurrentMonth, which setSubTitle and
		// getIncomeList both read.
		setListenersAndAdapters();
		setSubTitle();
		getIncomeList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setListenersAndAdapters() {

		// Flinging left moves back one month and flinging right moves forward one month; each
		// starts a fresh load for the new month.
		Utils.addFlingListener(new onFlingAdapter() {
			@Override
			public void onLeftFling() {
				mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, -1);
				getIncomeList();
			}

			@Override
			public void onRightFling() {
				mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH, 1);
				getIncomeList();
			}
		}, getListView(), binding.empty);

		// Starts at the current month: today's date passed through Utils.RemoveFromDate with
		// REMOVE_TIME, then set to day 1, e.g. the 17th becomes the 1st of the same month.
		mCurrentMonth = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
		mCurrentMonth.setDate(1);

		// Tapping the date opens a picker seeded with the current month; a picked date later than
		// now is ignored, and any other becomes mCurrentMonth as picked and triggers a reload.
		binding.tvSubTitleDate.setOnClickListener(v -> DialogHelper.ShowDatePicker(getActivity(), date -> {
			// do not allow date to be in the future
			if (!date.after(Calendar.getInstance())) {
				mCurrentMonth = date.getTime();
				getIncomeList();
			}
		}, mCurrentMonth));

		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// info.position indexes mDisplayedList, the list given to the adapter, and whether that
		// row is an income decides which menu is built.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Balance balance = mDisplayedList.get(info.position);

		if (balance.isIncome()) {
			menuListener.createDocumentContextMenu(menu, balance.getDocument());
		} else {
			menuListener.createExpenditureContextMenu(menu, balance.getExpenditure());
		}
	}

	@Override
	public boolean onContextItemSelected(@NonNull MenuItem item) {
		// The listener's result says whether the action changed data: true reloads the month, and
		// an error shows a general error dialog. The method returns true whether or not the action
		// succeeds.
		mSubscriptions.add(menuListener.onMenuItemSelected(item).subscribe(requiresReload -> {
			if (requiresReload) {
				getIncomeList();
			}
		}, e -> DialogHelper.ShowInfo(getActivity(), (dialog, which) -> {}, getString(R.string.dialogInternetErrorTitle), getString(R.string.datestoreGeneralError))));

		return true;
	}

	/**
	 * Shows the month label and the net of the rows now in mDisplayedList: incomes add and
	 * expenditures subtract, e.g. incomes of 100 and 50 with an expenditure of 30 give 120.
	 */
	private void setSubTitle() {
		float sum = 0;
		binding.tvSubTitleDate.setText(Utils.DateToDisplay(mCurrentMonth, 5));

		for (Balance b : mDisplayedList) {
			if (b.isIncome()) {
				sum += b.getTotal();
			} else {
				sum -= b.getTotal();
			}
		}

		binding.tvSubTitleTotal.setText(getString(R.string.generalNis) + " " + sum);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Disposes pending requests so their callbacks don't run once the fragment is detached;
		// clear leaves the composite usable for later adds.
		mSubscriptions.clear();
	}

	/**
	 * Binds Balance rows to balance_row_extended, creating a holder only when none is passed in.
	 */
	private class BalanceListAdapter extends AbstractListAdapter<Balance, ExtendedBalanceViewHolder> {

		public BalanceListAdapter(@NonNull Context context) {
			super(context, mDisplayedList, R.layout.balance_row_extended);
		}

		@Override
		public ExtendedBalanceViewHolder fillView(int position, @NonNull View view, @NonNull ViewGroup parent, @NonNull Balance balance, ExtendedBalanceViewHolder holder) {
			if (holder == null) {
				holder = new ExtendedBalanceViewHolder(view);
			}

			// Income rows show the document's trimmed notes (empty when null); expenditure rows
			// show the movement category name instead.
			if (balance.isIncome()) {
				holder.ivExpander.setImageResource(R.drawable.income);
				holder.tvCustomerTitle.setText(R.string.balanceClient);
				holder.tvNotes.setText(balance.getNotes() != null ? balance.getNotes().trim() : "");
			} else {
				holder.ivExpander.setImageResource(R.drawable.outcome);
				holder.tvCustomerTitle.setText(R.string.suppliersCardName);
				holder.tvNotes.setText(balance.getExpenditure().getMovementCategoryName());
			}

			Context context = MonthlyBalanceFragment.this.getContext();
			holder.tvDate.setText(Utils.DateToDisplay(balance.getDate(), 3));
			holder.tvTime.setText(Utils.TimeToDisplay(balance.getDate()));
			holder.tvId.setText(balance.getId());
			holder.tvTotal.setText(DocumentUtils.formatAsCurrency(context, balance.getTotal().floatValue()));
			holder.tvCustomer.setText(balance.getCustomer());
			// Type text is the document type for incomes and a fixed expenditures label otherwise.
			holder.tvType.setText(balance.isIncome() ? DocumentUtils.documentTypeToString(balance.getDocument().getDocumentType(), context) : MonthlyBalanceFragment.this.getString(R.string.expendituresTitle));

			// Even positions get the even-row color and odd ones the odd-row color, e.g. rows 0
			// and 2 match while row 1 differs.
			if (position % 2 == 0) {
				view.setBackgroundColor(context.getResources().getColor(R.color.colorGeneralRowEven));
			} else {
				view.setBackgroundColor(context.getResources().getColor(R.color.colorGeneralRowOdd));
			}
			return holder;
		}
	}

	/**
	 * Rebuilds the shown rows from both fetched lists, incomes first, then sorts by date
	 * descending, e.g. an expenditure on the 10th lands above an income on the 3rd.
	 */
	private void mergeLists() {
		mDisplayedList.clear();
		for (DocumentDTO item : mIncomeList) {
			mDisplayedList.add(new Balance(item));
		}
		for (ExpenditureDTO item : mOutcomeList) {
			mDisplayedList.add(new Balance(item));
		}

		Collections.sort(mDisplayedList, (s1, s2) -> s2.getDate().compareTo(s1.getDate()));
		setSubTitle();
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Row model wrapping either an income document or an expenditure; income tells which, and each
	 * constructor sets only the matching one of document and expenditure.
	 */
	private static class Balance {
		private boolean income;
		private Date date;
		private String id;
		private String customer;
		private String car;
		private String notes;
		private Float total;
		private ExpenditureDTO expenditure;
		private DocumentDTO document;

		public Balance() {}

		public Balance(ExpenditureDTO expenditure) {
			this.income = false;
			this.date = expenditure.getExpenditureDate();
			this.id = expenditure.getReferenceDocumentId();
			this.total = expenditure.getExpenditureSumTotal();
			this.customer = expenditure.getSupplierName();
			// car is filled only when the expenditure has a car id; otherwise it stays null.
			if (expenditure.getExpenditureCarId() != null) {
				this.car = expenditure.getCarName();
			}
			this.notes = expenditure.getExpenditureDescription();

			this.expenditure = expenditure;
		}

		public Balance(DocumentDTO document) {
			this.income = true;
			this.date = document.getDocumentDate();
			this.id = document.getReferenceDocumentId();
			// The document's after-tax sum is narrowed to float to fit total.
			this.total = (float) document.getSumAfterTax();
			this.customer = document.getCustomerName();
			this.notes = document.getDescription();

			this.document = document;
		}

		public boolean isIncome() {
			return income;
		}

		public void setIncome(boolean income) {
			this.income = income;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Float getTotal() {
			return total;
		}

		public void setTotal(Float total) {
			this.total = total;
		}

		public String getCustomer() {
			return customer;
		}

		public void setCustomer(String customer) {
			this.customer = customer;
		}

		public String getCar() {
			return car;
		}

		public void setCar(String car) {
			this.car = car;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public ExpenditureDTO getExpenditure() {
			return expenditure;
		}

		public void setExpenditure(ExpenditureDTO expenditure) {
			this.expenditure = expenditure;
		}

		public DocumentDTO getDocument() {
			return document;
		}

		public void setDocument(DocumentDTO document) {
			this.document = document;
		}
	}

	/**
	 * Last day of the shown month: copy mCurrentMonth, add one month, then subtract one day, e.g.
	 * 1 March becomes 1 April, then 31 March.
	 */
	private Date getTo() {
		Date start = new Date(mCurrentMonth.getTime());
		start = Utils.AddToDate(start, Calendar.MONTH, 1);
		return Utils.AddToDate(start, Calendar.DATE, -1);
	}

	/**
	 * Two chained requests for one month, with incomes first and expenditures requested from the
	 * income callback, so a merge only combines lists fetched by the same generation.
	 */
	private void getIncomeList() {
		final int generation = ++mLoadGeneration;
		mSubscriptions.add(mDocumentService.findIncomeRange(mCurrentMonth, getTo(), null, null, true).subscribeWith(new CallbackWrapper<List<DocumentDTO>>(requireContext()) {
			@Override
			protected void onSuccess(List<DocumentDTO> incomes) {
				// A newer load has started since this request, so its result must not replace the
				// newer month's data.
				if (generation != mLoadGeneration) {
					return;
				}
				mIncomeList = new ArrayList<>(incomes);

				// Stops if the fragment is no longer attached, since requireContext below would
				// throw.
				if (MonthlyBalanceFragment.this.getContext() == null) {
					return;
				}

				// Same range as the income request: every change of mCurrentMonth also bumps the
				// generation, and the check above confirmed it has not moved.
				mSubscriptions.add(mExpenditureService.findRange(mCurrentMonth, MonthlyBalanceFragment.this.getTo()).subscribeWith(new CallbackWrapper<List<ExpenditureDTO>>(MonthlyBalanceFragment.this.requireContext()) {
					@Override
					protected void onSuccess(List<ExpenditureDTO> expenditures) {
						if (generation != mLoadGeneration) {
							return;
						}
						mOutcomeList = new ArrayList<>(expenditures);
						// Both lists now belong to this generation, so they can be merged and
						// shown.
						mergeLists();
						setSubTitle();
					}
				}));
			}
		}));
	}
}
