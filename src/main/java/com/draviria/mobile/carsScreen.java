/*
 * One ListView switches between two lists, the cars and one car's treatments. mTreatmentsCar is
 * the switch: null means the car adapter is shown, and a car means its treatments are. Taps, the
 * add menu item, back and both context-menu callbacks read that field to decide what to do. Both
 * lists are filled by REST calls whose subscriptions sit in one CompositeDisposable that is
 * cleared on destroy. A card that returns RESULT_OK triggers a reload of whichever list is on
 * screen.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.CarTreatmentDTO;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.UIUtils;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.row_view_sets.CarTreatmentsRowViewSet;
import com.draviria.mobile.screens.CarTreatmentCardScreen;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the active cars. A tap opens the car card; the context menu opens the car's kilometres or
 * its treatments. The treatments take the place of the car list in the same ListView until back is
 * pressed, and a tap on a treatment opens its card.
 */
public class carsScreen extends AppCompatActivity {

    /**
     * Created in onCreate before the first getCars call, which needs it.
     */
    private AdiCarsRESTClient mCarsService;
    /**
     * Holds every list request. Clearing it in onDestroy disposes them, so no late answer touches
     * the adapters of a destroyed activity.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * starts. Both card screens are launched through it.
     */
    private ActivityResultLauncher<Intent> mCardResultLauncher;

    /**
     * The adapters read these lists by position. They are final and are refilled in place, so the
     * adapters always see the same list objects.
     */
    private final List<CarDTO> mCars = new ArrayList<>();
    private final List<CarTreatmentDTO> mTreatments = new ArrayList<>();
    /**
     * The car whose treatments are shown; null while the car list is shown.
     */
    private CarDTO mTreatmentsCar;

    private ListView mList;
    private TextView mEmpty;
    private TextView mSubTitle;
    private CarsListAdapter mCarsAdapter;
    private TreatmentsListAdapter mTreatmentsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cars_screen);
        ActionBarHelper.setupActionBar(this, R.string.carsScreenTitle);

        mCarsService = new AdiCarsRESTClient(this);

        // Both cards answer RESULT_OK after a save, which reloads whichever list is shown.
        mCardResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        refresh();
                    }
                });

        // The views and adapters must exist before getCars, whose callback calls
        // notifyDataSetChanged on mCarsAdapter.
        setListenersAndAdapters();
        getCars();
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from the treatments returns to the car list.
        if (mTreatmentsCar != null) {
            showCars();
        } else {
            super.onBackPressed();
        }
    }

    private void setListenersAndAdapters() {
        mList = findViewById(android.R.id.list);
        mEmpty = findViewById(android.R.id.empty);
        mSubTitle = findViewById(R.id.tvCarsScreenSubTitle);
        // The empty view shows whenever the current adapter has zero rows, including while the
        // first request is still loading.
        mList.setEmptyView(mEmpty);

        mCarsAdapter = new CarsListAdapter(this);
        mTreatmentsAdapter = new TreatmentsListAdapter(this);
        // The car adapter is set first, which matches mTreatmentsCar starting as null.
        mList.setAdapter(mCarsAdapter);

        // The position indexes the list behind the current adapter, so the field must change
        // together with setAdapter; showTreatments and showCars do both.
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mTreatmentsCar == null) {
                showCarCard(mCars.get(position));
            } else {
                showTreatmentCard(mTreatments.get(position));
            }
        });
        // A long press asks for a context menu on any row. While treatments are shown,
        // onCreateContextMenu adds no items.
        registerForContextMenu(mList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cars_screen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cars_menu_add:
                // Adds a car on the car list and a treatment on the treatments list.
                if (mTreatmentsCar == null) {
                    showCarCard(null);
                } else {
                    showTreatmentCard(null);
                }
                return true;
            case R.id.cars_menu_back:
                // Follows the same path as the hardware back button: from treatments it returns to
                // the cars, and from the car list it closes the screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Treatments have no context menu: a tap opens their card.
        if (mTreatmentsCar != null) {
            return;
        }
        getMenuInflater().inflate(R.menu.cars_screen_context_menu, menu);
        menu.setHeaderTitle(R.string.generalContextTitle);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Falls through to the default when there is no row info, when treatments are shown, or
        // when the position is past the end of mCars, for example after a reload shrank the list.
        if (info == null || mTreatmentsCar != null || info.position >= mCars.size()) {
            return super.onContextItemSelected(item);
        }
        CarDTO car = mCars.get(info.position);
        switch (item.getItemId()) {
            case R.id.context_car_card:
                showCarCard(car);
                return true;
            case R.id.context_car_kilometers:
                // kilometersScreen reads the car id as an int.
                Intent intent = new Intent(this, kilometersScreen.class);
                intent.putExtra("car", car.getId().intValue());
                startActivity(intent);
                return true;
            case R.id.context_car_treatments:
                showTreatments(car);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * A null car opens an empty card for a new car.
     */
    private void showCarCard(CarDTO car) {
        Intent intent = new Intent(this, carCardScreen.class);
        if (car != null) {
            intent.putExtra("carId", car.getId().intValue());
        }
        // Launching through the result launcher lets a save come back as RESULT_OK, which reloads
        // the list.
        mCardResultLauncher.launch(intent);
    }

    /**
     * A null treatment opens an empty card for a new treatment of the shown car.
     */
    private void showTreatmentCard(CarTreatmentDTO treatment) {
        Intent intent = new Intent(this, CarTreatmentCardScreen.class);
        // mTreatmentsCar is non-null here, because both callers reach this method only while
        // treatments are shown.
        intent.putExtra(BookkeepingUtils.TREATMENTS_CAR_KEY, mTreatmentsCar.getId().intValue());
        if (treatment != null) {
            // Passes the whole treatment as an object extra, so CarTreatmentDTO must be
            // Serializable or Parcelable for this putExtra overload.
            intent.putExtra(BookkeepingUtils.TREATMENT_KEY, treatment);
        }
        mCardResultLauncher.launch(intent);
    }

    private void showTreatments(CarDTO car) {
        // Set first because getTreatments reads the car from this field, and taps and menus read
        // it to pick the treatments branch.
        mTreatmentsCar = car;
        // Cleared before the switch so the previous car's treatments do not show while this car's
        // treatments load.
        mTreatments.clear();
        mList.setAdapter(mTreatmentsAdapter);
        mEmpty.setText(R.string.carTreatmentsEmpty);
        // For a car named Van, the subtitle is the title string, then " - ", then Van.
        mSubTitle.setText(getString(R.string.carTreatmentsTitle) + " - " + car.getCarName());
        mSubTitle.setVisibility(View.VISIBLE);
        getTreatments();
    }

    private void showCars() {
        // The old treatments are left in mTreatments unused; showTreatments clears them before
        // they are shown again.
        mTreatmentsCar = null;
        // mCars was kept while treatments were shown, so the car list reappears without a new
        // request.
        mList.setAdapter(mCarsAdapter);
        mEmpty.setText(R.string.carsEmpty);
        mSubTitle.setVisibility(View.GONE);
    }

    private void refresh() {
        // Reloads only the list that is on screen.
        if (mTreatmentsCar == null) {
            getCars();
        } else {
            getTreatments();
        }
    }

    private void getCars() {
        // The client serves the cached list; the car card clears that cache when it saves.
        mSubscriptions.add(mCarsService.getCars(true)
                .subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                    @Override
                    protected void onSuccess(List<CarDTO> cars) {
                        // Cleared and then refilled before notifying, so a reload replaces the
                        // rows rather than appending to them.
                        mCars.clear();
                        mCars.addAll(cars);
                        mCarsAdapter.notifyDataSetChanged();
                    }
                }));
    }

    private void getTreatments() {
        // The car is captured when the request is made, so the answer can be checked against the
        // car shown when it arrives.
        final CarDTO car = mTreatmentsCar;
        mSubscriptions.add(mCarsService.getCarTreatments(car.getId())
                .subscribeWith(new CallbackWrapper<List<CarTreatmentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<CarTreatmentDTO> treatments) {
                        // The answer is dropped when the user has left this car's treatments.
                        if (mTreatmentsCar != car) {
                            return;
                        }
                        mTreatments.clear();
                        mTreatments.addAll(treatments);
                        mTreatmentsAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Draws each car row from mCars and keeps the context for the colour lookup.
     */
    private class CarsListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;

        public CarsListAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mCars.size();
        }

        /**
         * Returns the position, not the car; the click and context handlers read mCars directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row or inflates a new one without attaching it. Every view below
            // is rewritten, so no values from the old row remain.
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.cars_screen_row, parent, false);
            CarDTO car = mCars.get(position);

            ((TextView) view.findViewById(R.id.tvCarsRowName)).setText(car.getCarName());
            ((TextView) view.findViewById(R.id.tvCarsRowId)).setText(
                    car.getDisplayId() != null ? car.getDisplayId().toString() : "");
            view.findViewById(R.id.vCarsRowColor).setBackgroundColor(Utils.getCarColor(mContext, car.getId(), mCars));
            // The background is set again for every row, recycled ones included, because it
            // depends on the new position.
            UIUtils.setRowBackground(view.findViewById(R.id.CarsRowHolder), position);
            return view;
        }
    }

    /**
     * Unlike the car adapter, caches each row's views in a CarTreatmentsRowViewSet stored as the
     * view's tag.
     */
    private class TreatmentsListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public TreatmentsListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mTreatments.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            CarTreatmentsRowViewSet vs;
            // A new row gets its view set built once and stored as the tag; a recycled row takes
            // it back from the tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.car_treatments_row, parent, false);
                vs = new CarTreatmentsRowViewSet(view);
                view.setTag(vs);
            } else {
                // setAdapter clears ListView's recycled rows, so a car row never reaches this
                // cast.
                vs = (CarTreatmentsRowViewSet) view.getTag();
            }
            vs.populate(mTreatments.get(position));
            UIUtils.setRowBackground(view.findViewById(R.id.CarTreatmentsRowHolder), position);
            return view;
        }
    }
}
