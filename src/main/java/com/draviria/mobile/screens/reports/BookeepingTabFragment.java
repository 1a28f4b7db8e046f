/*
 * Builds the bookkeeping tab of the reports screen as a list of report forms. Each form is a
 * ReportView whose parameters the user fills in; its submit listener turns those values into a
 * ReportsService request and passes it to handleReport. onViewCreated creates the REST clients and
 * the ReportsService before handing over to the base class. initData merges six lookup requests
 * and, on each combined emission, refills the shared lookup lists that several forms offer as
 * spinner and autocomplete choices. Each submit listener reads its params array by position, in
 * the same order its parameters were added.
 */
package com.draviria.mobile.screens.reports;

import android.os.Bundle;
import android.view.View;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.LicenseTypeDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.SupplierDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.AdiSuppliersRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.services.ReportsService;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class BookeepingTabFragment extends ReportsFragmentBase {

    private AdiCarsRESTClient mCarsService;
    /**
     * Final and refilled in place by onCarsArrived, so the car spinners built in initReports keep
     * the same list object across reloads instead of a stale copy.
     */
    private final List<CarDTO> mCarsList = new ArrayList<>();

    private AdiCommonRESTClient mCommonService;

    private AdiSuppliersRESTClient mSuppliersService;
    private final List<SupplierDTO> mSuppliersList = new ArrayList<>();

    private AdiTeachersRESTClient mTeachersService;
    private final List<TeacherDTO> mTeachersList = new ArrayList<>();

    /**
     * Filled only from mCommonService.findItemsForSale(); there is no separate client for business
     * items.
     */
    private final List<BusinessItemDTO> mBusinessItemsList = new ArrayList<>();

    private ReportsService mReportsService;

    /**
     * Filled from mCommonService.findLicenseTypes() and used only by the income-by-category form.
     */
    private final List<LicenseTypeDTO> mLicenseTypes = new ArrayList<>();

    private AdiStudentsRESTClient mStudentsClient;
    private final List<StudentDTO> mStudentsList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every client is built with requireContext(), which throws IllegalStateException if the
        // fragment is not attached. All of them, and mReportsService, are assigned before
        // super.onViewCreated, so they already exist when the base class's setup runs.
        mCommonService   = new AdiCommonRESTClient(requireContext());
        mCarsService     = new AdiCarsRESTClient(requireContext());
        mTeachersService = new AdiTeachersRESTClient(requireContext());
        mSuppliersService= new AdiSuppliersRESTClient(requireContext());
        mStudentsClient = new AdiStudentsRESTClient(requireContext());

        // Unlike the hand-built clients above, the reports service is a Retrofit proxy created
        // from the Retrofit instance held by the user session for this activity.
        mReportsService    = UserSession.Companion.getInstance(requireActivity()).getRetrofit().create(ReportsService.class);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Observable<Unit> initData() {
        // combineLatest emits nothing until each of the six sources has emitted at least once.
        // After that it emits again whenever any source emits, and each emission reruns the
        // combiner, which rewrites every lookup list from the latest value of each source. An
        // error from any one source ends the combined stream.
        return Observable.combineLatest(
                mCarsService.getCars(true),
                mSuppliersService.getSuppliers(true),
                mTeachersService.getTeachers(true),
                mCommonService.findItemsForSale(),
                mStudentsClient.getActiveStudentList(true),
                mCommonService.findLicenseTypes(),
                (carsService, suppliersService, teacherService, itemsResult, studentsresult, licenseresponse) -> {
                    // Each argument's response().body() is the parsed list for one lookup and goes
                    // to the matching on...Arrived method. The Unit returned afterwards carries no
                    // data; it only signals that all lists have been refreshed.
                    onCarsArrived(carsService.response().body());
                    onTeachersArrived(teacherService.response().body());
                    onSuppliersArrived(suppliersService.response().body());
                    onItemsArrived(itemsResult.response().body());
                    onStudentsArrived(studentsresult.response().body());
                    onLicenseTypesArrived(licenseresponse.response().body());
                    return Unit.INSTANCE;
                }
        );
    }

    @Override
    protected List<ReportView> initReports()
    {
        // The default dates are computed once here and shared as initial values by every dated
        // form below.
        Date startDate = Utils.getThisMonth();
        Date endDate   = Utils.getLastOfMonthOrToday(startDate);

        // Forms are added in display order, and each form's params array follows the order its own
        // add...Parameter calls were made.
        List<ReportView> reports = new ArrayList<>();

        // 1. Income Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping1)
                .setDescription(R.string.reportsBookkeepingDesc1)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .setOnSubmitListener(params -> {
                    // For this form params holds 0 the start date, 1 the end date and 2 the
                    // selected teacher. Dates are formatted with Utils.DateToRest before being
                    // sent.
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    TeacherDTO teacherItem = (TeacherDTO)params[2];
                    // The teacher's id is passed as it is. Choosing the placeholder at index 0 of
                    // mTeachersList therefore sends whatever id a new TeacherDTO carries, since
                    // onTeachersArrived sets only its name.
                    handleReport(mReportsService.getIncomeReport(Utils.DateToRest(start), Utils.DateToRest(end), teacherItem.getId()));
                }));

        // 2. Expenditures Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping2)
                .setDescription(R.string.reportsBookkeepingDesc2)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .addAutoCompleteParameter(getString(R.string.reportsSuppliersId), mSuppliersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .setOnSubmitListener(params -> {
                    Date start      = (Date)params[0];
                    Date end        = (Date)params[1];
                    // The supplier comes from an autocomplete field and can be null. When it is
                    // null, an empty supplier name and a null supplier id are sent; otherwise both
                    // the name and the id of the chosen supplier go in the request.
                    SupplierDTO supplierItem= (SupplierDTO)params[2];
                    // The car comes from a spinner that always has a placeholder at index 0, and
                    // its id is sent without a null check.
                    CarDTO carItem  = (CarDTO) params[3];
                    handleReport(mReportsService.getExpendituresReport(Utils.DateToRest(start), Utils.DateToRest(end), supplierItem==null ? "":supplierItem.getSupplierName(), carItem.getId(), supplierItem==null ? null : supplierItem.getSupplierId()));
                }));

        // 4. Balance Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping4)
                .setDescription(R.string.reportsBookkeepingDesc4)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    // This form and forms 5–8 and 13–15 take only a date range: params 0 and 1 are
                    // the start and end dates, both sent formatted.
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getBalanceReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 5. VAT Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping5)
                .setDescription(R.string.reportsBookkeepingDesc5)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getVATReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 6. Invoice Receipts Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping6)
                .setDescription(R.string.reportsBookkeepingDesc6)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getInvoiceReceiptsReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 7. Invoices Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping7)
                .setDescription(R.string.reportsBookkeepingDesc7)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getInvoicesReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 8. Receipts Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping8)
                .setDescription(R.string.reportsBookkeepingDesc8)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getReceiptsReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 9 PRINT INVOICE RECEIPT
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping9)
                .setDescription(R.string.reportsBookkeepingDesc9)
                .addTextParameter(getString(R.string.reportsInvoiceId))
                .setOnSubmitListener(params -> {
                    // For this text-only form, params[0] is the entered invoice id string. It goes
                    // in as the second argument, with null first and three fixed boolean flags
                    // after it.
                    String start = (String) params[0];
                    handleReport(mReportsService.printInvoiceReceipts(null, start,true, false, false));
                }));
        // 10 PRINT INVOICE
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping10)
                .setDescription(R.string.reportsBookkeepingDesc10)
                .addTextParameter(getString(R.string.reportsInvoiceId))
                .setOnSubmitListener(params -> {
                    // The entered text is sent unchanged together with a fixed false flag.
                    String invoice = (String) params[0];
                    handleReport(mReportsService.printInvoices(invoice, false));
                }));
        // 11 PRINT RECEIPT
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping11)
                .setDescription(R.string.reportsBookkeepingDesc11)
                .addTextParameter(getString(R.string.reportsInvoiceId))
                .setOnSubmitListener(params -> {
                    // The receipt form reuses the invoice-id label, and its entered text is sent
                    // with a fixed false flag.
                    String receipt = (String) params[0];
                    handleReport(mReportsService.printReceipts(receipt, false));
                }));

        // 12. Activity Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping12)
                .setDescription(R.string.reportsBookkeepingDesc12)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .setOnSubmitListener(params -> {
                    // Params here are 0 start, 1 end, 2 teacher and 3 car, matching the two
                    // spinners added after the dates.
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    TeacherDTO teacherItem = (TeacherDTO)params[2];
                    CarDTO carItem  = (CarDTO) params[3];
                    // This form sends names rather than ids. A car whose id is null maps to an
                    // empty car name, and a teacher whose id is null maps to an empty teacher
                    // name; any other selection sends that entry's name.
                    handleReport(mReportsService.getActivityReport(Utils.DateToRest(start), Utils.DateToRest(end), carItem.getId() == null ? "" : carItem.getCarName(), teacherItem.getId() != null ? teacherItem.getTeacherName() : ""));
                }));

        // 13. Payments Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping13)
                .setDescription(R.string.reportsBookkeepingDesc13)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date) params[0];
                    Date end = (Date) params[1];
                    handleReport(mReportsService.getPaymentsReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 14. Car Income Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping14)
                .setDescription(R.string.reportsBookkeepingDesc14)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date)params[0];
                    Date end   = (Date)params[1];
                    handleReport(mReportsService.getCarIncomeReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 15. Category Income/Expenditure Report
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping15)
                .setDescription(R.string.reportsBookkeepingDesc15)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .setOnSubmitListener(params -> {
                    Date start = (Date)params[0];
                    Date end   = (Date)params[1];
                    handleReport(mReportsService.getCategoryIncomeExpenditureReport(Utils.DateToRest(start), Utils.DateToRest(end)));
                }));

        // 16 INCOME BY CATEGORY
        reports.add(new ReportView(requireActivity())
                .setTitle(R.string.reportsBookkeeping16)
                .setDescription(R.string.reportsBookkeepingDesc16)
                .addDateParameter(getString(R.string.reportsStartDate), startDate)
                .addDateParameter(getString(R.string.reportsEndDate), endDate)
                .addSpinnerParameter(getString(R.string.reportsCarId), mCarsList)
                .addSpinnerParameter(getString(R.string.reportsCategory), mBusinessItemsList)
                .addSpinnerParameter(getString(R.string.reportsTeacherId), mTeachersList)
                .addAutoCompleteParameter(getString(R.string.lessonReportStudentName), mStudentsList)
                .addSpinnerParameter(getString(R.string.reportsLicenseType), mLicenseTypes)
                .setOnSubmitListener(params -> {
                    // Seven params, in this order: 0 start, 1 end, 2 car, 3 category item, 4
                    // teacher, 5 student and 6 license type.
                    Date start = (Date)params[0];
                    Date end   = (Date)params[1];
                    CarDTO carDTO = (CarDTO) params[2];
                    BusinessItemDTO incomeDTO = (BusinessItemDTO) params[3];
                    TeacherDTO teacherDTO = (TeacherDTO)params[4];
                    // The student comes from an autocomplete field and can be null; in that case a
                    // null student id is sent.
                    StudentDTO studentDTO = (StudentDTO)params[5];
                    LicenseTypeDTO licenseDTO = (LicenseTypeDTO)params[6];
                    // The request carries the item id, car id, teacher id, student id (or null)
                    // and the license category of the selected type, followed by a fixed null
                    // final argument. The spinner selections, placeholders included, are read
                    // without null checks.
                    handleReport(mReportsService.getIncomeByCategoryReport(Utils.DateToRest(start), Utils.DateToRest(end),
                            incomeDTO.getItemId(), carDTO.getId(), teacherDTO.getId(),
                            studentDTO == null ? null : studentDTO.getId(), licenseDTO.getLicenseCategory(),null));
                }));

        return reports;
    }

    /**
     * Replaces the car list with the response and then inserts a placeholder car named from
     * studentRegistryNullDefault. Index 0 is therefore always that placeholder, and real cars
     * start at index 1. A null body makes addAll throw NullPointerException inside the combiner.
     */
    private void onCarsArrived(List<CarDTO> data) {
        mCarsList.clear();
        mCarsList.addAll(data);
        CarDTO nullItem = new CarDTO();
        nullItem.setCarName(getString(R.string.studentRegistryNullDefault));
        mCarsList.add(0, nullItem);

    }

    /**
     * Same pattern as the car list. The placeholder teacher at index 0 has only its name set, so
     * forms sending teacher ids or names read that unset state.
     */
    private void onTeachersArrived(List<TeacherDTO> data) {
        mTeachersList.clear();
        mTeachersList.addAll(data);
        TeacherDTO nullItem = new TeacherDTO();
        nullItem.setTeacherName(getString(R.string.studentRegistryNullDefault));
        mTeachersList.add(0, nullItem);
    }

    /**
     * Inserts at index 0 an entry named from reportsTestType1 and flagged as a lesson type. It
     * becomes the first category choice in the income-by-category form, followed by the items for
     * sale in response order.
     */
    private void onItemsArrived(List<BusinessItemDTO> data) {
        mBusinessItemsList.clear();
        mBusinessItemsList.addAll(data);
        BusinessItemDTO item = new BusinessItemDTO();
        item.setItemName(getString(R.string.reportsTestType1));
        item.setIsLessonType(true);
        mBusinessItemsList.add(0, item);
    }

    /**
     * No placeholder is added here. The expenditures listener instead treats a null supplier as
     * "none".
     */
    private void onSuppliersArrived(List<SupplierDTO> data) {
        mSuppliersList.clear();
        mSuppliersList.addAll(data);
    }

    /**
     * Copied without a placeholder, because the income-by-category listener accepts a null
     * student. Unlike the other handlers, this one is public.
     */
    public void onStudentsArrived(List<StudentDTO> data)
    {
        mStudentsList.clear();
        mStudentsList.addAll(data);
    }

    /**
     * The "none" entry is built through getContext(), which can return null when the fragment is
     * detached. The response is added first and the default is then inserted at index 0, making it
     * the first choice; its license category is whatever a new LicenseTypeDTO holds.
     */
    private void onLicenseTypesArrived(List<LicenseTypeDTO> data) {
        mLicenseTypes.clear();

        LicenseTypeDTO def = new LicenseTypeDTO();
        def.setLicenseType(getContext().getString(R.string.licensetypeNone));
        mLicenseTypes.addAll(data);
        mLicenseTypes.add(0, def);
    }

}
