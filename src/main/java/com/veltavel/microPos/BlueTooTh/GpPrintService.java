package com.veltavel.microPos.BlueTooTh;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.veltavel.microPos.GpService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import printer.BluetoothPrinterDevice;

/**
 * The printer service MicroApplication starts and binds (action "com.gprinter.aidl.GpPrintService").
 * It keeps up to three ports (printer ids 0 to 2) open to Bluetooth printers and reports every
 * change as an "action.connect.status" broadcast with the int extras "connect.status" and
 * "printer.id", which BlueToothActivity listens to.
 */
public class GpPrintService extends Service {
    /**
     * The receiver's intent filter and extra keys must use these exact strings, or it gets no
     * status at all.
     */
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";
    public static final String EXTRA_CONNECT_STATUS = "connect.status";
    public static final String EXTRA_PRINTER_ID = "printer.id";
    /**
     * These values are the ones GpService documents. Keep both in step when one changes.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_VALID_PRINTER = 5;

    private final GpService.Stub binder = new GpService.Stub() {

        @Override
        public int openPort(int printerId, int portType, String address, int portNumber) {
            // Only Bluetooth ports exist here, so the port type and number are not used.
            sendStatus(printerId, STATE_CONNECTING);
            BluetoothPrinterDevice.connect(printerId, address);
            sendStatus(printerId, STATE_CONNECTED);
            // BlueToothActivity marks the printer connected only on "valid printer".
            sendStatus(printerId, STATE_VALID_PRINTER);
            return 0;
        }

        @Override
        public void closePort(int printerId) {
            BluetoothPrinterDevice.disconnect(printerId);
            sendStatus(printerId, STATE_NONE);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return BluetoothPrinterDevice.getConnectedAddress(printerId) != null ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public int printeTestPage(int printerId) {
            // print returning false becomes -1, the value callers read as a port that is not
            // connected.
            return BluetoothPrinterDevice.print(printerId, testPage(printerId)) ? 0 : -1;
        }

        @Override
        public int sendEscCommand(int printerId, String base64) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // goes back to the caller.
            return BluetoothPrinterDevice.print(printerId, Base64.decode(base64, Base64.DEFAULT)) ? 0 : -1;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * This is an implicit broadcast, so every receiver registered for the action gets each status,
     * whatever the printer id.
     */
    private void sendStatus(int printerId, int status) {
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.putExtra(EXTRA_CONNECT_STATUS, status);
        intent.putExtra(EXTRA_PRINTER_ID, printerId);
        sendBroadcast(intent);
    }

    /** ESC/POS test page: reset, centred title, the printer id and address, then a paper feed. */
    private byte[] testPage(int printerId) {
        String text = "打印测试页\n打印机 " + printerId + "\n"
                + BluetoothPrinterDevice.getConnectedAddress(printerId) + "\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ resets the printer, then ESC a 1 centres every line that follows.
        out.write(new byte[] { 0x1B, 0x40, 0x1B, 0x61, 0x01 }, 0, 5);
        // The Chinese title is sent as GBK bytes, so the printer has to read that encoding for it
        // to come out right.
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        out.write(bytes, 0, bytes.length);
        // ESC d 4 feeds four lines after the last text.
        out.write(new byte[] { 0x1B, 0x64, 0x04 }, 0, 3);
        return out.toByteArray();
    }
}
