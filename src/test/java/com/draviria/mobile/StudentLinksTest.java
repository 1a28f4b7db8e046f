/*
 * Drives the students screen into the green-form, payment-link and register-link screens under
 * Robolectric, then checks both the UI and what reaches the test server over HTTP. fromStudentRow
 * opens the students screen, narrows the Active tab to one student by search and picks a row menu
 * item, and each test then follows the activity that was started. greenForm reads or writes one
 * form page directly on the server, so a test can seed a page before the screen loads or verify an
 * upload afterwards. sentMessage unwraps the intent a link screen hands to the messaging screen
 * and asserts that it carries exactly one silent message.
 */
package com.draviria.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.GreenFormScreen;
import com.draviria.mobile.screens.PaymentLinkScreen;
import com.draviria.mobile.screens.RegisterLinkScreen;
import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.StudentsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.StudentsTest.ACTIVE;
import static com.draviria.mobile.StudentsTest.openStudents;
import static com.draviria.mobile.StudentsTest.search;
import static com.draviria.mobile.StudentsTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The students screen's link and green-form jobs: GreenFormScreen, PaymentLinkScreen, RegisterLinkScreen. */
public class StudentLinksTest extends AppTest {

    /** Students screen, searched down to the one student {@code name}, row menu item {@code itemId} picked. */
    static StudentsActivity fromStudentRow(String name, int itemId) {
        // Reuses the StudentsTest helpers: log in and open the screen, take the Active tab,
        // search, then open the context menu of the first row.
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);
        // Row 0 is the named student only because the search leaves a single match, which is why
        // callers pass names made unique with System.nanoTime().
        contextItem(row(active.getListView(), 0), itemId);
        return students;
    }

    /** The green-form page bytes the server holds (null when none), or stores {@code jpeg} there. */
    static byte[] greenForm(int studentId, int page, byte[] jpeg) throws Exception {
        // One page of one student's green form; the tests use page 0 for the front and page 1 for
        // the back, matching the GreenForm_<id>_Front and _Back files the screen writes.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.root() + "/RestService/resources/adi/api/students/"
                + studentId + "/greenform/" + page).openConnection();
        // Basic authentication with the server's demo credentials, sent as the Base64 of
        // "user:password".
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
                (stubserver.StubServer.DEMO_USER + ":" + stubserver.StubServer.DEMO_PASSWORD).getBytes()));
        // A non-null jpeg turns the request into a POST that carries the image as the body; with
        // null it stays a GET that reads the page back.
        if (jpeg != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "image/jpeg");
            c.getOutputStream().write(jpeg);
        }
        // getResponseCode sends the request; 404 means no page is stored and maps to null so tests
        // can assert absence, and any other status of 300 or above fails with the code as the
        // message.
        if (c.getResponseCode() == 404) return null;
        assertTrue("" + c.getResponseCode(), c.getResponseCode() < 300);
        // The response body is returned for both a read and a write; on a read it holds the stored
        // image bytes.
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * A blank 60 by 84 RGB image encoded as JPEG with ImageIO on the JVM, used wherever a valid,
     * non-empty JPEG payload is needed.
     */
    static byte[] jpeg() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 84, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Each call consumes the next started activity, so a second call would see the intent after
     * this one; the message list must hold exactly one entry and be flagged silent.
     */
    static Message sentMessage(Activity from) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no message handed on", sent);
        assertEquals(MessagingActivity.class.getName(), sent.getComponent().getClassName());
        MessagingParams params = (MessagingParams) sent.getSerializableExtra("params");
        assertEquals(1, params.getMessages().length);
        assertTrue(params.getSilent());
        return params.getMessages()[0];
    }

    @Test
    public void greenFormShowsTheStoredFrontAndUploadsANewBackFromTheCamera() throws Exception {
        // The nanoTime suffix keeps the name unique on the shared server, so the search in
        // fromStudentRow finds only this student.
        String name = "Green " + System.nanoTime();
        int id = student(name, "");
        // Seeds the front (page 0) on the server before the screen opens, so the screen must load
        // and show it.
        greenForm(id, 0, jpeg());

        StudentsActivity students = fromStudentRow(name, R.id.context_student_green_form);
        GreenFormScreen form = follow(students, GreenFormScreen.class);
        ImageView front = form.findViewById(R.id.ivFront);
        // The stored front appears as a bitmap, while the back stays empty because nothing exists
        // at page 1.
        assertTrue(front.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) front.getDrawable()).getBitmap());
        assertNull(((ImageView) form.findViewById(R.id.ivBack)).getDrawable());

        // the back: long press → camera; the camera writes its photo to the file the screen gave it
        ResolveInfo camera = new ResolveInfo();
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager and grants
        // CAMERA, so the capture intent resolves and the permission is already held when the menu
        // item is chosen.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A long press on the back opens a menu dialog; the item at position 1 is the camera one,
        // while position 0 is the gallery, as the next test shows.
        form.findViewById(R.id.ivBack).performLongClick();
        idle();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        idle();
        // The capture was started for a result. The test writes the photo into the file the screen
        // expects under its files directory, named after the student id, then returns RESULT_OK
        // with no data, so the screen must read the photo from that file.
        ShadowActivity.IntentForResult shoot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        File photo = new File(form.getFilesDir(), "AdiMobile/forms/GreenForm_" + id + "_Back.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        shadowOf(form).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        idle();
        // After the result is handled, the back exists on the server as page 1 and is not empty.
        assertNotNull(greenForm(id, 1, null));
        assertTrue(greenForm(id, 1, null).length > 0);
    }

    @Test
    public void greenFormTakesAFrontPickedFromTheGalleryAndUploadsIt() throws Exception {
        String name = "Gallery " + System.nanoTime();
        int id = student(name, "");
        StudentsActivity students = fromStudentRow(name, R.id.context_student_green_form);
        GreenFormScreen form = follow(students, GreenFormScreen.class);
        ImageView front = form.findViewById(R.id.ivFront);
        // A new student has no stored front, so the front view starts with no drawable.
        assertNull(front.getDrawable());

        // no front yet: a tap offers the menu; its first item opens the gallery
        front.performClick();
        idle();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Menu item 0 started ACTION_PICK; the result returns the Uri of an image that
        // StudentCardTest.galleryImage provides for the form.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(StudentCardTest.galleryImage(form)));
        idle();
        assertTrue(front.getDrawable() instanceof BitmapDrawable);
        // The picked image is copied to GreenForm_<id>_Front.jpg and uploaded as page 0, while
        // page 1 is still absent (404, hence null).
        assertTrue(new File(form.getFilesDir(), "AdiMobile/forms/GreenForm_" + id + "_Front.jpg").length() > 0);
        assertTrue(greenForm(id, 0, null).length > 0);
        assertNull(greenForm(id, 1, null));
    }

    @Test
    public void paymentLinkForAStudentIsCreatedAndHandedToTheMessagingScreen() {
        String name = "Pay " + System.nanoTime();
        // The more argument of student() adds lessonPrice 150 to the posted JSON.
        student(name, "\"lessonPrice\":150,");

        StudentsActivity students = fromStudentRow(name, R.id.context_student_payment);
        PaymentLinkScreen screen = follow(students, PaymentLinkScreen.class);
        // The phone is prefilled from the cellNum that student() stores, and the action bar title
        // ends with " - " plus the student's name.
        assertEquals("0501112233", ((android.widget.TextView) screen.findViewById(R.id.etPhone)).getText().toString());
        assertTrue(screen.getSupportActionBar().getTitle().toString().endsWith(" - " + name));

        // Switching both toggles selects a fixed item at a fixed price; the item spinner must then
        // have a selected business item.
        click(screen, R.id.tbFixedItem);
        click(screen, R.id.tbFixedPrice);
        Spinner items = screen.findViewById(R.id.spItemId);
        BusinessItemDTO item = (BusinessItemDTO) items.getSelectedItem();
        assertNotNull(item);
        // Price 200, amount 2 and max payments 3 are all positive, so Send stays enabled.
        type(screen, R.id.etItemPrice, "200");
        type(screen, R.id.etItemAmount, "2");
        type(screen, R.id.etMaxPayments, "3");
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
        click(screen, R.id.btnSend);

        Message message = sentMessage(screen);
        // Sending finishes the screen and hands the student's cell a message whose text holds a
        // /payments/page/ link.
        assertTrue(screen.isFinishing());
        assertEquals("0501112233", message.getRecipientPhone());
        assertTrue(message.getText(), message.getText().contains("/payments/page/"));
    }

    @Test
    public void openPricePaymentLinkIsSentToTheStudentAndItsPageOpens() throws Exception {
        String name = "PayOpen " + System.nanoTime();
        student(name, "\"lessonPrice\":150,");
        PaymentLinkScreen screen = follow(fromStudentRow(name, R.id.context_student_payment), PaymentLinkScreen.class);
        // Fixed price starts off, so Send works straight away and the payer enters the amount.
        assertFalse(((android.widget.CompoundButton) screen.findViewById(R.id.tbFixedPrice)).isChecked());
        click(screen, R.id.btnSend);

        Message message = sentMessage(screen);
        assertEquals("0501112233", message.getRecipientPhone());
        // Pulls the first http URL containing /payments/page/ out of the message and fetches it;
        // the page must name the student and include the open-price wording "entered by the
        // payer".
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("http\\S+/payments/page/\\S+").matcher(message.getText());
        assertTrue(message.getText(), url.find());
        try (java.io.InputStream in = new URL(url.group()).openStream()) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(page, page.contains(name) && page.contains("entered by the payer"));
        }
    }

    @Test
    public void paymentLinkSendNeedsAPositiveFixedPriceAndMaxPayments() {
        String name = "PayRule " + System.nanoTime();
        student(name, "\"lessonPrice\":150,");
        StudentsActivity students = fromStudentRow(name, R.id.context_student_payment);
        PaymentLinkScreen screen = follow(students, PaymentLinkScreen.class);
        // The defaults enable Send, a max payments value of 0 disables it, and with fixed price on
        // a price of 0 disables it again until 10 is typed, so both values must be positive.
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
        type(screen, R.id.etMaxPayments, "0");
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        type(screen, R.id.etMaxPayments, "1");
        click(screen, R.id.tbFixedPrice);
        type(screen, R.id.etItemPrice, "0");
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        type(screen, R.id.etItemPrice, "10");
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void registerLinkGoesToTheTypedAddressWithTheChosenTeacher() {
        StudentsActivity students = openStudents();
        // The register link comes from the students screen's options menu rather than from a row.
        shadowOf(students).clickMenuItem(R.id.sendRegisterLinkNoPayment);
        idle();
        RegisterLinkScreen screen = follow(students, RegisterLinkScreen.class);
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
        Spinner teachers = screen.findViewById(R.id.spTeacherId);
        // The default teacher in the spinner is read here, because its id must appear in the link.
        int teacherId = ((com.draviria.mobile.Entities.dto.TeacherDTO) teachers.getSelectedItem()).getId();
        // An address typed into the phone field makes the message go out by EMAIL to that address,
        // and the Arabic box adds "/ar" after the teacher id in the register link.
        type(screen, R.id.etPhone, "new.student@example.com");
        click(screen, R.id.cbArabic);
        click(screen, R.id.btnSend);

        Message message = sentMessage(screen);
        assertEquals("new.student@example.com", message.getRecipientEmail());
        assertEquals(com.draviria.mobile.Entities.dto.MessagingMethod.EMAIL, message.getMethod());
        assertTrue(message.getText(), message.getText().contains("/register/") && message.getText().contains("/" + teacherId + "/ar"));
    }
}
