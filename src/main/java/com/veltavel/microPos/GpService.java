package com.veltavel.microPos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The printer service's interface, written by hand in the form an AIDL compiler would give it.
 * BlueTooTh.GpPrintService implements it and hands out its Stub from onBind. The bind stays in
 * the app's own process, so asInterface returns that local Stub.
 */
public interface GpService extends IInterface {

    /**
     * Opens a port to the printer at the given Bluetooth address. Progress is broadcast as
     * "action.connect.status" (2 connecting, 3 connected, 5 valid printer). Returns 0.
     */
    int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

    /** Closes the port and broadcasts status 0. */
    void closePort(int printerId) throws RemoteException;

    /** 3 while the port is connected, 0 otherwise. */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** Prints the service's own test page. Returns 0, or -1 when the port is not connected. */
    int printeTestPage(int printerId) throws RemoteException;

    /** Prints ESC/POS bytes given as base64. Returns 0, or -1 when the port is not connected. */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    /**
     * There is no onTransact, so calls only reach the service through asInterface on a binder in
     * the same process.
     */
    abstract class Stub extends Binder implements GpService {
        /**
         * This string must match the one given to attachInterface and queryLocalInterface, or
         * asInterface returns null.
         */
        private static final String DESCRIPTOR = "com.veltavel.microPos.GpService";

        public Stub() {
            // Registering the stub is what makes queryLocalInterface return it for this binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service's Stub for a binder of this process, and null for any other binder
         * (there is no cross-process proxy).
         */
        public static GpService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GpService) {
                return (GpService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so onBind can hand it out directly.
            return this;
        }
    }
}
