/*
 * Tests PrintActivity as the invoice wizard opens it in printer mode, with Robolectric's Bluetooth
 * shadows standing in for the radio. printScreen prepares a paired device, permissions and the
 * print_mode setting, walks a new invoice receipt through the wizard and starts the print screen
 * with the intent the wizard produced. The tests then flip between the image page (child 0) and
 * the device page (child 1) of the bt_main ViewFlipper. Because connecting runs off the main
 * thread, they sleep and idle the main looper until the page flips back. Private state such as the
 * service's socket and the current bitmap is read through reflection with field.
 */
package com.draviria.mobile;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.draviria.mobile.printer.PrintActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printed image is decoded with ImageDecoder, which needs Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest extends AppTest {

    /**
     * The bonded printer that printScreen sets up; MAC2 is the device that only the scan test
     * finds.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private static final String MAC2 = "00:11:22:33:44:66";

    /** A private field of the screen's Bluetooth service: the socket the service opened. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the runtime class itself, so each name must be declared
        // there and not inherited.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The print screen as the invoice wizard opens it in printer mode, with a paired "Printer" and Bluetooth on. */
    private PrintActivity printScreen(String prefix) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions are granted before the screen starts, so listing and
        // connecting run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevice printer = adapter().getRemoteDevice(MAC);
        shadowOf(printer).setName("Printer");
        // The single bonded device is what the device page lists first, at adapter position 0.
        shadowOf(adapter()).setBondedDevices(Collections.singleton(printer));
        // commit rather than apply writes the setting at once, so the wizard already sees printer
        // mode.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("print_mode", true).commit();

        JSONObject student = BookkeepingTest.newStudent(prefix);
        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        bookkeepingScreen books = follow(menu, bookkeepingScreen.class);
        // The invoice-receipt item is fed to the context handler directly, without a long-press.
        books.onContextItemSelected(BookkeepingTest.item(R.id.invoice_invoice_receipt, null));
        invoiceScreen invoice = follow(books, invoiceScreen.class);
        BookkeepingTest.pickClient(invoice, student.getString("name"));
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        // Three Next presses take the wizard from client choice to the end; positive then confirms
        // the last dialog, which starts the print screen.
        click(invoice, R.id.btNext);
        BookkeepingTest.positive();

        Intent toPrint = MessagingTest.started(invoice, PrintActivity.class);
        // The document is passed as a content URI and not a file path.
        assertTrue(toPrint.getStringExtra(PrintActivity.FILENAME_EXTRA).startsWith("content://"));
        return start(PrintActivity.class, toPrint);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void anInvoiceReceiptInPrinterModeIsPrintedOnTheChosenBluetoothPrinter() throws Exception {
        PrintActivity print = printScreen("Print");

        // not connected yet: printing shows the device page, which lists the paired printer
        click(print, R.id.bt_image);
        // Printing while not connected flips to the device page instead of sending.
        assertEquals(1, ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild());
        ListView devices = print.findViewById(R.id.lv_device);
        // Each list item is the device name, a newline, then its address.
        assertEquals("Printer\n" + MAC, devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // Waits at most 100 rounds of 20 ms (2 s), idling the main looper each time, for the
        // connection to flip back to the image page.
        for (int i = 0; i < 100 && ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild() != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("connected: back on the image page", 0, ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild());
        // A successful connect stores the address as defaultPrinterAddress in the Printer
        // preferences.
        assertEquals(MAC, print.getSharedPreferences("Printer", Context.MODE_PRIVATE).getString("defaultPrinterAddress", ""));

        // printing sends the image to the printer's socket
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) field(field(print, "mBTService"), "mSocket"));
        // The socket was read first from the service's mSocket field, so its output sink is the
        // stream the print is written to.
        click(print, R.id.bt_image);
        InputStream sent = socket.getOutputStreamSink();
        long end = System.currentTimeMillis() + 5000;
        while (sent.available() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(sent.available() > 0);
        // After sending, the screen finishes itself.
        assertTrue(print.isFinishing());
    }

    @Test
    public void theDevicePageScansForAPrinterAndTheImagePageSharesOrSwapsThePicture() throws Exception {
        PrintActivity print = printScreen("Share");
        ViewFlipper pages = print.findViewById(R.id.bt_main);
        click(print, R.id.bt_settings);
        assertEquals(1, pages.getDisplayedChild());
        click(print, R.id.bt_back);
        assertEquals(0, pages.getDisplayedChild());

        // scan: the paired printer, then what the search finds, until it ends
        click(print, R.id.bt_settings);
        // Scanning shows the layoutscan progress view until discovery ends.
        click(print, R.id.bt_scan);
        View scanning = print.findViewById(R.id.layoutscan);
        assertEquals(View.VISIBLE, scanning.getVisibility());
        // Waits up to 2 s for the adapter to report discovery, so the broadcasts below reach a
        // receiver that is scanning.
        for (int i = 0; i < 100 && !adapter().isDiscovering(); i++) Thread.sleep(20);
        BluetoothDevice found = adapter().getRemoteDevice(MAC2);
        shadowOf(found).setName("Star");
        // These broadcasts stand in for the radio: one device found, then the end of the scan.
        print.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        print.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals(View.GONE, scanning.getVisibility());
        assertEquals("Scan finished", ShadowToast.getTextOfLatestToast());
        ListView devices = print.findViewById(R.id.lv_device);
        // The found device is at position 1, after the bonded printer at 0.
        assertEquals("Star\n" + MAC2, devices.getAdapter().getItem(1));
        devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
        for (int i = 0; i < 100 && pages.getDisplayedChild() != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MAC2, print.getSharedPreferences("Printer", Context.MODE_PRIVATE).getString("defaultPrinterAddress", ""));

        // share: the document goes to the chooser with the client's e-mail
        String document = print.getIntent().getStringExtra(PrintActivity.FILENAME_EXTRA);
        // Share starts a chooser for a result; its EXTRA_INTENT holds the ACTION_SEND intent with
        // the document as EXTRA_STREAM.
        click(print, R.id.bt_share);
        Intent chooser = shadowOf(print).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(document, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The first EXTRA_EMAIL entry is the client's address.
        assertEquals("st@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // open picture: the gallery's pick replaces the image to print
        File picture = new File(print.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so the picked file decodes to a known width.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Open picture asks the gallery through ACTION_PICK on the external images URI.
        click(print, R.id.bt_openpci);
        Intent pick = shadowOf(print).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // The fake cursor answers any column with the PNG's path, so the screen's lookup of the
        // picked URI leads to that file.
        shadowOf(print.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return picture.getPath(); }
            public void close() { }
        });
        shadowOf(print).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A width of 40 shows btMap now holds the picked picture and not the invoice image.
        assertEquals(40, ((Bitmap) field(print, "btMap")).getWidth());

        // back from the chooser closes the screen
        shadowOf(print).receiveResult(chooser, Activity.RESULT_OK, null);
        // A result from the chooser ends the screen.
        assertTrue(print.isFinishing());
    }
}
