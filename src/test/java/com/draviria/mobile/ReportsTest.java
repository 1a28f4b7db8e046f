/*
 * Robolectric tests of the reports screen. Each test seeds data on the stub server through REST
 * calls, opens ReportsActivity after login and switches the ViewPager tab. It then selects a
 * report in that tab's spinner, fills the form's fields and presses the form's last child to
 * produce the report. produce follows the ACTION_VIEW intent the activity started, reads the PDF
 * through the content resolver with PDFBox and returns its text. The tests search that text for
 * the seeded names, numbers and chosen parameters. Call the helpers in order tab, report, field,
 * produce, since each one reads the views the previous one left shown.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.draviria.mobile.screens.ReportsActivity;
import com.draviria.mobile.screens.reports.BookeepingTabFragment;
import com.draviria.mobile.screens.reports.CarsTabFragment;
import com.draviria.mobile.screens.reports.LessonTabFragment;
import com.draviria.mobile.screens.reports.ReportView;
import com.draviria.mobile.screens.reports.StudentsTabFragment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportsTest extends AppTest {

    /**
     * Logs in, taps the reports row of the main menu and returns the activity that this tap
     * started.
     */
    static ReportsActivity openReports() {
        mainMenuScreen menu = login();
        click(menu, R.id.llReports);
        return follow(menu, ReportsActivity.class);
    }

    /** Shows the tab and returns its fragment. */
    static <T extends Fragment> T tab(ReportsActivity reports, int index, Class<T> cls) {
        ((ViewPager) reports.findViewById(R.id.viewpager)).setCurrentItem(index);
        // The fragment manager is searched only after the page change and idle(). The first
        // instance of cls wins, and if none is found the test fails with an AssertionError naming
        // the class.
        idle();
        for (Fragment f : reports.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** Picks the report in the tab's report spinner and returns the form it shows. */
    static ReportView report(Fragment tab, int index) {
        ((Spinner) tab.requireView().findViewById(R.id.spBookkeepingReport)).setSelection(index);
        // Every tab uses the same spinner id. After the selection, the holder must contain exactly
        // one child, the chosen report's form, or the assertEquals fails.
        idle();
        ViewGroup holder = tab.requireView().findViewById(R.id.flReportViewHolder);
        assertEquals(1, holder.getChildCount());
        return (ReportView) holder.getChildAt(0);
    }

    /** Presses the form's produce button and returns the text of the PDF the app opens. */
    static String produce(Activity activity, ReportView form) throws Exception {
        // The produce button is taken as the form's last child, so any fields added to the form
        // must stay before it.
        form.getChildAt(form.getChildCount() - 1).performClick();
        idle();
        // The started ACTION_VIEW intent must carry the PDF type and a URI whose authority is the
        // package name plus ".provider". Its content is then loaded with PDFBox and stripped to
        // plain text, and try-with-resources closes both the stream and the document.
        Intent view = BookkeepingTest.started(activity, Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        assertEquals(activity.getPackageName() + ".provider", view.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData());
             PDDocument pdf = PDDocument.load(in)) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** The form's parameter field at this position (the fields come before the produce button). */
    static View field(ReportView form, int index) {
        // Tests cast the result to the view that report puts there: a RadioGroup, a ViewGroup
        // whose child 1 is the input, or a CheckBox.
        return form.getFieldAt(index);
    }

    @Test
    public void everyReportTabProducesAPdfOfTheSelectedRows() throws Exception {
        // Seeds one row for each report tab: a student, a car with one kilometre entry from 1000
        // to 1042, a 40-minute lesson, and an invoice receipt of 150 paid by a single payment.
        JSONObject student = BookkeepingTest.newStudent("Report");
        String name = student.getString("name");
        String carName = "Car " + UUID.randomUUID().toString().substring(0, 6);
        // Rest.create returns the id parsed from the end of the Location header. The car name gets
        // a random six-character suffix so that it matches only this run's car.
        int carId = Rest.create("adi/api/cars", new JSONObject().put("carName", carName).put("active", true).toString());
        long now = System.currentTimeMillis();
        Rest.call("POST", "adi/api/cars/" + carId + "/kilometers",
                new JSONObject().put("date", now).put("start", 1000).put("end", 1042).toString());
        Rest.call("POST", "adi/api/lessons", new JSONObject().put("lessonDate", now).put("studentId", student.getInt("id"))
                .put("lessonTypeId", 1).put("lessonLength", 40).toString());
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", student.getInt("id"))
                .put("documentType", "INVOICE_RECEIPT")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", 150).put("expenseCategoryId", 1)))
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 150))).toString());

        ReportsActivity reports = openReports();

        // Tab 0 holds the car reports. Its first report must list the car, the end reading 1042
        // and the distance 1042 - 1000 = 42 km.
        String km = produce(reports, report(tab(reports, 0, CarsTabFragment.class), 0));
        assertTrue(km, km.contains(carName) && km.contains("1042") && km.contains("42 km"));

        String students = produce(reports, report(tab(reports, 1, StudentsTabFragment.class), 0));
        assertTrue(students, students.contains(name));

        String lessons = produce(reports, report(tab(reports, 2, LessonTabFragment.class), 0));
        assertTrue(lessons, lessons.contains(name));

        // The income report of the bookkeeping tab must show the student and the sum 150 written
        // with two decimals.
        String income = produce(reports, report(tab(reports, 3, BookeepingTabFragment.class), 0));
        assertTrue(income, income.contains(name) && income.contains("150.00"));
    }

    @Test
    public void theChosenParametersReachTheServer() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("Params");
        String name = student.getString("name");
        ReportsActivity reports = openReports();
        ReportView form = report(tab(reports, 1, StudentsTabFragment.class), 0);

        // the "closed" choice of the status group, and the school's teacher instead of "any"
        RadioGroup status = (RadioGroup) field(form, 0);
        // Checks the group's second button. The teacher field is a ViewGroup whose child 1 is a
        // spinner, which is set to its second entry.
        status.check(status.getChildAt(1).getId());
        ((Spinner) ((ViewGroup) field(form, 1)).getChildAt(1)).setSelection(1);
        idle();
        String closed = produce(reports, form);
        // The PDF echoes the chosen parameters, and the student created for this test must not be
        // listed under these settings.
        assertTrue(closed, closed.contains("Closed: Yes") && closed.contains("Active: No"));
        assertTrue(closed, closed.contains("Teacher: Demo Teacher"));
        assertFalse(closed, closed.contains(name));

        // the owing report's typed limit and check box
        form = report(tab(reports, 1, StudentsTabFragment.class), 1);
        ((android.widget.EditText) ((ViewGroup) field(form, 0)).getChildAt(1)).setText("250");
        ((android.widget.CheckBox) field(form, 1)).setChecked(true);
        // Report 1 of the students tab takes a typed amount in child 1 of field 0 and a check box
        // as field 1. The PDF must echo 250 and Yes.
        String owing = produce(reports, form);
        assertTrue(owing, owing.contains("Debt over: 250") && owing.contains("Zero balances: Yes"));
    }

    @Test
    public void theLessonsReportOfAnExternalTeacherStartsWithThatStudentChosen() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("External");
        // Logs in without going through the menu, so that the activity can be started directly
        // with its own extras.
        login();
        // as the external teachers' "lessons report" item opens the reports
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)
                .putExtra("defaultTabIndex", 2).putExtra("studentId", student.getInt("id"));
        // After starting with defaultTabIndex 2 and the student's id, the lesson report form must
        // already hold the student's name in field 5's autocomplete, before anything is typed.
        ReportsActivity reports = start(ReportsActivity.class, intent);
        ReportView form = report(tab(reports, 2, LessonTabFragment.class), 0);
        AutoCompleteTextView name = field(form, 5).findViewById(R.id.autoCompleteTextView);
        assertEquals(student.getString("name"), name.getText().toString());
        // The produced report must name the preselected student, so the preset value reaches the
        // request and not only the field.
        String pdf = produce(reports, form);
        assertTrue(pdf, pdf.contains("Student: " + student.getString("name")));
    }
}
