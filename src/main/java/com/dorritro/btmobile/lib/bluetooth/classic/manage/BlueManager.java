/*
 * Runs a combined Bluetooth device search in which an LE scan and classic discovery run side by
 * side. Each newly seen address is added to a list and pushed to an OnSearchDeviceListener.
 * startScan registers a Receiver for discovery broadcasts and calls startSearch. When classic
 * discovery finishes, the receiver calls startSearch again, so the search loops until stopScan
 * cancels both scans, unregisters the receiver and hands both lists to onSearchFinished. Unbonded
 * devices go to foundDevices, deduplicated through foundAddresses, which the LE callback also
 * uses; bonded devices go to bondedDevices through bondedAddresses. getInstance provides one
 * shared instance, and closeDevice discards it.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSearchDeviceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class BlueManager {
    public Context context;

    /**
     * Cleared by closeDevice. It is volatile so the unlocked first check in getInstance sees a
     * fully built instance.
     */
    public static volatile BlueManager instance;
    public BluetoothAdapter bluetoothAdapter;
    public List<SearchResult> bondedDevices;
    public List<SearchResult> foundDevices;
    /**
     * Keys are device addresses. The stored string is never read; only containsKey decides whether
     * a device is new. Both the receiver's unbonded branch and the LE callback use this map, so a
     * device seen by both scans is reported once.
     */
    public HashMap<String, Object> foundAddresses;
    /**
     * Final and never cleared in this class, so each bonded address is reported at most once for
     * the life of this instance.
     */
    private final HashMap<String, Object> bondedAddresses = new HashMap<>();
    /**
     * Guards startScan and stopScan so the receiver is registered and unregistered once per scan.
     * A stopScan without an earlier startScan returns without calling onSearchFinished.
     */
    public boolean scanning;
    public volatile Receiver receiver = new Receiver();
    public OnSearchDeviceListener listener;
    public volatile int state;

    @TargetApi(18)
    public void startSearch() {
        try {
            // Throws when no listener is set, and the catch below swallows the exception, so with
            // no listener the search never starts.
            Objects.requireNonNull(this.listener);
            if (this.bondedDevices == null) {
                this.bondedDevices = new ArrayList();
            }
            if (this.foundDevices == null) {
                this.foundDevices = new ArrayList();
            }
            if (this.bluetoothAdapter == null) {
                this.listener.onError(new NullPointerException("device has not bluetooth module!"));
                return;
            }
            BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
            BluetoothAdapter.LeScanCallback callback = this.leScanCallback;
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.stopLeScan(callback);
            }
            bluetoothAdapter.startLeScan(callback);
            bluetoothAdapter.startDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered only between startScan and stopScan. As an inner class, it reads and writes the
     * outer manager's lists and listener.
     */
    public class Receiver extends BroadcastReceiver {
        public Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    if (BlueManager.this.listener != null) {
                        BlueManager.this.listener.onStartDiscovery();
                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices still bonding (BOND_BONDING) are ignored. Unbonded devices are
                    // deduplicated by address and reported with type 0.
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        if (BlueManager.this.foundAddresses != null && !BlueManager.this.foundAddresses.containsKey(device.getAddress())) {
                            BlueManager.this.foundAddresses.put(device.getAddress(), "mac:" + device.getAddress());
                            if (BlueManager.this.foundDevices != null) {
                                short rssi;
                                // Short.MIN_VALUE (-32768) is the default when the broadcast
                                // carries no RSSI, so that value marks a missing reading.
                                rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                                SearchResult searchResult = new SearchResult(device, rssi, null);
                                BlueManager.this.foundDevices.add(searchResult);
                                if (BlueManager.this.listener != null) {
                                    BlueManager.this.listener.onNewDeviceFound(searchResult, 0);
                                }
                            }
                        }
                    } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (BlueManager.this.bondedDevices != null) {
                            if (!BlueManager.this.bondedAddresses.containsKey(device.getAddress())) {
                                BlueManager.this.bondedAddresses.put(device.getAddress(), "mac:" + device.getAddress());
                                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                                SearchResult searchResult = new SearchResult(device, rssi, null);
                                BlueManager.this.bondedDevices.add(searchResult);
                                if (BlueManager.this.listener != null) {
                                    BlueManager.this.listener.onNewDeviceFound(searchResult, 1);
                                }
                            }
                        } else {
                            Log.w("BlueManager", "mBondedList == null");
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    BlueManager.this.startSearch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * LE results are not split by bond state: each new address goes into foundDevices and is
     * reported as type 0.
     */
    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!foundAddresses.containsKey(device.getAddress())) {
                String key = "mac:" + device.getAddress();
                foundAddresses.put(device.getAddress(), key);
                SearchResult result = new SearchResult(device, rssi, null);
                foundDevices.add(result);
                if (listener != null) {
                    listener.onNewDeviceFound(result, 0);
                }
            }
        }
    };

    /**
     * Double-checked locking. The context is used only on the first call; later calls ignore it
     * and return the same instance until closeDevice clears it.
     */
    public static BlueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BlueManager.class) {
                if (instance == null) {
                    instance = new BlueManager(context);
                }
            }
        }
        return instance;
    }

    public void setOnSearchDeviceListener(OnSearchDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * 蓝牙未打开时主动打开
     */
    public void openBluetooth() {
        if (this.bluetoothAdapter != null && !this.bluetoothAdapter.isEnabled()) {
            this.bluetoothAdapter.enable();
        }
    }

    /**
     * Registers the discovery receiver and starts the LE scan.
     */
    public void startScan() {
        if (this.scanning) return;
        this.scanning = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(this.receiver, filter);
        startSearch();
    }

    /**
     * Stops the scan and reports the bonded and found lists through onSearchFinished.
     */
    public void stopScan() {
        if (!this.scanning) return;
        this.scanning = false;
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
            if (this.bluetoothAdapter.isDiscovering()) {
                this.bluetoothAdapter.cancelDiscovery();
            }
        }
        try {
            // Wrapped in a try because unregisterReceiver throws IllegalArgumentException when the
            // receiver is not registered.
            this.context.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.listener != null) {
            // Passes the instance's own lists. Nothing here empties them, so they keep growing
            // across later scans on the same instance.
            this.listener.onSearchFinished(this.bondedDevices, this.foundDevices);
        }
    }

    /**
     * Drops the listener and this instance, so the next search starts with empty lists.
     */
    public void closeDevice() {
        // Cleared before stopScan so that closing does not deliver onSearchFinished.
        this.listener = null;
        stopScan();
        synchronized (BlueManager.class) {
            if (instance == this) {
                // Clears only the current singleton, so closing an older instance does not drop a
                // newer one.
                instance = null;
            }
        }
    }

    public BlueManager(Context context) {
        // created but not retained
        new LinkedBlockingQueue<>();
        Executors.newCachedThreadPool();
        this.state = 3;
        // Keeps the application context, so an Activity passed in is not held by the singleton.
        this.context = context.getApplicationContext();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.bondedDevices = new ArrayList();
        this.foundAddresses = new HashMap<>();
        this.foundDevices = new ArrayList();
    }
}
