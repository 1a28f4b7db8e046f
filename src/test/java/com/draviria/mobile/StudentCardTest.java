/*
 * Robolectric tests of the student card screen. They cover creating and editing a student across
 * the card's tabs, mandatory-field checks and leaving without saving, and repricing lessons
 * through LessonPriceScreen. They also cover taking a photo from the gallery or the camera,
 * filling the cell phone from contacts, and ticking teaching goals. The helpers open a card from
 * the students list, change and then confirm a price, tap a date in the app's date picker, and
 * post a lesson. changePrice and confirmPrice must be called in that order, because the first
 * stores the request intent the second needs. The Rows provider registers with the content
 * resolver and answers queries with fixed rows. Every test ends by saving and reading the stored
 * student, lessons or goals back from the server.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.StudentsFragment;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.get;
import static com.draviria.mobile.PeopleScreens.list;
import static com.draviria.mobile.PeopleScreens.rest;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.PeopleScreens.yes;
import static com.draviria.mobile.StudentsTest.ACTIVE;
import static com.draviria.mobile.StudentsTest.openStudents;
import static com.draviria.mobile.StudentsTest.search;
import static com.draviria.mobile.StudentsTest.stored;
import static com.draviria.mobile.StudentsTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentCardTest extends AppTest {

    /** Opens the card of the (only) student found by {@code name} from the students list's row menu. */
    static studentCardScreen openCard(StudentsActivity students, String name) {
        // Same route as the account test: search the active tab, then use the first row's context
        // menu, which now starts the card instead.
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);
        contextItem(row(active.getListView(), 0), R.id.context_student_card);
        return start(studentCardScreen.class, shadowOf(students).getNextStartedActivityForResult().intent);
    }

    /**
     * Set by changePrice and read by confirmPrice, which must come after it to hand the price
     * screen's result to the request that started it.
     */
    private static Intent priceRequest;

    /** Taps {@code day} in the date picker the app opened. */
    static void pickDate(FragmentActivity a, Calendar day) {
        // Idling first lets the app add the picker fragment; without it the tag lookup finds
        // nothing and the cast value is null.
        idle();
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("DatePicker");
        // Calendar.MONTH is zero-based and is passed unchanged, as the picker's callback receives
        // it.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        idle();
    }

    /** Changes the price in LessonPriceScreen, opened from the card's price field; {@code range} picks the radio button. */
    static LessonPriceScreen changePrice(studentCardScreen card, String price, int range) {
        // Clicking the price field, rather than typing in it, starts LessonPriceScreen for result.
        card.findViewById(R.id.etStudentCardLessonPrice).performClick();
        priceRequest = shadowOf(card).getNextStartedActivityForResult().intent;
        LessonPriceScreen screen = start(LessonPriceScreen.class, priceRequest);
        type(screen, R.id.etNewPrice, price);
        ((RadioButton) screen.findViewById(range)).setChecked(true);
        return screen;
    }

    static void confirmPrice(studentCardScreen card, LessonPriceScreen screen) {
        click(screen, R.id.btOK);
        // OK asks for confirmation; only after yes does the price screen finish with its result.
        yes();
        assertTrue(screen.isFinishing());
        shadowOf(card).receiveResult(priceRequest, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void createsEditsAndShowsAStudentOnEachTab() throws Exception {
        StudentsActivity students = openStudents();
        String name = "Card " + System.nanoTime();

        // create: the new card has no goals tab, and takes a first lesson price
        shadowOf(students).clickMenuItem(R.id.add_student);
        ShadowActivity.IntentForResult add = shadowOf(students).getNextStartedActivityForResult();
        studentCardScreen card = start(studentCardScreen.class, add.intent);
        // A card opened for a new student hides the goals tab.
        assertEquals(View.GONE, card.findViewById(R.id.rGoals).getVisibility());
        type(card, R.id.etStudentCardName, name);
        // The price and lesson count fields are on the registry tab, so it is selected before
        // typing them.
        click(card, R.id.rRegistry);
        type(card, R.id.etStudentCardLessonPrice, "120");
        type(card, R.id.etStudentCardLessons, "3");
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());
        // Delivering the card's result lets the list refresh, so the new student can be found when
        // the card is reopened below.
        shadowOf(students).receiveResult(add.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();

        // edit: each tab shows the stored student
        card = openCard(students, name);
        TabHost tabs = card.findViewById(android.R.id.tabhost);
        // An existing card opens on its first tab.
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(name, ((TextView) card.findViewById(R.id.etStudentCardName)).getText().toString());
        click(card, R.id.rRegistry);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("120", ((TextView) card.findViewById(R.id.etStudentCardLessonPrice)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.etStudentCardLessons)).getText().toString());

        LessonPriceScreen price = changePrice(card, "150", R.id.rbFutureLessons);
        confirmPrice(card, price);
        assertEquals("150", ((TextView) card.findViewById(R.id.etStudentCardLessonPrice)).getText().toString());

        click(card, R.id.rGoals);
        assertEquals(2, tabs.getCurrentTab());
        ListView goals = card.findViewById(R.id.lvGoals);
        // Row 1 is taken as the first goal; the checks below expect stored goal 0 done and goal 1
        // not.
        View firstGoal = row(goals, 1);
        ((CheckBox) firstGoal.findViewById(R.id.cbDone)).performClick();
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());

        // Spaces in the unique name are sent as %20 in the query.
        JSONObject saved = list("adi/api/students?query=" + name.replace(" ", "%20")).getJSONObject(0);
        assertEquals(150, saved.getInt("lessonPrice"));
        JSONArray stored = list("adi/api/students/" + saved.getInt("id") + "/teachinggoals");
        assertTrue(stored.getJSONObject(0).getBoolean("goalDone"));
        assertFalse(stored.getJSONObject(1).getBoolean("goalDone"));
    }

    @Test
    public void mandatoryFieldsAreAskedForAndBackCanLeaveWithoutSaving() throws Exception {
        String name = "Mandatory " + System.nanoTime();
        student(name, "\"lessonPrice\":100,");
        StudentsActivity students = openStudents();
        studentCardScreen card = openCard(students, name);

        // An empty name blocks the save: the card stays open and shows the general mandatory
        // message.
        type(card, R.id.etStudentCardName, "");
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertFalse(card.isFinishing());
        assertEquals(card.getString(R.string.generalMandatoryMessage),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();

        // the new price is mandatory too; no price goes back to the card
        click(card, R.id.rRegistry);
        // An empty new price is refused by the price screen itself, which stays open with its own
        // mandatory message.
        LessonPriceScreen price = changePrice(card, "", R.id.rbFutureLessons);
        click(price, R.id.btOK);
        assertFalse(price.isFinishing());
        assertEquals(card.getString(R.string.loginMandatoryMessage),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // back asks whether to save; "no" leaves the stored student as it was
        type(card, R.id.etStudentCardName, name + " renamed");
        // After an unsaved edit, back asks whether to save; answering no finishes the card without
        // writing the new name.
        card.onBackPressed();
        PeopleScreens.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(card.isFinishing());
        assertEquals(name, list("adi/api/students?query=" + name.replace(" ", "%20")).getJSONObject(0).getString("name"));
    }

    @Test
    public void aPriceChangeRepricesOnlyTheLessonsInTheChosenRange() throws Exception {
        String name = "Reprice " + System.nanoTime();
        int id = student(name, "\"lessonPrice\":100,");
        Calendar day = Calendar.getInstance();
        // Fixing the hour puts every lesson at the same time of day, so only the day offsets
        // decide which lessons fall in the range.
        day.set(Calendar.HOUR_OF_DAY, 10);
        // Lessons 3 days back, 2 days ahead and 20 days ahead. With the end date set 10 days
        // ahead, only the 2-day one is inside, and the other two keep the price of 100.
        int before = lesson(id, day, -3), inside = lesson(id, day, 2), after = lesson(id, day, 20);

        StudentsActivity students = openStudents();
        studentCardScreen card = openCard(students, name);
        click(card, R.id.rRegistry);
        LessonPriceScreen price = changePrice(card, "150", R.id.rbDate);
        // Choosing the date range shows the date fields.
        assertEquals(View.VISIBLE, price.findViewById(R.id.llDateHolder).getVisibility());
        Calendar to = (Calendar) day.clone();
        to.add(Calendar.DATE, 10);
        price.findViewById(R.id.etDateTo).performClick();
        pickDate(price, to);
        confirmPrice(card, price);
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());

        // The student's own price changes as well as the price of the lesson in range.
        assertEquals(150, stored(id).getInt("lessonPrice"));
        assertEquals(100, get("adi/api/lessons/" + before).getInt("price"));
        assertEquals(150, get("adi/api/lessons/" + inside).getInt("price"));
        assertEquals(100, get("adi/api/lessons/" + after).getInt("price"));
    }

    /** A lesson of the student {@code days} from {@code day}, priced 100, stored on the server; its id. */
    static int lesson(int studentId, Calendar day, int days) throws Exception {
        // Works on a clone, so the caller's day is not moved by the offset.
        Calendar at = (Calendar) day.clone();
        at.add(Calendar.DATE, days);
        String reply = rest("POST", "adi/api/lessons", "{\"studentId\":" + studentId + ",\"lessonTypeId\":1,\"price\":100,"
                + "\"lessonDate\":" + at.getTimeInMillis() + "}");
        // The server's reply lists the created lessons; the id of the first is returned.
        return new JSONObject(reply).getJSONArray("createdLessons").getJSONObject(0).getInt("id");
    }

    /** A content provider (gallery, contacts) that answers a query on a URI with one row; with {@code arg}, only when asked for it. */
    static final class Rows extends ContentProvider {
        /**
         * Maps each URI to its answer, stored as {arg, columns, values}; a second put for the same
         * URI replaces the first.
         */
        private final Map<Uri, Object[]> rows = new HashMap<>();

        Rows(String authority) {
            // Registering in the constructor routes queries for this authority to this instance.
            ShadowContentResolver.registerProviderInternal(authority, this);
        }

        /**
         * Returns this so puts for several URIs can be chained.
         */
        Rows put(Uri uri, String arg, String[] columns, Object... values) {
            rows.put(uri, new Object[]{arg, columns, values});
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Object[] r = rows.get(uri);
            // A URI with no entry gets a null cursor. With arg set, the query matches only when
            // its first selection argument equals arg. For example, the contact row added under
            // the student's name answers only a query made with that name.
            if (r == null || (r[0] != null && (args == null || !r[0].equals(args[0])))) return null;
            // The answer is always a single row with the stored columns and values.
            MatrixCursor c = new MatrixCursor((String[]) r[1]);
            c.addRow((Object[]) r[2]);
            return c;
        }

        /**
         * Nothing is created, typed, inserted, deleted or updated; only query answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A JPEG in the device's gallery, as the picker answers it: its content URI, whose DATA column names the file. */
    static Uri galleryImage(Context context) throws Exception {
        // A fresh file in the app's cache directory holding JPEG bytes, so the card has a real
        // image to decode.
        File file = new File(context.getCacheDir(), "IMG_" + System.nanoTime() + ".jpg");
        Files.write(file.toPath(), StudentLinksTest.jpeg());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        // The media provider answers the URI with one row whose DATA column holds the file's path.
        new Rows(MediaStore.AUTHORITY).put(uri, null, new String[]{MediaStore.Images.Media.DATA}, file.getPath());
        return uri;
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsShownAndUploadedWithTheSave() throws Exception {
        String name = "Photo " + System.nanoTime();
        int id = student(name, "");
        studentCardScreen card = openCard(openStudents(), name);
        // The student starts with no image.
        assertFalse(stored(id).optBoolean("hasImage"));

        click(card, R.id.tvAddPhoto);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage(card)));
        idle();
        // The picked image is decoded and shown before anything is saved.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.imgStudent)).getDrawable() instanceof BitmapDrawable);

        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());
        assertTrue(stored(id).getBoolean("hasImage"));
        // Saving uploads the image: the student is marked as having one, and the image endpoint
        // returns a non-empty body.
        assertTrue(rest("GET", "adi/api/students/" + id + "/image", null).length() > 0);
    }

    @Test
    public void theCellPhoneComesFromTheContactOfTheSameNameOrAPickedOne() throws Exception {
        String name = "Contact " + System.nanoTime();
        int id = student(name, "");
        studentCardScreen card = openCard(openStudents(), name);

        // no contact of that name: the contacts picker opens, and the picked contact's number is taken
        Rows contacts = new Rows(ContactsContract.AUTHORITY);
        // The provider has no rows yet, so no contact matches the name and the card opens the
        // contacts picker instead.
        click(card, R.id.sync_view);
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "9");
        // The row is added before the result arrives, so the card's query on the picked URI finds
        // it.
        contacts.put(picked, null, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "054-765-4321");
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // "054-765-4321" is kept as its digits only, "0547654321".
        assertEquals("0547654321", ((TextView) card.findViewById(R.id.etStudentCardCellPhone)).getText().toString());
        assertEquals(card.getString(R.string.studentPhoneSynced),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        // a contact named as the student: its phone is taken without asking
        contacts.put(ContactsContract.Contacts.CONTENT_URI, name, new String[]{ContactsContract.Contacts._ID}, "7")
                .put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7",
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "+972 52-123-4567");
        // The name query returns contact id 7, and the phone query made with "7" returns its
        // number. "+972 52-123-4567" is shown as "0521234567", with the leading 0 in place of the
        // country prefix.
        click(card, R.id.sync_view);
        assertEquals("0521234567", ((TextView) card.findViewById(R.id.etStudentCardCellPhone)).getText().toString());

        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        // The number shown on the card is what the save stores.
        assertEquals("0521234567", stored(id).getString("cellNum"));
    }

    @Test
    public void theCameraNeedsItsPermissionAndItsThumbnailBecomesThePhoto() throws Exception {
        String name = "Camera " + System.nanoTime();
        int id = student(name, "");
        studentCardScreen card = openCard(openStudents(), name);
        android.widget.ImageView photo = card.findViewById(R.id.imgStudent);

        // no camera permission: a message, no camera
        photo.performLongClick();
        idle();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(card.getString(R.string.permissionsErrorMessage),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        // After the permission is granted, the same steps start an image capture for result.
        shadowOf(card.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        photo.performLongClick();
        idle();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult shoot = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        android.graphics.Bitmap thumbnail = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        // The camera answers with a small bitmap in the "data" extra.
        shadowOf(card).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        idle();
        // The photo shows that same bitmap object.
        assertEquals(thumbnail, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(stored(id).getBoolean("hasImage"));
    }

    @Test
    public void tickingAGoalGroupMarksItsGoalsDoneAndSavingStoresThem() throws Exception {
        String name = "Goals " + System.nanoTime();
        int id = student(name, "");
        studentCardScreen card = openCard(openStudents(), name);
        click(card, R.id.rGoals);
        ListView goals = card.findViewById(R.id.lvGoals);
        // Row 4 holds the group check box of the traffic goals.
        CheckBox traffic = row(goals, 4).findViewById(R.id.cbGroupDone);
        assertFalse(traffic.isChecked());
        traffic.performClick();
        idle();
        // Ticking the group checks the goal in row 5 and shows the group's timestamp field.
        assertTrue(((CheckBox) row(goals, 5).findViewById(R.id.cbDone)).isChecked());
        assertEquals(View.VISIBLE, row(goals, 4).findViewById(R.id.etTimestamp).getVisibility());
        shadowOf(card).clickMenuItem(R.id.save);
        idle();

        JSONArray stored = list("adi/api/students/" + id + "/teachinggoals");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject goal = stored.getJSONObject(i);
            // Every stored goal must be done, and carry a non-null timestamp, exactly when its
            // category is Traffic; goals of any other category must have neither.
            boolean inTraffic = "Traffic".equals(goal.getJSONObject("teachingGoalId").getString("goalCategoryName"));
            assertEquals(goal.toString(), inTraffic, goal.getBoolean("goalDone"));
            assertEquals(goal.toString(), inTraffic, goal.has("goalTimestamp") && !goal.isNull("goalTimestamp"));
        }
    }
}
