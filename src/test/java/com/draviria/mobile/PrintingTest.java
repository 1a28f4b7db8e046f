package com.draviria.mobile;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.draviria.mobile.printer.PrintActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printed image is decoded with ImageDecoder, which needs Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest extends AppTest {

    private static final String MAC = "00:11:22:33:44:55";

    /** A private field of the screen's Bluetooth service: the socket the service opened. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void anInvoiceReceiptInPrinterModeIsPrintedOnTheChosenBluetoothPrinter() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("print_mode", true).commit();

        JSONObject student = BookkeepingTest.newStudent("Print");
        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        bookkeepingScreen books = follow(menu, bookkeepingScreen.class);
        books.onContextItemSelected(BookkeepingTest.item(R.id.invoice_invoice_receipt, null));
        invoiceScreen invoice = follow(books, invoiceScreen.class);
        BookkeepingTest.pickClient(invoice, student.getString("name"));
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        BookkeepingTest.positive();

        Intent toPrint = MessagingTest.started(invoice, PrintActivity.class);
        assertTrue(toPrint.getStringExtra(PrintActivity.FILENAME_EXTRA).startsWith("content://"));
        PrintActivity print = start(PrintActivity.class, toPrint);

        // not connected yet: printing shows the device page, which lists the paired printer
        click(print, R.id.bt_image);
        assertEquals(1, ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild());
        ListView devices = print.findViewById(R.id.lv_device);
        assertEquals("Printer\n" + MAC, devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        for (int i = 0; i < 100 && ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild() != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("connected: back on the image page", 0, ((ViewFlipper) print.findViewById(R.id.bt_main)).getDisplayedChild());
        assertEquals(MAC, print.getSharedPreferences("Printer", Context.MODE_PRIVATE).getString("defaultPrinterAddress", ""));

        // printing sends the image to the printer's socket
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) field(field(print, "mBTService"), "mSocket"));
        click(print, R.id.bt_image);
        InputStream sent = socket.getOutputStreamSink();
        long end = System.currentTimeMillis() + 5000;
        while (sent.available() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(sent.available() > 0);
        assertTrue(print.isFinishing());
    }
}
