package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.StudentsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static com.draviria.mobile.PeopleScreens.get;
import static com.draviria.mobile.PeopleScreens.post;
import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.PeopleScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentsTest extends AppTest {

    static final int INACTIVE = 0, CLOSED = 1, READY = 2, ACTIVE = 3;

    /** Main menu → Students tile → the students screen (it opens on the Active tab). */
    static StudentsActivity openStudents() {
        mainMenuScreen menu = login();
        click(menu, R.id.llStudents);
        return follow(menu, StudentsActivity.class);
    }

    static List<String> names(StudentsFragment f) {
        ListAdapter adapter = f.getListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((StudentDTO) adapter.getItem(i)).getName());
        return out;
    }

    /** Adds a student through the students screen's menu and the student card, as a user does. */
    static void addStudent(StudentsActivity students, String name, String cell) {
        shadowOf(students).clickMenuItem(R.id.add_student);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(students).getNextStartedActivityForResult();
        studentCardScreen card = start(studentCardScreen.class, next.intent);
        type(card, R.id.etStudentCardName, name);
        type(card, R.id.etStudentCardCellPhone, cell);
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());
        shadowOf(students).receiveResult(next.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();
    }

    /** Types into the search box and waits out its debounce. */
    static void search(StudentsFragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.etStudentSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
    }

    /** A student stored on the server as test data; {@code more} is further JSON fields ("\"a\":1,"). */
    static int student(String name, String more) {
        return post("adi/api/students", "{" + more + "\"name\":\"" + name + "\",\"cellNum\":\"0501112233\",\"registry\":{}}");
    }

    static JSONObject stored(int studentId) {
        return get("adi/api/students/" + studentId);
    }

    @Test
    public void addsAStudentAndFindsItBySearchOnTheActiveTab() {
        StudentsActivity students = openStudents();
        String name = "Dana Search " + System.nanoTime();
        addStudent(students, name, "0521234567");

        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);
        assertEquals(List.of(name), names(active));
        TextView shown = row(active.getListView(), 0).findViewById(R.id.tvStudentName);
        assertTrue(shown.getText().toString().endsWith(". " + name));

        TabLayout tabs = students.findViewById(R.id.tabs);
        assertTrue(tabs.getTabAt(ACTIVE).getText().toString().matches(students.getString(R.string.studentsActive) + " \\(\\d+\\)"));
    }

    @Test
    public void theFilterScreensTeacherAndOrderReachTheServer() {
        String prefix = "Filter " + System.nanoTime();
        int teacherId = post("adi/api/teachers", "{\"teacherName\":\"" + prefix + " teacher\",\"displayId\":77}");
        post("adi/api/students", "{\"name\":\"" + prefix + " A\",\"teacherId\":" + teacherId + ",\"registry\":{\"startDate\":1704067200000}}");
        post("adi/api/students", "{\"name\":\"" + prefix + " B\",\"teacherId\":" + teacherId + ",\"registry\":{\"startDate\":1735689600000}}");
        student(prefix + " C", "");

        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, prefix);
        assertEquals(List.of(prefix + " A", prefix + " B", prefix + " C"), names(active));

        shadowOf(students).clickMenuItem(R.id.filter_students);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(students).getNextStartedActivityForResult();
        studentsFilterScreen filter = start(studentsFilterScreen.class, next.intent);
        Spinner teachers = filter.findViewById(R.id.spFilterTeacher);
        for (int i = 0; i < teachers.getCount(); i++)
            if (((TeacherDTO) teachers.getItemAtPosition(i)).getId() == teacherId) teachers.setSelection(i);
        ((Spinner) filter.findViewById(R.id.spFilterOrderBy)).setSelection(1);
        click(filter, R.id.btOK);
        shadowOf(students).receiveResult(next.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();

        // the teacher's students only, by start date (latest first), the search kept
        assertEquals(List.of(prefix + " B", prefix + " A"), names(active));
    }

    @Test
    public void closingActivatingAndDeletingMoveTheStudentBetweenTabs() {
        String name = "Lifecycle " + System.nanoTime();
        int id = student(name, "");
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);

        contextItem(row(active.getListView(), 0), R.id.context_student_close);
        yes();
        assertTrue(names(active).isEmpty());
        assertTrue(stored(id).optBoolean("closed"));

        StudentsFragment closed = tab(students, CLOSED);
        search(closed, name);
        assertEquals(List.of(name), names(closed));
        assertFalse(PeopleScreens.offers(row(closed.getListView(), 0), R.id.context_student_delete));
        contextItem(row(closed.getListView(), 0), R.id.context_student_activate);
        yes();
        assertTrue(stored(id).optBoolean("active") && !stored(id).optBoolean("closed"));

        active = tab(students, ACTIVE);
        search(active, name);
        contextItem(row(active.getListView(), 0), R.id.context_student_delete);
        PeopleScreens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, stored(id));
    }
}
