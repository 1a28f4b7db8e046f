/*
 * Shared base for the report tabs. It inflates a spinner, a help button and a holder, asks the
 * subclass to load its lookup data, then installs the subclass's report views and shows the one
 * chosen in the spinner. Subclasses must set up whatever initData needs before calling
 * super.onViewCreated. Report requests go through handleReport, which runs them off the main
 * thread behind a blocking loading indicator. Every subscription is kept in mSubscriptions and
 * cleared on detach.
 */
package com.draviria.mobile.screens.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.AppFrameWork.OnItemSelectedAdapter;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.ReportsFragmentViewBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.http.rx.core.RxExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;

public abstract class ReportsFragmentBase extends Fragment {
    protected final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Holds the report views in spinner order, so a spinner position indexes straight into this
     * list.
     */
    private final List<ReportView> mReports = new ArrayList<>();
    private ReportsFragmentViewBinding mBinding;

    protected List<ReportView> getReports() {
        return mReports;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = ReportsFragmentViewBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Each initData emission rebuilds the reports on the main thread. An error shows its
        // message in a dialog, and no reports are built.
        mSubscriptions.add(initData().observeOn(AndroidSchedulers.mainThread()).
                subscribe(unit -> initReportsInternal(initReports()),
                        throwable -> DialogHelper.ShowInfo(requireContext(),
                                getString(R.string.generalErrorTitle), throwable.getMessage())));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing disposes pending loads and report requests. Their callbacks call requireContext
        // or requireActivity, which throw once the fragment is detached.
        mSubscriptions.clear();
    }

    /**
     * Must emit once its lookup lists are filled, because each emission triggers initReports.
     */
    protected abstract Observable<Unit> initData();

    /**
     * Called on the main thread after initData emits, so it can read the lists that initData
     * filled.
     */
    protected abstract List<ReportView> initReports();

    private void initReportsInternal(List<ReportView> reports) {
        // Cleared first so that a later emission replaces the list instead of appending to it.
        mReports.clear();
        mReports.addAll(reports);
        List<String> reportsNames = new ArrayList<>();

        for (ReportView report : reports) {
            mBinding.flReportViewHolder.addView(report);
            reportsNames.add(report.getTitle());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, reportsNames);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner);
        mBinding.spBookkeepingReport.setAdapter(spinnerAdapter);
        mBinding.spBookkeepingReport.setOnItemSelectedListener(new OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the selected report stays in the holder. The position matches mReports
                // because the titles were added in the same order.
                mBinding.flReportViewHolder.removeAllViews();
                mBinding.flReportViewHolder.addView(mReports.get(position));
            }
        });

        mBinding.ivBookkeepingHelp.setOnClickListener(v -> {

            // The help dialog shows the title and description of the report at the spinner's
            // current position.
            int idx = mBinding.spBookkeepingReport.getSelectedItemPosition();
            DialogHelper.ShowInfo(
                    getActivity(),
                    (dialog, which) -> {
                    },
                    mReports.get(idx).getTitle(),
                    mReports.get(idx).getDescription());
        });
    }

    protected void handleReport(Observable<Result<ResponseBody>> requestObs) {
        // The request runs on the io scheduler and delivers on the main thread, wrapped so that a
        // blocking loading message shows while it runs.
        Observable<Result<ResponseBody>> responseObs = RxExtensionsKt.showBlockingLoading(requestObs.
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), requireActivity(), R.string.loadingReport);

        // The returned disposable is tracked so that a pending report is cancelled when the
        // fragment detaches.
        mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), responseObs));
    }
}
