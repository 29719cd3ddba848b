// Stand-in for the camera and the QR/bar code decoder of the scan screen: while a screen is
// scanning, a "scanned" text is delivered to its listener. A test scans a code with scan(text).
package scanner;

public class CodeScanner {

    public interface OnCodeScannedListener {
        void onCodeScanned(String text);
    }

    private static OnCodeScannedListener listener;

    /** The screen starts scanning; decoded texts go to this listener. */
    public static synchronized void startScanning(OnCodeScannedListener scanningListener) {
        listener = scanningListener;
    }

    /** The screen stops scanning (only if it is the one scanning). */
    public static synchronized void stopScanning(OnCodeScannedListener scanningListener) {
        if (listener == scanningListener) {
            listener = null;
        }
    }

    /** A code in front of the camera: returns false when no screen is scanning. */
    public static boolean scan(String text) {
        OnCodeScannedListener current;
        synchronized (CodeScanner.class) {
            current = listener;
        }
        if (current == null) {
            return false;
        }
        current.onCodeScanned(text);
        return true;
    }
}
