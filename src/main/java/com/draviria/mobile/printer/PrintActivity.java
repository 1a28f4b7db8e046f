/*
 * Shows an image whose URI arrives in the launching intent, lets the user pick another from the
 * gallery or share it, and prints it to a Bluetooth printer through BlueToothService. onCreate
 * wires the buttons, decodes the image into btMap, builds two handlers and the service, and only
 * then starts Bluetooth, after runtime permissions on Android 12 and later. startBluetoothService
 * lists bonded devices, starts a thread that refreshes the status text every 200 ms, and
 * reconnects to the address saved in the "Printer" preferences. A successful connection saves that
 * address and a failed one clears it, and printing or returning from the share chooser finishes
 * the activity.
 */
package com.draviria.mobile.printer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draviria.mobile.R;
import com.draviria.mobile.printer.star.MiniPrinterFunctions;

import java.io.IOException;
import java.util.Set;

public class PrintActivity extends Activity
{

    /**
     * Request code passed with the Bluetooth permission request; onRequestPermissionsResult does
     * not compare it.
     */
    private static final int PERM_REQ_CODE = 100;
    private final String tag = "MainActivity";
    /**
     * Values for msg.what; mhandler acts only on MESSAGE_STATE_CHANGE, where arg1 4, 5 and 6 mean
     * lost, failed and connected.
     */
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    private Button bt_settings, bt_scan;
    private Button bt_openpic;
    private Button bt_image;
    private Button bt_back;
    private Button bt_share;
    /**
     * Filled by initBondedDevices with "name\naddress" rows, or with one placeholder row when
     * nothing is bonded.
     */
    private ArrayAdapter<String> mPairedDevicesArrayAdapter = null;
    /**
     * Rebuilt on each scan from the bonded devices, then extended by OnReceive as discovery
     * reports devices.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter = null;
    private Set<BluetoothDevice> devices;
    /**
     * Created in onCreate and set to null by stopBTService.
     */
    private BlueToothService mBTService = null;
    private ViewFlipper viewFlipper;
    private TextView tv_status;
    private LinearLayout layoutscan;
    private ListView deviceList;
    /**
     * Passed to BlueToothService for its connection-state messages; created on the main thread, so
     * they are handled there.
     */
    public Handler mhandler;
    /**
     * Takes local messages: what 1 when OnReceive reports the end of a search, what 2 when
     * connectDevice starts while a scan runs.
     */
    public Handler handler = null;
    /**
     * Status-polling thread started by startBluetoothService; it loops until onDestroy sets tvFlag
     * to false.
     */
    private Thread tv_update;
    private static final int REQUEST_EX = 1;
    private ImageView iv;
    /**
     * URI put on the share intent; LoadImage and the gallery result replace it.
     */
    private Uri picPath = Uri.EMPTY;
    private static final String PREFS_NAME = "Printer";
    private static final String DEFAULT_ADDRESS_SETTING = "defaultPrinterAddress";
    private String mDefaultPrinterAddress;
    /**
     * Decoded image printed by bt_image; if decoding fails it keeps its previous value, null at
     * first.
     */
    private Bitmap btMap = null;
    private boolean tvFlag = true;
    /**
     * True from onPreExecute to onPostExecute of the print task, so onDestroy leaves the
     * connection to the task.
     */
    private boolean m_printing = false;
    private static final String STAR_PRINTER = "Star";
    private static final String QS_PRINTER = "QS";
    /**
     * Read from the "Settings" preferences; only "Star" selects MiniPrinterFunctions, and any
     * other value prints through BlueToothService.PrintImage.
     */
    private String mPrinterType = QS_PRINTER;
    public static final String FILENAME_EXTRA = "filename";
    public static final String CELL_EXTRA = "Cell";
    public static final String EMAIL_EXTRA = "email";
    /**
     * Any result for this code finishes the activity in onActivityResult.
     */
    private static final int REQ_SHARE = 1005;


    /**
     * Both permissions are requested together if either is missing, and the grant comes back
     * through onRequestPermissionsResult; if both are held the service starts at once.
     */
    private void requestPermissions()
    {
        String[] perms = new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
        };

        int perm1Result = ContextCompat.checkSelfPermission(this, perms[0]);
        int perm2Result = ContextCompat.checkSelfPermission(this, perms[1]);

        if(perm1Result != PackageManager.PERMISSION_GRANTED || perm2Result != PackageManager.PERMISSION_GRANTED)
        {
            // We don't yet have all permissions, request permissions from user.
            ActivityCompat.requestPermissions(this, perms, PERM_REQ_CODE);
        }
        else
        {
            startBluetoothService();
        }
    }


    /**
     * Grants are checked by position, in the order of perms in requestPermissions; a denial, or an
     * empty result when the dialog is cancelled, closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(grantResults.length >= 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            // Permissions succeeded
            startBluetoothService();
        }
        else
        {
            // bail out
            finish();
        }
    }

    /**
     * The views, both handlers and mBTService must exist before startBluetoothService runs last,
     * since it fills deviceList, drives tv_status and bt_image, and may connect, which posts to
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_activity_main);
        iv = (ImageView) this.findViewById(R.id.iv_test);
        viewFlipper = (ViewFlipper) findViewById(R.id.bt_main);
        deviceList = (ListView) findViewById(R.id.lv_device);

        layoutscan = (LinearLayout) findViewById(R.id.layoutscan);
        layoutscan.setVisibility(View.GONE);

        /* Bluetooth settings */
        bt_settings = (Button) findViewById(R.id.bt_settings);
        bt_settings.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Child 1 holds the device list and scan controls; child 0 is the image page,
                // shown again once a connection succeeds.
                viewFlipper.setDisplayedChild(1);

            }
        });

        bt_openpic = (Button) findViewById(R.id.bt_openpci);
        bt_openpic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The chosen image comes back to onActivityResult under REQUEST_EX.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_EX);
            }
        });

        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                // From the device page this returns to child 0.
                viewFlipper.showPrevious();
            }
        });

        bt_share = (Button) findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener()
        {

            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v)
            {
                if(picPath == null)
                {
                    return;
                }

                // Extras of the launching intent; the email extra is optional and only fills the
                // recipient.
                Bundle extras = getIntent().getExtras();

                String email = extras.getString(EMAIL_EXTRA);

                Intent sendIntent = new Intent( Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, picPath);
                // Lets the receiving app read the content URI without its own storage access.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if(email != null)
                {
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                }
                sendIntent.setType("image/png");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The result under REQ_SHARE ends the activity whatever the user chose.
                startActivityForResult(Intent.createChooser(sendIntent, ""), REQ_SHARE);

            }

        });

        // The filename extra is required and must parse as a URI; it is decoded before mBTService
        // exists, so nothing here touches Bluetooth.
        Bundle extras = getIntent().getExtras();

        String filename = extras.getString(FILENAME_EXTRA);

        Uri uri = Uri.parse(filename);

        LoadImage(uri);

        mhandler = new Handler()
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);
                switch(msg.what)
                {
                    case MESSAGE_STATE_CHANGE:
                        switch(msg.arg1)
                        {
                            // connection lost
                            case 4:
                                Toast.makeText(PrintActivity.this,
                                        getResources().getString(R.string.str_lose), Toast.LENGTH_SHORT).show();
                                break;
                            // connection failed
                            case 5:
                                Toast.makeText(PrintActivity.this,
                                        getResources().getString(R.string.str_faileconnect), Toast.LENGTH_SHORT)
                                        .show();
                                // Storing null deletes the key, so startBluetoothService later
                                // reads the default "" and does not retry the failed printer.
                                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(DEFAULT_ADDRESS_SETTING, null);
                                editor.commit();
                                break;
                            // connected
                            case 6:
                                Toast.makeText(PrintActivity.this,
                                        getResources().getString(R.string.str_succonnect), Toast.LENGTH_SHORT).show();
                                viewFlipper.setDisplayedChild(0);
                                break;
                        }
                        break;
                }
            }
        };

        // The service gets mhandler before any device is opened, scanned or connected.
        mBTService = new BlueToothService(this, mhandler);
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.bt_device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.bt_device_name);

        bt_scan = (Button) findViewById(R.id.bt_scan);
        bt_scan.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // With Bluetooth off this asks to open it and returns; the user taps scan again
                // once it is on.
                if(!mBTService.IsOpen())
                {
                    mBTService.OpenDevice();
                    return;
                }
                // already scanning
                if(mBTService.GetScanState() == 0)
                {
                    return;
                }

                // Bonded devices are listed first so they stay selectable during discovery; new
                // devices are appended by OnReceive.
                layoutscan.setVisibility(View.VISIBLE);
                mNewDevicesArrayAdapter.clear();
                devices = mBTService.GetBondedDevice();
                if(devices.size() > 0)
                {
                    for(BluetoothDevice device : devices)
                    {
                        mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
                deviceList.setAdapter(mNewDevicesArrayAdapter);
                // ScanDevice runs on its own thread, not on the UI thread that handles the click.
                new Thread()
                {
                    public void run()
                    {
                        mBTService.ScanDevice();
                    }
                }.start();
            }
        });

        mBTService.setOnReceive(new BlueToothService.OnReceiveDataHandleEvent()
        {

            @Override
            public void OnReceive(BluetoothDevice deviceresult)
            {
                if(deviceresult != null)
                {
                    mNewDevicesArrayAdapter.add(deviceresult.getName() + "\n" + deviceresult.getAddress());
                }
                else
                {
                    // a null device signals the end of the search
                    Message msgmessage = new Message();
                    // Value 1 matches the "search finished" case of handler, which hides the scan
                    // indicator.
                    msgmessage.what = 1;
                    handler.sendMessage(msgmessage);
                }
            }

        });

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> argo, View arg1, int position, long arg3)
            {
                // Each row reads "name\naddress", and a Bluetooth address string such as
                // 00:11:22:33:44:55 is 17 characters, so the last 17 characters are the address;
                // the placeholder row has none and is skipped.
                TextView temp = (TextView) arg1;
                String contentString = temp.getText().toString();
                if(contentString.equals(getResources().getString(R.string.str_nomatched)))
                {
                    return;
                }
                String address = contentString.substring(contentString.length() - 17);
                connectDevice(address);
            }
        });
        bt_image = (Button) findViewById(R.id.bt_image);
        bt_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // State 3 is the connected state shown by the status poll; printImageAsync gets
                // btMap even if it is null, and the background path skips a null bitmap.
                if(mBTService != null && mBTService.getState() == 3)
                {
                    // If connected, always print an image
                    printImageAsync(btMap);
                }
                else
                {
                    // Otherwise, goto bluetooth settings
                    viewFlipper.setDisplayedChild(1);
                }
            }
        });

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch(msg.what)
                {
                    // search finished
                    case 1:
                        // StopScan is called only when the service reports state 0.
                        if(mBTService.getState() == 0)
                        {
                            mBTService.StopScan();
                        }
                        Toast.makeText(PrintActivity.this,
                                getResources().getString(R.string.str_scanover), Toast.LENGTH_SHORT).show();
                        layoutscan.setVisibility(View.GONE);
                        break;
                    // bonding finished
                    case 2:
                        layoutscan.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        tv_status = (TextView) findViewById(R.id.tv_status);

        // A different preferences file from PREFS_NAME, which holds only the saved printer
        // address.
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        mPrinterType = prefs.getString("printer_model",QS_PRINTER);

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (API
        // 31); older versions start the service directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            requestPermissions();
        }
        else
        {
            startBluetoothService();
        }
    }

    /**
     * Reached from onCreate before Android 12, or after both permissions are granted.
     */
    private void startBluetoothService()
    {
        initBondedDevices();
        tv_update = new Thread()
        {
            public void run()
            {
                while(tvFlag)
                {
                    try
                    {
                        // The 200 ms sleep sets the refresh rate of the status text.
                        Thread.sleep(200);
                    }
                    catch(InterruptedException ee)
                    {
                        ee.printStackTrace();
                    }
                    // The update is posted to tv_status so the views are changed on the UI thread,
                    // not on this polling thread.
                    tv_status.post(new Runnable()
                    {
                        public void run()
                        {
                            if(mBTService != null)
                            {
                                switch(mBTService.getState())
                                {
                                    // connected
                                    case 3:
                                        tv_status.setText(getResources().getString(R.string.str_connected));
                                        // bt_image is disabled only while connecting; when
                                        // disconnected it stays enabled and opens the device page
                                        // instead of printing.
                                        bt_image.setEnabled(true);
                                        break;
                                    // connecting
                                    case 2:
                                        tv_status.setText(getResources().getString(R.string.str_connecting));
                                        bt_image.setEnabled(false);
                                        break;
                                    default:
                                        tv_status.setText(getResources().getString(R.string.str_disconnected));
                                        bt_image.setEnabled(true);
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        };
        tv_update.start();


        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // "" is the default when no address was saved or the last connection failed; only a
        // non-empty address triggers an automatic connect.
        mDefaultPrinterAddress = prefs.getString(DEFAULT_ADDRESS_SETTING, "");

        if (mDefaultPrinterAddress != null && !mDefaultPrinterAddress.isEmpty())
        {
            connectDevice(mDefaultPrinterAddress);
        }
    }

    /**
     * When Bluetooth is off this only asks to open it, leaving the list empty; nothing here calls
     * it again.
     */
    private void initBondedDevices()
    {
        if(!mBTService.IsOpen())
        {
            mBTService.OpenDevice();
            return;
        }
        deviceList.setAdapter(mPairedDevicesArrayAdapter);
        mPairedDevicesArrayAdapter.clear();
        devices = mBTService.GetBondedDevice();
        if(devices.size() > 0)
        {
            for(BluetoothDevice device : devices)
            {
                mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        else
        {
            String noDevices = getResources().getString(R.string.str_nomatched);
            mPairedDevicesArrayAdapter.add(noDevices);
        }
    }

    /**
     * A scan in progress (scan state 0) makes handler hide the scan layout; any current link is
     * dropped before connecting, and the address is saved before the result is known, to be
     * cleared again if mhandler gets a failure.
     */
    private void connectDevice(String address)
    {
        if(!mBTService.IsOpen())
        {
            mBTService.OpenDevice();
            return;
        }

        if(mBTService.GetScanState() == 0)
        {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        // already connecting
        if(mBTService.getState() == 2)
        {
            return;
        }

        mBTService.DisConnected();
        mBTService.ConnectToDevice(address);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEFAULT_ADDRESS_SETTING, address);
        editor.commit();
    }

    /**
     * A null path changes nothing; otherwise picPath and the preview switch to it before decoding,
     * so a failed decode still shows and shares the new image but prints the old btMap.
     */
    @SuppressLint("DiscouragedApi")
    private void LoadImage(Uri path)
    {
        if(path != null)
        {
            picPath = path;
            iv.setImageURI(path);

            try
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    // ImageDecoder returns hardware bitmaps by default, which are immutable and do
                    // not allow pixel reads; the software allocator and mutable flag give a bitmap
                    // whose pixels can be read for printing.
                    btMap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.getContentResolver(), path),
                            (decoder, info, source) -> {
                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                decoder.setMutableRequired(true);
                            });
                }
                else
                {
                    // Older than Android P, use deprecated function
                    btMap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), path);
                }
            }
            catch (IOException e)
            {
                Log.e("PrintActivity", "Failed to load image from URI!");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is shown and printed from its MediaStore DATA file path when it has
        // one, else from its content URI, and the content URI is what gets shared.
        if(requestCode == REQUEST_EX && resultCode == RESULT_OK && null != data)
        {
            Uri originalUri = data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};

            // Uses the first row's DATA column; a null path falls back to the content URI itself.
            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(proj[0]));
            LoadImage(path != null ? Uri.fromFile(new java.io.File(path)) : originalUri);
            // LoadImage has just stored the file URI; resetting it makes sharing use the content
            // URI, which the read-grant flag in the share intent applies to.
            picPath = originalUri;
            cursor.close();
        }

        if(requestCode == REQ_SHARE)
        {
            // quit
            finish();
        }
    }

    /**
     * The status thread stops at its next check of tvFlag; while a print task runs, the connection
     * is left for onPostExecute to close.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(tv_update != null)
        {
            tvFlag = false;
            tv_update = null;
        }

        if(!m_printing)
        {
            stopBTService();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the activity at once, even from the device page, instead of stepping back
        // through the flipper.
        finish();
    }

    /**
     * Without a connected device the Star branch is skipped and the background task runs even for
     * a Star printer. The Star path reads the device name before DisConnected and hands
     * MiniPrinterFunctions the port "BT:" plus that name. execute() runs onPreExecute on this
     * thread before it returns, so m_printing is already true when finish() leads to onDestroy,
     * and only onPostExecute closes the service.
     */
    private void printImageAsync(Bitmap bitmapImage)
    {
        // First check Bluetooth connection is still valid
        if(mBTService.getConnectedDevice() != null)
        {
            // If printer is a Star Printer, use the special star printing code
            if(mPrinterType.equals(STAR_PRINTER))
            {
                // Disconnect QuickSnap printer
                String name = mBTService.getConnectedDevice().getName();
                mBTService.DisConnected();
                // Print using star driver
                MiniPrinterFunctions.PrintBitmap(
                        this, "BT:" + name, "portable;escpos", bitmapImage, 384, true, true);

                finish();
                return;
            }
        }
        new AsyncTask<Bitmap, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                m_printing = true;
            }

            @Override
            protected Void doInBackground(Bitmap... voids)
            {
                if(voids.length >= 1 && voids[0] != null)
                {
                    mBTService.PrintImage(voids[0]);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                super.onPostExecute(result);
                m_printing = false;
                stopBTService();
            }
        }.execute(bitmapImage);

        // print initiated and we can finish this activity.
        finish();
    }

    /**
     * Disconnects and drops the service, waiting 200 ms before and 1000 ms after; from onDestroy
     * or onPostExecute this blocks the UI thread for about 1.2 s. A second call finds mBTService
     * null and only sleeps.
     */
    private void stopBTService()
    {
        try
        {
            Thread.sleep(200);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        if(mBTService != null)
        {
            mBTService.DisConnected();
            mBTService = null;
        }

        try
        {
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
