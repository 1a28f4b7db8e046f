/*
 * Discovers nearby Bluetooth devices, holds one RFCOMM socket to a printer and writes image data
 * to it. A scan registers mScanReceiver, which forwards unbonded devices to the OnReceive handler
 * and ends with a null device. ConnectToDevice opens the socket on a background thread and reports
 * the outcome through the Handler, while the volatile mState lets any thread read whether a socket
 * is usable. PrintImage writes on the caller's thread and turns a write failure into a disconnect
 * plus a lost message. DisConnected closes the socket and also drops any scan receiver.
 */
package com.draviria.mobile.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Finds Bluetooth printers, keeps one serial (SPP) connection and sends images to it. Connection
 * changes reach the handler as what = 1 with arg1 4 (lost), 5 (failed) or 6 (connected).
 */
@SuppressLint("MissingPermission")
public class BlueToothService
{
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when connecting.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int CONNECTION_LOST = 4;
    private static final int CONNECTION_FAILED = 5;
    private static final int CONNECTED = 6;

    /**
     * Values reported by getState: ConnectToDevice moves mState from NONE to CONNECTING, then the
     * connect thread sets CONNECTED or returns it to NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /**
     * Receives the devices a scan finds, then null when the scan ends.
     */
    public interface OnReceiveDataHandleEvent
    {
        void OnReceive(BluetoothDevice device);
    }

    private final Context mContext;
    private final Handler mHandler;
    private final BluetoothAdapter mAdapter;
    /**
     * Set by setOnReceive and read both by the receiver and by ScanDevice when a scan cannot
     * start; while it is null, results are dropped.
     */
    private OnReceiveDataHandleEvent mOnReceive;
    private BluetoothSocket mSocket;
    private BluetoothDevice mDevice;
    private volatile int mState = STATE_NONE;
    /**
     * Guards registration so each register and unregister happens once; Android throws when
     * unregistering a receiver that is not registered.
     */
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Already-bonded devices are skipped, since GetBondedDevice lists those.
                if(device != null && device.getBondState() != BluetoothDevice.BOND_BONDED && mOnReceive != null)
                {
                    mOnReceive.OnReceive(device);
                }
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()))
            {
                // The receiver is dropped before the null callback, so a handler that starts a new
                // scan from that callback registers afresh instead of having its new registration
                // removed.
                unregisterReceiver();
                if(mOnReceive != null)
                {
                    mOnReceive.OnReceive(null);
                }
            }
        }
    };

    public BlueToothService(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // mAdapter stays null on a device without Bluetooth; every public method that uses it
        // checks for null except ConnectToDevice, whose null case fails on its own thread.
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    public boolean IsOpen()
    {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on.
     */
    public void OpenDevice()
    {
        if(mAdapter != null)
        {
            mContext.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * 0 while a scan is running, 1 otherwise.
     */
    public int GetScanState()
    {
        return mAdapter != null && mAdapter.isDiscovering() ? 0 : 1;
    }

    public Set<BluetoothDevice> GetBondedDevice()
    {
        Set<BluetoothDevice> devices = mAdapter == null ? null : mAdapter.getBondedDevices();
        // An empty set rather than null, so callers can iterate without a check.
        return devices == null ? Collections.<BluetoothDevice>emptySet() : devices;
    }

    public void setOnReceive(OnReceiveDataHandleEvent onReceive)
    {
        mOnReceive = onReceive;
    }

    /**
     * Starts a scan. Found devices and the end of the scan arrive through the OnReceive handler.
     */
    public void ScanDevice()
    {
        // Registered before discovery starts so the first found-device broadcasts are not missed.
        // When there is no adapter or startDiscovery returns false, the receiver is removed and
        // null is delivered at once, the same end signal as after a real scan.
        registerReceiver();
        if(mAdapter == null || !mAdapter.startDiscovery())
        {
            unregisterReceiver();
            if(mOnReceive != null)
            {
                mOnReceive.OnReceive(null);
            }
        }
    }

    public void StopScan()
    {
        if(mAdapter != null)
        {
            mAdapter.cancelDiscovery();
        }
        // Unregistering here means the discovery-finished broadcast is not handled, so no null end
        // callback is promised after StopScan.
        unregisterReceiver();
    }

    /**
     * 0 not connected, 2 connecting, 3 connected.
     */
    public int getState()
    {
        return mState;
    }

    /**
     * Connects in the background; the outcome reaches the handler.
     */
    public void ConnectToDevice(final String address)
    {
        // Set before the thread starts, so getState reads 2 as soon as this returns.
        mState = STATE_CONNECTING;
        new Thread()
        {
            public void run()
            {
                BluetoothSocket socket = null;
                try
                {
                    // A running scan slows a connection, so it is cancelled first. If mAdapter is
                    // null or the address is malformed, the exception lands in the catch below and
                    // is reported as failed (5).
                    mAdapter.cancelDiscovery();
                    BluetoothDevice device = mAdapter.getRemoteDevice(address);
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // Socket and device are stored before the volatile write of mState, so a
                    // thread that reads STATE_CONNECTED also sees them.
                    mSocket = socket;
                    mDevice = device;
                    mState = STATE_CONNECTED;
                    sendState(CONNECTED);
                }
                catch(Exception e)
                {
                    // close accepts null, which covers a failure before the socket was created.
                    close(socket);
                    mState = STATE_NONE;
                    sendState(CONNECTION_FAILED);
                }
            }
        }.start();
    }

    public void DisConnected()
    {
        close(mSocket);
        mSocket = null;
        mState = STATE_NONE;
        // Disconnecting also ends a scan's receiver; no message goes to the handler here, unlike
        // after a failed write.
        unregisterReceiver();
    }

    public BluetoothDevice getConnectedDevice()
    {
        // mState is read first, so the device returned is the one stored with the current
        // connection.
        return mState == STATE_CONNECTED ? mDevice : null;
    }

    /**
     * Sends the image as printer raster data, 384 dots wide. Does nothing when not connected.
     */
    public void PrintImage(Bitmap bitmap)
    {
        // A local copy, so a DisConnected on another thread that nulls mSocket cannot cause a null
        // dereference between the check and the write.
        BluetoothSocket socket = mSocket;
        if(mState != STATE_CONNECTED || socket == null)
        {
            return;
        }
        try
        {
            OutputStream out = socket.getOutputStream();
            // The write can block the calling thread until the bytes are sent.
            out.write(PrintService.getImage(bitmap, 48));
            out.flush();
        }
        catch(IOException e)
        {
            // A failed write closes the socket, sets the state to none and reports lost (4), so
            // the caller can reconnect.
            DisConnected();
            sendState(CONNECTION_LOST);
        }
    }

    private void sendState(int state)
    {
        // arg1 carries the 4, 5 or 6 code and arg2 is unused at -1; the message is handled on the
        // Handler's own thread, whatever thread calls this.
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Synchronized with unregisterReceiver so the flag and the real registration change together.
     */
    private synchronized void registerReceiver()
    {
        if(!mReceiverRegistered)
        {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mScanReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    private synchronized void unregisterReceiver()
    {
        if(mReceiverRegistered)
        {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mScanReceiver);
        }
    }

    private static void close(BluetoothSocket socket)
    {
        // A null socket is a no-op, and an IOException from close is ignored.
        if(socket == null)
        {
            return;
        }
        try
        {
            socket.close();
        }
        catch(IOException ignored)
        {
        }
    }
}
