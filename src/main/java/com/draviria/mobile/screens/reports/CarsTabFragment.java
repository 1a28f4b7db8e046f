/*
 * Builds the cars tab of the reports screen, which holds a single form: a start and end date whose
 * submit sends a kilometers report request through ReportsService to handleReport. reportsService
 * is created from the session's Retrofit instance in onViewCreated, before the base class setup
 * runs. initData emits one Unit at once, because no lookup lists need loading.
 */
package com.draviria.mobile.screens.reports;

import android.os.Bundle;
import android.view.View;

import com.draviria.mobile.R;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.services.ReportsService;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class CarsTabFragment extends ReportsFragmentBase {
    private ReportsService reportsService;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        reportsService = UserSession.Companion.getInstance(getActivity()).getRetrofit().create(ReportsService.class);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Observable<Unit> initData ()
    {
        return Observable.just(Unit.INSTANCE);
    }

    @Override
    protected List<ReportView> initReports ()
    {
        List<ReportView> reports = new ArrayList<>();

        Date startDate = Utils.getThisMonth();
        Date endDate   = Utils.getLastOfMonthOrToday(startDate);

        reports.add(new ReportView(requireActivity())
            .setTitle(R.string.reportsCars1)
            .setDescription(R.string.reportsCarsDesc1)
            .addDateParameter(getString(R.string.reportsStartDate), startDate)
            .addDateParameter(getString(R.string.reportsEndDate), endDate)
            .setOnSubmitListener(params ->{
                // params 0 and 1 are the start and end dates, and both are formatted with
                // Utils.DateToRest before being sent.
                Date start = (Date) params[0];
                Date end   = (Date) params[1];
                handleReport(reportsService.getKilometersReport(Utils.DateToRest(start), Utils.DateToRest(end)));
            }));

        return reports;
    }
}
