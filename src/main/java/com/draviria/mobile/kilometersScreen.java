/*
 * Shows one car's daily odometer start and end readings for a calendar month, with a monthly
 * total. onCreate sets the month start and loads the cars. When that succeeds, a car is picked and
 * getKilometersList fetches its entries. fillMonth turns them into one row per counted weekday,
 * and clearAfterToday hides future days. Flings and the date picker change mCurrentMonth and fetch
 * again. Tapping a row opens kmQuaryScreen with the row position as request code, and
 * onActivityResult writes the edited values back and saves them. Every request is held in
 * mSubscriptions and disposed in onDestroy.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.draviria.mobile.AppFrameWork.OnItemSelectedAdapter;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.KilometerDTO;
import com.draviria.mobile.databinding.KilometersBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class kilometersScreen extends AppCompatActivity {

    /**
     * Month as built by fillMonth: one entry per counted day in ascending date order, so a row
     * position in the displayed list is also an index here.
     */
    private ArrayList<KilometerDTO> mKilometersList = new ArrayList<KilometerDTO>();
    /**
     * Backs the adapter; a copy of mKilometersList with entries after today removed. Because dates
     * ascend, only a tail is removed, and positions still match mKilometersList.
     */
    private ArrayList<KilometerDTO> mDisplayedKilometersList = new ArrayList<KilometerDTO>();
    /**
     * First day of the shown month. The date picker compares against it, flings step it by a
     * month, and fillMonth walks from it.
     */
    private Date mCurrentMonth;
    private onFlingAdapter mFlingAdapter;
    private AdiCarsRESTClient mCarsService;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private KilometersBinding mBinding;

    private final List<CarDTO> mCars = new ArrayList<>();
    private CarDTO mCurrentCar;
    private KilometersListAdapter mListAdapter;
    /**
     * Raised by each fetch; a response whose captured id is older is dropped, so a slow reply for
     * an earlier month or car cannot overwrite a newer one.
     */
    private int mKilometersRequestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBinding = KilometersBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);
        super.onCreate(savedInstanceState);

        ActionBarHelper.setupActionBar(this);

        mCarsService = new AdiCarsRESTClient(this);

        // Passes today through Utils.RemoveFromDate and then sets day 1, so the value marks the
        // start of the current month.
        mCurrentMonth = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        mCurrentMonth.setDate(1);
        // Asynchronous: kilometers are fetched only after the cars arrive, so the list first shows
        // its empty view.
        getCars();
        setListenersAndAdapters();
        setSubTitle();

        // Puts the bottom system-bar inset into LinearLayout3's bottom padding, keeping the other
        // paddings. It consumes the insets so child views do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.LinearLayout3,
                (v, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    mBinding.LinearLayout3.setPadding(mBinding.LinearLayout3.getPaddingLeft(),
                            mBinding.LinearLayout3.getPaddingTop(),
                            mBinding.LinearLayout3.getPaddingRight(),
                            systemBars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                });
        // Asks for an inset pass now, so the padding is set without waiting for a later inset
        // change.
        ViewCompat.requestApplyInsets(mBinding.LinearLayout3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so their callbacks do not run against this finished screen.
        mSubscriptions.clear();
    }

    private void getCars() {
        mSubscriptions.add(mCarsService.getCars(true)
                .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                    @Override
                    protected void onSuccess(List<CarDTO> cars) {
                        mCars.clear();
                        mCars.addAll(cars);
                        // An int extra "car" selects a car by id; the default -1 is used when the
                        // key is absent.
                        if (getIntent().getExtras() != null) {
                            int carId = getIntent().getExtras().getInt("car", -1);
                            for (CarDTO car : mCars) {
                                if (car.getId().equals(carId)) {
                                    mCurrentCar = car;
                                    break;
                                }
                            }
                        }
                        // Falls back to the first car when no extra matched. With no cars,
                        // mCurrentCar stays null and getKilometersList returns early.
                        if (mCurrentCar == null && mCars.size() > 0) {
                            mCurrentCar = mCars.get(0);
                        }
                        setupCarsSpinner();
                        // The spinner may report its initial selection and start a second fetch;
                        // the request id makes only the latest response count.
                        getKilometersList();
                    }
                })
        );
    }

    private void setupCarsSpinner() {
        ArrayAdapter<CarDTO> arrayAdapter = new ArrayAdapter<CarDTO>(
                this, R.layout.transparent_spinner, mCars);
        arrayAdapter.setDropDownViewResource(R.layout.spinner);
        mBinding.spCar.setAdapter(arrayAdapter);
        mBinding.spCar.setOnItemSelectedListener(new OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentCar = mCars.get(position);
                getKilometersList();
            }
        });
        // Without extras the spinner stays at position 0, which matches the first-car fallback
        // above.
        if (getIntent().getExtras() != null) {
            mBinding.spCar.setSelection(mCars.indexOf(mCurrentCar));
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setListenersAndAdapters() {
        mListAdapter = new KilometersListAdapter(this);
        mBinding.list.setAdapter(mListAdapter);
        mBinding.list.setEmptyView(mBinding.empty);

        // The picker returns a Calendar. Only a different value moves the month, to the first day
        // of the picked month (a pick on the 20th becomes the 1st), and fetches it.
        mBinding.tvSubTitleDate.setOnClickListener(view -> DialogHelper.ShowDatePicker(this, date -> {
            if (!mCurrentMonth.equals(date.getTime())) {
                date.set(
                        Calendar.DATE,
                        date.getActualMinimum(Calendar.DAY_OF_MONTH)
                );
                mCurrentMonth = date.getTime();
                getKilometersList();
            }
        }, mCurrentMonth));

        mBinding.list.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent myIntent = new Intent(kilometersScreen.this, kmQuaryScreen.class);
            KilometerDTO km = mDisplayedKilometersList.get(i);
            // An empty row after the first gets the previous row's end as its suggested start; for
            // example, a previous end of 12500 prefills start 12500.
            if (i > 0 && km.getStart() == null && km.getEnd() == null) {
                myIntent.putExtra("start",
                        mDisplayedKilometersList.get(i - 1).getEnd());
            } else {
                myIntent.putExtra("start", km.getStart());
            }
            myIntent.putExtra("end", km.getEnd());
            myIntent.putExtra("date", Utils.DateToDisplay(km.getDate()));
            // The request code is the tapped position; onActivityResult uses it to find the same
            // entry in mKilometersList.
            startActivityForResult(myIntent, i);
        });

        mFlingAdapter = new onFlingAdapter() {
            @Override
            public void onRightFling() {
                // Ignores a forward fling when the first day of the next month is still in the
                // future, so the user cannot move past the current month.
                if (Utils.AddToDate(mCurrentMonth, Calendar.MONTH, 1).getTime() > Calendar.getInstance()
                        .getTimeInMillis()) {
                    return;
                }
                mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH,
                        1);
                getKilometersList();
            }

            @Override
            public void onLeftFling() {
                // Backward flings have no lower bound.
                mCurrentMonth = Utils.AddToDate(mCurrentMonth, Calendar.MONTH,
                        -1);
                getKilometersList();
            }
        };
        Utils.addFlingListener(mFlingAdapter, mBinding.list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kilometers_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.kilometers_back) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode,
                intent);
        // Only an OK result applies. A missing "start" or "end" extra reads as null and clears
        // that value; kmQuaryScreen omits "end" when only a start was entered.
        if (resultCode == RESULT_OK) {
            if (mKilometersList != null && requestCode < mKilometersList.size()) {
                KilometerDTO cur = mKilometersList.get(requestCode);
                cur.setStart(
                        (Integer) intent.getSerializableExtra("start"));
                cur.setEnd((Integer) intent.getSerializableExtra("end"));
                saveSingleEntryAsync(cur);
                // Chains days. If the previous entry has a positive start, an end of null or 0,
                // and the current start is positive, the previous end becomes the current start.
                // For example, a previous start of 12000 and current start of 12480 give the
                // previous day an end of 12480, and both entries are saved.
                if (requestCode > 0) {
                    KilometerDTO prev = mKilometersList.get(requestCode - 1);
                    if ((prev.getEnd() == null || prev.getEnd().equals(
                            0)) && prev.getStart() != null && prev.getStart() > 0
                            && cur.getStart() != null && cur.getStart() > 0) {
                        prev.setEnd(cur.getStart());
                        saveSingleEntryAsync(prev);
                    }
                }
                // Rebuilds the displayed copy, trims it, and refreshes the total and the list so
                // the edit shows at once.
                mDisplayedKilometersList = new ArrayList<>(mKilometersList);
                clearAfterToday();
                setSubTitle();
                mListAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Subtitle shows the month and the sum of end minus start over displayed rows that have both.
     * For example, rows 12000→12480 and 12480→12600 give 600.
     */
    private void setSubTitle() {
        mBinding.tvSubTitleDate.setText(getString(R.string.kilometersForMonth)
                + " " + Utils.DateToDisplay(mCurrentMonth, Calendar.DATE));

        Integer total = 0;
        for (KilometerDTO km : mDisplayedKilometersList) {
            if (km.getStart() != null && km.getEnd() != null) {
                total += km.getEnd() - km.getStart();
            }
        }
        mBinding.tvSubTitleTotal.setText(total + " " + getString(R.string.kilometersKM));

    }

    /**
     * Builds one entry per day of mCurrentMonth whose Date.getDay index (0 = Sunday) is below the
     * configured work days, default 7 (every day). With 5, Friday and Saturday are skipped. It
     * expects fetched entries in ascending date order and walks them with cursor i. A counted day
     * reuses the first fetched entry with the same day of month; otherwise it gets a blank entry
     * dated that day for the current car.
     */
    private void fillMonth() {
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(mCurrentMonth);
        ArrayList<KilometerDTO> monthArray = new ArrayList<KilometerDTO>();
        int numOfWarkingDays = 7;
        if (UsersDataHelper.getCenterConfig(this).getWorkDays() != null) {
            numOfWarkingDays = UsersDataHelper.getCenterConfig(this).getWorkDays();
        }
        // Ends once tmp has moved into the next month; the cursor i advances inside the body.
        for (int i = 0; tmp
                .getTime().getMonth() == mCurrentMonth.getMonth(); ) {
            if (tmp
                    .getTime().getDay() < numOfWarkingDays) {
                if (i < mKilometersList.size()) {
                    while (i < mKilometersList.size()
                            && mKilometersList.get(i).getDate()
                            .getDate() < tmp
                            .getTime().getDate()) {
                        // Moves the cursor past every fetched entry that lies before the current
                        // day, for example ones falling on skipped weekdays.
                        i++;
                    }
                    // When several fetched entries share the day, the extras are removed from
                    // mKilometersList so the cursor moves on to the next day's entries.
                    if (i < mKilometersList.size()
                            && mKilometersList.get(i).getDate()
                            .getDate() == tmp
                            .getTime().getDate()) {
                        monthArray.add(mKilometersList.get(i));
                        // keep only the first entry of each day
                        while ((i + 1 < mKilometersList
                                .size()) && (mKilometersList
                                .get(i + 1).getDate()
                                .getDate() == tmp
                                .getTime().getDate())) {
                            mKilometersList.remove(i + 1);
                        }
                        // The day is advanced here and the loop continues, skipping the shared
                        // increment below so no day is passed twice.
                        i++;
                        tmp.add(Calendar.DATE, 1);
                        continue;
                    }
                }

                KilometerDTO km = new KilometerDTO();
                km.setDate(tmp.getTime());
                // mCurrentCar is non-null here because getKilometersList returns early without a
                // car.
                km.setCarId(mCurrentCar.getId());
                monthArray.add(km);
            }
            tmp.add(Calendar.DATE, 1);
        }
        mKilometersList = monthArray;
    }

    /**
     * Applies only when today's month number equals the shown month's. It removes entries with no
     * date or dated after today, using the iterator so removal does not break iteration.
     */
    private void clearAfterToday() {
        Date today = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        if (today.getMonth() == mCurrentMonth
                .getMonth()) {
            Iterator<KilometerDTO> it = mDisplayedKilometersList
                    .iterator();
            while (it.hasNext()) {
                Date cur = it.next().getDate();
                if (cur == null
                        || Utils.RemoveFromDate(cur, Utils.REMOVE_TIME).after(
                        today)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Posts one entry for the current car and shows a toast on success; errors go to the wrapper's
     * default handling.
     */
    public void saveSingleEntryAsync(KilometerDTO km) {
        mSubscriptions.add(mCarsService.createKilometerEntry(mCurrentCar.getId(), km)
                .subscribeWith(new SingleCallbackWrapper<Void>(this) {

                    @Override
                    protected void onData(Void payload) {
                        DialogHelper.ShowToast(kilometersScreen.this, R.string.kilometersSavedMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }

    private void getKilometersList() {
        if (mCurrentCar == null || mCurrentCar.getId() == null) {
            return;
        }
        // Fetches from the month start up to the date Utils.getLastOfMonthOrToday returns for that
        // month.
        Date lastDayToFetch = Utils.getLastOfMonthOrToday(mCurrentMonth);
        // The id is captured so the callback can tell whether a newer fetch has started since.
        final int requestId = ++mKilometersRequestId;
        mSubscriptions.add(
                mCarsService.getKilometersList(mCurrentCar.getId(),
                                mCurrentMonth, lastDayToFetch)
                        .subscribeWith(new CallbackWrapper<List<KilometerDTO>>(this) {
                            @Override
                            protected void onSuccess(List<KilometerDTO> kilometers) {
                                if (requestId != mKilometersRequestId) {
                                    return;
                                }
                                // Copies the response, since fillMonth removes duplicates from
                                // mKilometersList in place.
                                mKilometersList = new ArrayList<>(kilometers);
                                fillMonth();
                                mDisplayedKilometersList = new ArrayList<KilometerDTO>(mKilometersList);
                                clearAfterToday();
                                mListAdapter.notifyDataSetChanged();
                                setSubTitle();
                            }
                        })
        );
    }

    /**
     * Reads mDisplayedKilometersList on every call, so notifyDataSetChanged is enough after the
     * field is replaced. getItem returns the position rather than the entry.
     */
    private class KilometersListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;

        public KilometersListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mDisplayedKilometersList.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View row, ViewGroup parent) {
            View rowView = row;

            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.kilometers_row, parent,
                        false);
            }

            KilometerDTO kilometer = mDisplayedKilometersList.get(i);
            ((TextView) rowView.findViewById(R.id.tvKDate)).setText(Utils.DateToDisplay(kilometer.getDate(), 3));
            if (android.os.Build.VERSION.RELEASE.equals("2.3.3")) {
                ((TextView) rowView.findViewById(R.id.tvKDate)).setGravity(Gravity.RIGHT);
            }
            // Each field is set on every call, including empty strings, so a recycled row never
            // keeps another day's values.
            if (kilometer.getStart() != null) {
                ((TextView) rowView.findViewById(R.id.tvKStart)).setText(kilometer.getStart().toString());
            } else {
                ((TextView) rowView.findViewById(R.id.tvKStart)).setText("");
            }
            if (kilometer.getEnd() != null) {
                ((TextView) rowView.findViewById(R.id.tvKEnd)).setText(kilometer.getEnd().toString());
            } else {
                ((TextView) rowView.findViewById(R.id.tvKEnd)).setText("");
            }
            if (kilometer.getStart() != null && kilometer.getEnd() != null) {
                Integer total = kilometer.getEnd() - kilometer.getStart();
                ((TextView) rowView.findViewById(R.id.tvKTotal)).setText(total.toString());
            } else {
                ((TextView) rowView.findViewById(R.id.tvKTotal)).setText("");
            }

            LinearLayout mll = (LinearLayout) rowView.findViewById(R.id.KilometersRowHolder);
            // Even and odd positions get alternating background colours.
            if (i % 2 == 0) {
                mll.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
            } else {
                mll.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
            }

            return rowView;
        }
    }
}
