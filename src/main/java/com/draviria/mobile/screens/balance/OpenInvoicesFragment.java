/*
 * Lists open invoices dated from seven years before to seven years after the screen was created,
 * fetched 250 at a time and appended as the user scrolls near the end of the loaded rows.
 * reloadData resets paging and requests the first page as a replacement. The scroll listener
 * requests later pages while mHasMoreData is true, and each answer updates the list and the
 * subtitle sum. mLoadPending and mPendingReplace remember an unanswered request so that onStop can
 * drop it and onStart can repeat it. Tapping a row toggles its detail table, and context menu
 * actions that change data trigger a full reload.
 */
package com.draviria.mobile.screens.balance;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.AccountingMenuListener;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.OpenInvoicesBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class OpenInvoicesFragment extends ListFragment {
	private static final int PAGE_SIZE = 250;
	// trigger load when fewer than this many loaded rows remain below the visible ones
	private static final int SCROLL_TRIGGER = 62;

	private InvoiceListAdapter mListAdapter;
	/**
	 * Date window for every query, set once in onCreateView.
	 */
	private Date mStart, mEnd;
	/**
	 * Row count expected once the pending page arrives; the request offset is this minus
	 * PAGE_SIZE, e.g. 500 asks from offset 250.
	 */
	private int mLoadedCount = 0;

	/**
	 * True when the last page came back full, so another page may exist.
	 */
	private boolean mHasMoreData = false;
	/**
	 * Set when a page is requested and cleared only in onSuccess.
	 */
	private boolean mLoadPending = false;
	/**
	 * Whether the pending request replaces the list rather than appending; reused when it is
	 * retried in onStart.
	 */
	private boolean mPendingReplace = false;
	private boolean mRetryOnStart = false;
	private AdiDocumentsRESTClient mDocumentsService;
	private final CompositeDisposable mSubscriptions = new CompositeDisposable();
	private ArrayList<DocumentDTO> mDisplayedList = new ArrayList<>();

	private AccountingMenuListener mMenuListener;
	private OpenInvoicesBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Repeats the page dropped in onStop with the same replace flag and the unchanged
		// mLoadedCount, so the same offset is asked again.
		if (mRetryOnStart) {
			mRetryOnStart = false;
			loadMoreData(mPendingReplace);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending page loads are dropped once the screen stops, so no callback runs against a
		// stopped view. They are requested again when the screen starts.
		mRetryOnStart = mLoadPending;
		mSubscriptions.clear();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mSubscriptions.clear();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			getActivity();
		}
		mDocumentsService = new AdiDocumentsRESTClient(getActivity());
		mMenuListener = new AccountingMenuListener(getActivity(), false);

		mListAdapter = new InvoiceListAdapter(getActivity());

		// The window is computed from the current time, seven years back and seven years forward.
		Calendar start = Calendar.getInstance();
		Calendar end = (Calendar) start.clone();

		start.add(Calendar.YEAR, -7);
		end.add(Calendar.YEAR, 7);
		mStart = start.getTime();
		mEnd = end.getTime();
		setListAdapter(mListAdapter);
		setHasOptionsMenu(true);
		binding = OpenInvoicesBinding.inflate(getLayoutInflater());
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListenersAndAdapters();
		setSubTitle();
		reloadData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes the add-supplier item and both print items; nothing is added.
		menu.removeItem(R.id.menu_add_supplier);
		menu.removeItem(R.id.menu_print);
		menu.removeItem(R.id.menu_print_kupa);
	}

	private void setListenersAndAdapters() {
		initPagingAdapter();
		// A tap shows or hides the detail table of the tapped row.
		getListView().setOnItemClickListener((adapter, view, position, arg3) -> {
			TableLayout table = view.findViewById(R.id.tableLayout1);
			if (table.getVisibility() == View.GONE) {
				table.setVisibility(View.VISIBLE);
			} else {
				table.setVisibility(View.GONE);
			}
		});

		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position indexes mDisplayedList, the same list the adapter reads.
		mMenuListener.createDocumentContextMenu(menu, mDisplayedList.get(info.position));
	}

	@Override
	public boolean onContextItemSelected(@NonNull MenuItem item) {
		// Only results that ask for a reload pass the filter, and they restart from the first
		// page; errors show a general error dialog.
		mSubscriptions.add(mMenuListener.onMenuItemSelected(item)
			.filter(requiresReload -> requiresReload)
			.subscribe(requiresReload -> reloadData()
				, e -> DialogHelper.ShowInfo(getActivity(), (dialog, which) -> {}, getString(R.string.dialogInternetErrorTitle), getString(R.string.datestoreGeneralError))));

		return true;
	}

	/**
	 * Sums after-tax totals of loaded rows only, e.g. with two pages in, all 500 rows count, but
	 * invoices not yet paged in do not.
	 */
	private void setSubTitle() {
		float sum = 0;
		for (DocumentDTO item : mDisplayedList) {
			sum += item.getSumAfterTax();
		}

		binding.tvSubTitleTotal.setText(getActivity().getString(R.string.generalNis) + " " + sum);
	}

	/**
	 * Reads mDisplayedList directly, so getCount follows every clear and addAll once
	 * notifyDataSetChanged is called.
	 */
	private class InvoiceListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public InvoiceListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDisplayedList.size();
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

			// Inflates a row only when no recycled view is given; a recycled row has its fields
			// overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.open_invoices_row, parent, false);
			}

			DocumentDTO current = mDisplayedList.get(position);
			((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.DateToDisplay(current.getDocumentDate(), 1));
			((TextView) convertView.findViewById(R.id.tvId)).setText(current.getReferenceDocumentId());
			((TextView) convertView.findViewById(R.id.tvTotal)).setText(getString(R.string.generalNis) + " " + current.getSumAfterTax());
			((TextView) convertView.findViewById(R.id.tvCustomer)).setText(current.getCustomerName());

			// A missing description shows as a dash.
			if (current.getDescription() != null) {
				((TextView) convertView.findViewById(R.id.tvNotes)).setText(current.getDescription());
			} else {
				((TextView) convertView.findViewById(R.id.tvNotes)).setText("-");
			}

			// The date is right-aligned only when the OS release string is exactly 2.3.3.
			if (Build.VERSION.RELEASE.equals("2.3.3")) {
				((TextView) convertView.findViewById(R.id.tvDate)).setGravity(Gravity.RIGHT);
			}

			LinearLayout llBalanceRowHolder = convertView.findViewById(R.id.BalanceRowHolder);

			// Even positions get the even-row color and odd ones the odd-row color, applied to the
			// row holder.
			if (position % 2 == 0) {
				llBalanceRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
			} else {
				llBalanceRowHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
			}

			return convertView;
		}
	}

	/**
	 * Pages in more rows when fewer than SCROLL_TRIGGER loaded rows remain below the visible ones.
	 */
	private void initPagingAdapter() {

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//Nothing to do here
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Rows left below the view, measured against mLoadedCount, e.g. 250 expected with
				// rows 190 to 199 visible gives 250 - 200 = 50, below the trigger.
				int triggerPoint = mLoadedCount - (firstVisibleItem + visibleItemCount);

				if (triggerPoint < SCROLL_TRIGGER) {
					if (mHasMoreData) {
						// Raising mLoadedCount to the shown count plus one page sets the next
						// offset (250 shown gives 500, offset 250). It also lifts triggerPoint
						// above the threshold, so later scroll events don't request the same page
						// while it is pending.
						mLoadedCount = totalItemCount + PAGE_SIZE;
						loadMoreData(false);
					}
				}
			}
		});
	}

	/**
	 * Starts over: clears the list at once, expects one page so the offset is 0, requests it as a
	 * replacement and cancels any retry left from onStop.
	 */
	private void reloadData() {
		mRetryOnStart = false;
		mLoadedCount = PAGE_SIZE;
		mHasMoreData = false;
		mDisplayedList.clear();
		mListAdapter.notifyDataSetChanged();
		loadMoreData(true);
	}

	private void loadMoreData(boolean replaceData) {
		// Marked pending before sending so onStop knows to repeat it if no answer arrives first.
		mLoadPending = true;
		mPendingReplace = replaceData;
		mSubscriptions.add(mDocumentsService.findOpenInvoiceRange(mStart, mEnd, "", null, PAGE_SIZE, mLoadedCount - PAGE_SIZE)
			.subscribeWith(new CallbackWrapper<List<DocumentDTO>>(getActivity()) {
				@Override
				protected void onSuccess(List<DocumentDTO> list) {

					// A replacing answer clears again on arrival, so the list holds exactly the
					// new first page.
					if (replaceData) {
						mDisplayedList.clear();
					}
					mDisplayedList.addAll(list);
					mLoadPending = false;
					// A short page ends paging, e.g. 480 rows when 500 were expected sets
					// mHasMoreData to false; a full page keeps it true.
					mHasMoreData = mDisplayedList.size() >= mLoadedCount;
					mListAdapter.notifyDataSetChanged();
					setSubTitle();
				}
			}));
	}
}
