// Stand-in for the Bluetooth receipt printers the print service talks to (the device on the far
// side of BlueTooTh.GpPrintService): it keeps which port is connected to which address, and
// records every byte sent to each port for a test to read.
package printer;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BluetoothPrinterDevice {
    private static final Map<Integer, String> connected = new HashMap<Integer, String>();
    private static final Map<Integer, ByteArrayOutputStream> printed = new HashMap<Integer, ByteArrayOutputStream>();

    /** Connects the port to the printer at this address; any earlier connection is replaced. */
    public static synchronized void connect(int printerId, String address) {
        connected.put(printerId, address);
    }

    public static synchronized void disconnect(int printerId) {
        connected.remove(printerId);
    }

    /** The address the port is connected to, or null when it is closed. */
    public static synchronized String getConnectedAddress(int printerId) {
        return connected.get(printerId);
    }

    /** Prints the bytes on the port's printer. Returns false, printing nothing, when it is closed. */
    public static synchronized boolean print(int printerId, byte[] data) {
        if (!connected.containsKey(printerId)) {
            return false;
        }
        ByteArrayOutputStream out = printed.get(printerId);
        if (out == null) {
            out = new ByteArrayOutputStream();
            printed.put(printerId, out);
        }
        out.write(data, 0, data.length);
        return true;
    }

    /** Everything printed on this port so far (ESC/POS bytes, text in GBK); empty if nothing. */
    public static synchronized byte[] getPrinted(int printerId) {
        ByteArrayOutputStream out = printed.get(printerId);
        return out == null ? new byte[0] : out.toByteArray();
    }

    /** Closes every port and forgets what was printed. */
    public static synchronized void reset() {
        connected.clear();
        printed.clear();
    }
}
