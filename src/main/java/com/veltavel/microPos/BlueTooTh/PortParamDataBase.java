package com.veltavel.microPos.BlueTooTh;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved port settings, one entry per printer id, kept in their own preferences file. Only the
 * port type and address are saved; whether a port is open is asked of the service each time.
 */
public class PortParamDataBase {
    /**
     * This is a separate preferences file, so these keys cannot clash with other app settings.
     */
    private static final String FILE_NAME = "PortParamDataBase";
    /**
     * Each key is the prefix plus the printer id, for example "portType.0". The int id and the
     * string id "0" reach the same entry.
     */
    private static final String KEY_TYPE = "portType.";
    private static final String KEY_ADDR = "bluetoothAddr.";
    private SharedPreferences preferences;

    public PortParamDataBase(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void insertPortParam(int printerId, PortParameters param) {
        // commit writes to disk before returning, and its result is ignored.
        preferences.edit()
                .putInt(KEY_TYPE + printerId, param.getPortType())
                .putString(KEY_ADDR + printerId, param.getBluetoothAddr())
                .commit();
    }

    public void deleteDataBase(String printerId) {
        preferences.edit().remove(KEY_TYPE + printerId).remove(KEY_ADDR + printerId).commit();
    }

    /** The saved settings, or default ones (type 0, address "") when none are saved; never null. */
    public PortParameters queryPortParamDataBase(String printerId) {
        // A printer with nothing saved comes back as type 0 with address "", never as null.
        PortParameters param = new PortParameters();
        param.setPortType(preferences.getInt(KEY_TYPE + printerId, 0));
        param.setBluetoothAddr(preferences.getString(KEY_ADDR + printerId, ""));
        return param;
    }
}
