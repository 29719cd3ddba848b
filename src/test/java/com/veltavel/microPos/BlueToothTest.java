/*
 * Tests the Bluetooth printer screen under Robolectric. Each test clears the chosen printer, sets
 * the shadow adapter's enabled flag and paired devices, logs in, plays the system's side of
 * binding GpPrintService, and opens BlueToothActivity from the side menu. Rows are read by asking
 * the list adapter for fresh views, and taps go through performItemClick. System broadcasts are
 * sent to the application with the main looper idled, so receivers run before the assertions.
 * Printed bytes are decoded as GBK for text checks.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static com.veltavel.microPos.MainTest.open;
import static com.veltavel.microPos.MainTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.BlueToothActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.Utils.SharepreferecesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;

import printer.BluetoothPrinterDevice;

/** J15, J146–J151: BlueToothActivity from the side menu: printer list, connect/disconnect, rescan, list switch, copies, test print. */
public class BlueToothTest extends AppTest {

    /**
     * Two printer addresses that differ only in the last byte; other tests build further addresses
     * on the same prefix.
     */
    private static final String A = "00:11:22:33:44:0A";
    private static final String B = "00:11:22:33:44:0B";

    @Before
    public void freshPrinters() {
        // a fresh process: no printer chosen, nothing connected or printed
        MicroApplication.setBlueToothPorEntity(null);
        // Both values are held in static state, so clearing them before each test stops one test's
        // printer from reaching the next.
        BluetoothPrinterDevice.reset();
    }

    private static BluetoothDevice device(String address, String name) {
        // The name is set through the shadow because BluetoothDevice has no setter for it.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    private static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    /** Plays the system's part of the app's bind to the print service: creates it and hands over its binder. */
    private static void bindPrintService() {
        Application app = RuntimeEnvironment.getApplication();
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        IBinder binder = service.onBind(new Intent("com.gprinter.aidl.GpPrintService"));
        // Fails early if nothing in the app has bound the service, instead of leaving the screen
        // without one.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Every bound connection receives the same binder, including any bound by earlier screens.
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, GpPrintService.class), binder);
        }
    }

    /** Logs in with paired devices and Bluetooth on, and opens the printer screen from the side menu. */
    private static BlueToothActivity printers(BluetoothDevice... paired) {
        // The adapter is set up before login so the screen sees these devices. The bind comes
        // after login because bindPrintService requires a connection to exist already.
        adapter().setEnabled(true);
        adapter().setBondedDevices(new HashSet<>(Arrays.asList(paired)));
        MainActivity main = loginAs("16111111111");
        bindPrintService();
        return open(main, R.id.main_menu3, BlueToothActivity.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lvNewDevices);
    }

    /** The name and state shown in a row. */
    private static String row(Activity a, int i) {
        // A fresh row view is built from the adapter, so the text comes from current data
        // whichever rows the list has laid out.
        View v = list(a).getAdapter().getView(i, null, list(a));
        return ((TextView) v.findViewById(R.id.tv_device_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_device_state)).getText();
    }

    private static void tap(Activity a, int i) {
        ListView l = list(a);
        // Position and id are passed as the same index.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        // Idles so work posted by the click runs before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String printed(int printer) {
        // The printer receives GBK bytes, so Chinese text can be matched after decoding.
        return new String(BluetoothPrinterDevice.getPrinted(printer), Charset.forName("GBK"));
    }

    @Test
    public void pairedPrintersConnectPrintAndDisconnect() {
        BlueToothActivity a = printers(device(A, "Gprinter GP-58"), device("00:11:22:33:44:0C", "Headset"), device(B, "Gprinter GP-80"));
        // Three devices are paired, but only the two named Gprinter are listed; the headset is
        // left out.
        assertEquals(2, list(a).getAdapter().getCount());
        assertTrue(Arrays.asList(row(a, 0), row(a, 1)).containsAll(Arrays.asList("Gprinter GP-58 未连接", "Gprinter GP-80 未连接")));
        // A HashSet gives no fixed order of paired devices, so the test finds GP-58's row and uses
        // 1 - iA for the other.
        int iA = row(a, 0).startsWith("Gprinter GP-58") ? 0 : 1;
        // Printing before any connection only shows the not-connected toast.
        click(a, R.id.printtest);
        toasted("打印机未连接");
        ShadowToast.reset();
        tap(a, iA);
        toasted(app(R.string.bluetooth_connect_success));
        assertEquals("Gprinter GP-58 已连接", row(a, iA));
        // The connected address is looked up by row index, and the saved mPrinterId holds that
        // same index as a string.
        assertEquals(A, BluetoothPrinterDevice.getConnectedAddress(iA));
        assertEquals("" + iA, SharepreferecesUtils.getSharedPreferences(a, "mPrinterId"));
        click(a, R.id.printtest);
        assertTrue(printed(iA).contains("打印测试页"));
        // tapping the connected printer disconnects it, tapping again connects it again
        tap(a, iA);
        assertNull(BluetoothPrinterDevice.getConnectedAddress(iA));
        // After a disconnect, the last-chosen printer carries the current-device label instead of
        // the plain not-connected text.
        assertEquals("Gprinter GP-58 当前设备（未连接）", row(a, iA));
        tap(a, iA);
        assertEquals(A, BluetoothPrinterDevice.getConnectedAddress(iA));
        // choosing the other printer closes the first one
        tap(a, 1 - iA);
        // For example, with iA 0, tapping row 1 connects GP-80 on port 1 and closes port 0.
        assertEquals(B, BluetoothPrinterDevice.getConnectedAddress(1 - iA));
        assertNull(BluetoothPrinterDevice.getConnectedAddress(iA));
        assertEquals("Gprinter GP-80 已连接", row(a, 1 - iA));
        assertEquals("Gprinter GP-58 未连接", row(a, iA));
    }

    @Test
    public void aFourthPrinterIsConnectedOnAPortOfItsOwn() {
        // The prefix plus a digit gives four addresses ending 01 to 04.
        String p = "00:11:22:33:44:0";
        BlueToothActivity a = printers(device(p + 1, "Gprinter 1"), device(p + 2, "Gprinter 2"), device(p + 3, "Gprinter 3"), device(p + 4, "Gprinter 4"));
        tap(a, 0);
        // Tapping row 3 after row 0 closes row 0's connection.
        tap(a, 3);
        assertTrue(row(a, 0).endsWith(" 未连接"));
        assertTrue(row(a, 3).endsWith(" 已连接"));
        // The port is read from the saved preference instead of being assumed.
        int port = Integer.parseInt(SharepreferecesUtils.getSharedPreferences(a, "mPrinterId"));
        // charAt(9) is the digit after "Gprinter ": for the row "Gprinter 4 已连接" it is '4', giving
        // the address ending 04.
        assertEquals(p + row(a, 3).charAt(9), BluetoothPrinterDevice.getConnectedAddress(port));
        // opened again, the connected printer keeps its port, which choosing another one closes
        BlueToothActivity again = Robolectric.buildActivity(BlueToothActivity.class).setup().get();
        tap(again, 0);
        assertTrue(row(again, 0).endsWith(" 已连接"));
        // Choosing row 0 on the new screen frees the earlier port.
        assertNull(BluetoothPrinterDevice.getConnectedAddress(port));
    }

    private static void system(Intent broadcast) {
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // Idles so receivers registered by the screen handle the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent found(String address, String name, int bondState) {
        BluetoothDevice d = device(address, name);
        shadowOf(d).setBondState(bondState);
        // The bond state lets the screen tell paired devices from new ones.
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d);
    }

    @Test
    public void scanFindsNewPrintersAndTheSwitchClearsOrReloadsTheList() {
        BlueToothActivity a = printers(device(A, "Gprinter GP-58"));
        View scanning = a.findViewById(R.id.image_available_devices);
        // Opening the screen starts discovery at once and shows the scanning indicator.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(View.VISIBLE, scanning.getVisibility());
        assertEquals(1, list(a).getAdapter().getCount());
        // The first switch click empties the list.
        click(a, R.id.im_bluetooth_OnOff);
        assertEquals(0, list(a).getAdapter().getCount());
        // Finishing with nothing found shows the no-device toast and hides the indicator.
        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        toasted(app(R.string.bluetooth_no_finddevice));
        assertEquals(View.GONE, scanning.getVisibility());
        // rescan: only new printers are listed, once
        click(a, R.id.bluttooth_break);
        // The rescan button shows the indicator again.
        assertEquals(View.VISIBLE, scanning.getVisibility());
        system(found(B, "Gprinter GP-80", BluetoothDevice.BOND_NONE));
        // A repeat broadcast for B must not add a second row.
        system(found(B, "Gprinter GP-80", BluetoothDevice.BOND_NONE));
        system(found("00:11:22:33:44:0D", "Phone", BluetoothDevice.BOND_NONE));
        // A non-printer name and an already paired printer are both left off the found list.
        system(found("00:11:22:33:44:0E", "Gprinter paired", BluetoothDevice.BOND_BONDED));
        ShadowToast.reset();
        system(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(ShadowToast.showedToast(app(R.string.bluetooth_no_finddevice)));
        // With one printer found, no "none found" toast appears and the single row is GP-80.
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Gprinter GP-80 未连接", row(a, 0));
        click(a, R.id.im_bluetooth_OnOff);
        // Switching back adds the paired printer after the found one, so GP-58 is at row 1.
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("Gprinter GP-58 未连接", row(a, 1));
    }

    @Test
    public void copiesAreEditedSavedAndShownAgain() {
        MainActivity main = loginAs("16111111111");
        BlueToothActivity a = open(main, R.id.main_menu3, BlueToothActivity.class);
        TextView copies = (TextView) a.findViewById(R.id.et_member_bluttooth);
        assertEquals("1", copies.getText().toString());
        // The copies field stays disabled until the edit button is pressed, which turns the button
        // into the save label.
        assertFalse(copies.isEnabled());
        click(a, R.id.bluttooth_editer);
        assertTrue(copies.isEnabled());
        assertEquals(app(R.string.bluetooth_save), text(a, R.id.bluttooth_editer));
        copies.setText("3");
        click(a, R.id.bluttooth_editer);
        assertFalse(copies.isEnabled());
        // The saved count is stored under NUMBER_COPIES as a string.
        assertEquals("3", SharepreferecesUtils.getSharedPreferences(a, "NUMBER_COPIES"));
        BlueToothActivity again = open(main, R.id.main_menu3, BlueToothActivity.class);
        assertEquals("3", text(again, R.id.et_member_bluttooth));
    }

    @Test
    public void bluetoothOffAsksToEnableItAndNoAdapterCloses() {
        MainActivity main = loginAs("16111111111");
        // Bluetooth is turned off after login but before the screen opens.
        adapter().setEnabled(false);
        adapter().setBondedDevices(new HashSet<>(Arrays.asList(device(A, "Gprinter GP-58"))));
        BlueToothActivity a = open(main, R.id.main_menu3, BlueToothActivity.class);
        Intent prompt = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // The screen asks the system to enable Bluetooth and sets no adapter until the answer
        // comes.
        assertNull(list(a).getAdapter());
        // RESULT_OK loads the paired printers.
        shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, null);
        assertEquals("Gprinter GP-58 未连接", row(a, 0));
        BlueToothActivity refused = open(main, R.id.main_menu3, BlueToothActivity.class);
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED closes the screen.
        assertTrue(refused.isFinishing());
        // With no Bluetooth support, the screen shows a toast and closes at once.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BlueToothActivity none = open(main, R.id.main_menu3, BlueToothActivity.class);
        toasted(app(R.string.bluetooth_no_find));
        assertTrue(none.isFinishing());
    }
}
