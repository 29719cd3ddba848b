/*
 * Lets the user find Bluetooth printers whose name contains "Gprinter", pick one, and open or
 * close its port through GpService. getDeviceList lists bonded printers and mFindBlueToothReceiver
 * appends unbonded ones during discovery, both into the shared list_newd that backs the adapter. A
 * row click picks a port index from 0 to 2, saves the address into mPortParam and
 * PortParamDataBase, and toggles that port. PrinterStatusBroadcastReceiver then updates the
 * mPortParam open states and the selected entity's stateCode. formatContent must fill mPortParam
 * before any click, because every connect path indexes it. The number of copies is edited here and
 * kept in shared preferences.
 */
package com.veltavel.microPos.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.microPos.Adapter.BlueNewDeviceAdapter;
import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.BlueTooTh.PortParamDataBase;
import com.veltavel.microPos.BlueTooTh.PortParameters;
import com.veltavel.microPos.Entity.PersonCenterEntity.BlueToothEntity;
import com.veltavel.microPos.GpService;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.GpPrinterComsing;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BlueToothActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the enable-Bluetooth prompt that checkBlueTooth starts and onActivityResult
     * matches.
     */
    private static final int CHECK_THE_STATE = 1;
    private TextView bluttooth_break;
    private TextView bluttooth_editer;
    private EditText et_member_bluttooth;
    private ImageView im_bluetooth_OnOff;
    private ImageView image_available_devices;
    private ListView lvNewDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private BlueNewDeviceAdapter mNewDevices;
    private GpService micGpservice;
    /**
     * The last printer id (port index) chosen, also written to shared preferences as text under
     * mPrinterId.
     */
    private int mPrinterId = 0;
    private TextView printtest;
    /**
     * Rows shown by mNewDevices. getDeviceList and the discovery receiver fill it, and the on/off
     * toggle empties it.
     */
    private List<BlueToothEntity> list_newd = new ArrayList();
    /**
     * Toggle state of the on/off image. It starts true to match the checkbox-on background that
     * initView sets.
     */
    private boolean is_bluetooth = true;
    /**
     * One PortParameters per printer id from 0 to 2. The length 3 matches the literal 3 used in
     * getConnectState and formatContent.
     */
    private PortParameters[] mPortParam = new PortParameters[3];
    /**
     * The selected row. Its stateCode is 1 while connecting and 2 once connected, and its
     * mPrinterId is the port it uses.
     */
    private BlueToothEntity sta_BlueToothEntity;

    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (GpPrintService.ACTION_CONNECT_STATUS.equals(intent.getAction())) {
                int status = intent.getIntExtra(GpPrintService.EXTRA_CONNECT_STATUS, 0);
                // printerId indexes mPortParam, so the service must send a value from 0 to 2. The
                // default 0 is used when the extra is missing.
                int printerId = intent.getIntExtra(GpPrintService.EXTRA_PRINTER_ID, 0);
                if (status == GpPrintService.STATE_CONNECTING) {
                    setProgressBarIndeterminateVisibility(true);
                    mPortParam[printerId].setPortOpenState(false);
                }else if (status== GpPrintService.STATE_NONE) {
                    setProgressBarIndeterminateVisibility(false);
                    mPortParam[printerId].setPortOpenState(false);
                }else if (status== GpPrintService.STATE_VALID_PRINTER) {
                    // The connected state is written to the current selection, whichever printerId
                    // the broadcast names.
                    sta_BlueToothEntity.stateCode = 2;
                    mNewDevices.setStaBlueToothEntity(sta_BlueToothEntity);
                    mNewDevices.notifyDataSetChanged();
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.bluetooth_connect_success));
                    setProgressBarIndeterminateVisibility(false);
                    mPortParam[printerId].setPortOpenState(true);
                }else if (status== 4) {
                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.bluetooth_please_print));
                    setProgressBarIndeterminateVisibility(false);
                }}
        }
    };

    private BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired printers are already listed from
                // getBondedDevices in getDeviceList, so they are not added twice.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                    return;
                // Scans every row without stopping early and marks the device as seen when any row
                // has its address, so a device reported twice in one scan is added once.
                boolean isNew = true;
                for (BlueToothEntity entity: list_newd){
                    boolean sameAddress = entity.address .equals(device.getAddress());
                    if (!sameAddress)
                        continue;
                    isNew = false;
                }
                // Unnamed devices and names without Gprinter are skipped too, the same filter that
                // getDeviceList applies to bonded devices.
                if ((!isNew) || (device.getName() == null)
                        || (device.getName().equals("")) || !device.getName().contains("Gprinter"))
                    return;
                BlueToothEntity blueToothEntity=new BlueToothEntity();
                blueToothEntity.blueName=device.getName();
                blueToothEntity.address=device.getAddress();
                // 0 is also the value a deselected row is reset to.
                blueToothEntity.stateCode=0;
                list_newd.add(blueToothEntity);
                mNewDevices.setList_Newd(list_newd);
                mNewDevices.notifyDataSetChanged();
            }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                image_available_devices.clearAnimation();
                image_available_devices.setVisibility(View.GONE);
                setProgressBarIndeterminateVisibility(false);
                // Runs when the scan ends. It warns only when the adapter has no rows at all,
                // bonded rows included.
                if (mNewDevices.getCount() == 0)
                    WinToast.toast(context, ValuesUtil
                            .getStringResources(context, R.string.bluetooth_no_finddevice));
            }}
    };

    /**
     * Toggles the port for printerId: a closed port with valid parameters is opened, and an open
     * one is closed. Only port type 4, the type monItemClick stores, reaches openPort; the other
     * listed types and invalid parameters do nothing. The outcome arrives later through
     * PrinterStatusBroadcastReceiver, and a RemoteException is only logged.
     */
    public void connectOrDisConnectToDevice(int printerId) {
        this.mPrinterId = printerId;
        // Stored as text before any check, so the id of the last attempt is kept even when nothing
        // is opened.
        SharepreferecesUtils.setSharedPreferences(context, "mPrinterId", "" + mPrinterId);
        if (!this.mPortParam[printerId].getPortOpenState()) {
            if (CheckPortParamters(this.mPortParam[printerId])) {
                switch (this.mPortParam[printerId].getPortType()) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        try {
                            if ((this.micGpservice != null) && (this.mPortParam[printerId] != null))
                                this.micGpservice.openPort(printerId, this.mPortParam[printerId].getPortType(),
                                        this.mPortParam[printerId].getBluetoothAddr(), 0);
                            return;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }}
        }else {
            // Only the close path shows progress here. The STATE_NONE broadcast hides it again.
            this.setProgressBarIndeterminateVisibility(true);
            try {
                this.micGpservice.closePort(printerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void getDeviceList() {
        // Builds a new adapter on every call and appends the bonded printers to list_newd without
        // clearing it. onClick clears the list before calling this again.
        mNewDevices = new BlueNewDeviceAdapter(context);
        lvNewDevice.setAdapter(mNewDevices);
        lvNewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The printer id is also the mPortParam index, and only three ports (0 to 2) exist:
                // the chosen entry keeps its port, another takes its position modulo three, or the
                // next port when that is the chosen entry's, which is closed only below.
                BlueToothEntity blueToothEntity=list_newd.get(position);
                if (blueToothEntity!=null) {
                    // For example, tapping row 4 with no selection gives 4 % 3 = 1. If another row
                    // already holds port 1, the tap gets 2 instead. Tapping the selected row
                    // reuses its own mPrinterId.
                    int printerId = blueToothEntity == sta_BlueToothEntity ? blueToothEntity.mPrinterId : position % mPortParam.length;
                    if (sta_BlueToothEntity != null && sta_BlueToothEntity != blueToothEntity && sta_BlueToothEntity.mPrinterId == printerId)
                        printerId = (printerId + 1) % mPortParam.length;
                    MicroApplication.setBlueToothPorEntity(blueToothEntity);
                    // Runs before the old selection is closed and before stateCode is set. Tapping
                    // the selected row again finds its port open and closes it, yet the row is
                    // still marked 1 below.
                    monItemClick(printerId,blueToothEntity.address);
                    // A previous selection on another row is reset to 0 and its port closed
                    // before the new entry is marked 1 (connecting). It becomes 2 only when status
                    // 5 arrives.
                    if(sta_BlueToothEntity!=null&&sta_BlueToothEntity!=blueToothEntity){
                        sta_BlueToothEntity.stateCode = 0;
                        try {
                            if (micGpservice!=null) {
                                micGpservice.closePort(sta_BlueToothEntity.mPrinterId);
                            }} catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        mNewDevices.setStaBlueToothEntity(sta_BlueToothEntity);
                        mNewDevices.notifyDataSetChanged();
                    }
                    sta_BlueToothEntity=blueToothEntity;
                    sta_BlueToothEntity.stateCode = 1;
                    sta_BlueToothEntity.mPrinterId = printerId;
                    mNewDevices.setStaBlueToothEntity(sta_BlueToothEntity);
                    mNewDevices.notifyDataSetChanged();
                }}
        });
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        // The entity stored by the last row click is matched by address, so a connected row can be
        // restored.
        BlueToothEntity lastEntity = MicroApplication.getBlueToothPorEntity();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null && !device.getName().equals("") && device.getName().contains("Gprinter")) {
                    BlueToothEntity blueToothEntity=new BlueToothEntity();
                    blueToothEntity.blueName=device.getName();
                    blueToothEntity.address=device.getAddress();
                    // keep the connected state and the port of the printer used last time
                    if (lastEntity != null && lastEntity.address.equals(device.getAddress()) && lastEntity.stateCode == 2) {
                        blueToothEntity.stateCode=2;
                        blueToothEntity.mPrinterId=lastEntity.mPrinterId;
                        sta_BlueToothEntity=blueToothEntity;
                    }else {
                        blueToothEntity.stateCode=0;
                    }
                    list_newd.add(blueToothEntity);
                }
            }
        }
        mNewDevices.setList_Newd(list_newd);
        mNewDevices.notifyDataSetChanged();
    }

    /**
     * Saves in_address into the port slot and toggles that port. A row whose text equals either of
     * the two resource strings is ignored. The last 17 characters are taken as the address, the
     * length of a colon-separated Bluetooth address such as 00:11:22:33:44:55, so in_address must
     * be at least that long.
     */
    public void monItemClick(int position, String in_address) {
        mPrinterId = position;
        // A running scan slows a Bluetooth connection, so it is stopped first.
        mBluetoothAdapter.cancelDiscovery();
        String noPairedText = ValuesUtil.getStringResources(context, R.string.bluetooth_no_findpare);
        String noDeviceText = ValuesUtil.getStringResources(context, R.string.bluetooth_no_finddevice);
        if (!in_address.equals(noPairedText)) {
            if (!in_address.equals(noDeviceText)) {
                String address = in_address.substring(in_address.length() - 17);
                mPortParam[mPrinterId].setBluetoothAddr(address);
                mPortParam[mPrinterId].setPortType(4);
                if (CheckPortParamters(mPortParam[mPrinterId])) {
                    // Deleting the row for this id before inserting keeps one stored parameter set
                    // per printer id. formatContent reads it back under the same text key.
                    PortParamDataBase database = new PortParamDataBase(this);
                    database.deleteDataBase("" + mPrinterId);
                    database.insertPortParam(mPrinterId, mPortParam[mPrinterId]);
                }
                connectOrDisConnectToDevice(position);
            }}
    }

    /**
     * Starts a fresh scan. The spinning icon and the progress indicator show first, even when
     * there is no adapter, and a scan already running is cancelled so that startDiscovery begins a
     * new one. Results reach mFindBlueToothReceiver.
     */
    private void discoveryDevice() {
        image_available_devices.setVisibility(View.VISIBLE);
        image_available_devices.clearAnimation();
        Animation animation_devices = AnimationUtils.blueThoothScan(context);
        image_available_devices.startAnimation(animation_devices);
        setProgressBarIndeterminateVisibility(true);
        lvNewDevice.setVisibility(View.VISIBLE);
        if (mBluetoothAdapter == null) return;
        if(mBluetoothAdapter.isDiscovering()) mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
    }


    /**
     * True only for port type 4 with a non-empty Bluetooth address. Every other port type fails.
     */
    Boolean CheckPortParamters(PortParameters portParameters) {
        boolean result = false;
        if (portParameters.getPortType() == 4) {
            if (!portParameters.getBluetoothAddr().equals("")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A printer id counts as connected only when the service answers STATE_CONNECTED. A missing
     * service or a RemoteException leaves it false.
     */
    public boolean[] getConnectState() {
        boolean[] states = new boolean[3];
        for (int j = 0; j < 3; j++)
            states[j] = false;
        for (int k = 0; k < 3; k++) {
            try {
                if ((this.micGpservice != null) && (this.micGpservice.getPrinterConnectStatus(k) == GpPrintService.STATE_CONNECTED))
                    states[k] = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return states;
    }

    /**
     * Handles the enable-Bluetooth prompt: RESULT_OK builds the list, RESULT_CANCELED closes the
     * screen, and any other code changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHECK_THE_STATE){
            if (resultCode != RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }} else {
                getDeviceList();
            }}
    }

    /**
     * mFindBlueToothReceiver is registered twice, once per action. The single unregisterReceiver
     * call in onDestroy removes both, because Android drops every filter registered for a receiver
     * at once.
     */
    private void registerBroadcast() {
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction(GpPrintService.ACTION_CONNECT_STATUS);
        registerReceiver(this.PrinterStatusBroadcastReceiver, statusFilter);
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(this.mFindBlueToothReceiver, foundFilter);
        IntentFilter finishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(this.mFindBlueToothReceiver, finishedFilter);
    }

    private void initToothToolBar(){
        Toolbar toolBar=initToolBar();
        setToolBarTitle(toolBar, ValuesUtil.getStringResources(context, R.string.bluetooth_title));
        Menu menu=toolBar.getMenu();
        setMenuOneVisible(menu, R.id.action_notification,R.mipmap.bg_white);
    }

    @Override
    protected void initData() {
        micGpservice= MicroApplication.getGpService();
    }

    @Override
    protected void formatContent() {
        // Connection states are read from the service first, so each slot reloaded from the
        // database starts with the service's current open state.
        boolean[] states = getConnectState();
        int j = 0;
        while (j < 3) {
            PortParamDataBase database = new PortParamDataBase(this);
            this.mPortParam[j] = new PortParameters();
            this.mPortParam[j] = database.queryPortParamDataBase("" + j);
            this.mPortParam[j].setPortOpenState(states[j]);
            j++;
        }
        // Receivers are registered before the scan starts, so no ACTION_FOUND or finish broadcast
        // is missed.
        registerBroadcast();
        checkBlueTooth();
        discoveryDevice();
    }

    @Override
    protected void initView() {
        initToothToolBar();
        im_bluetooth_OnOff=(ImageView)findViewById(R.id.im_bluetooth_OnOff);
        im_bluetooth_OnOff.setOnClickListener(this);
        im_bluetooth_OnOff.setBackgroundResource(R.mipmap.menu_checkbox_on);
        image_available_devices=(ImageView)findViewById(R.id.image_available_devices);
        image_available_devices.setVisibility(View.GONE);
        bluttooth_break=(TextView)findViewById(R.id.bluttooth_break);
        bluttooth_break.setOnClickListener(this);
        bluttooth_editer=(TextView)findViewById(R.id.bluttooth_editer);
        bluttooth_editer.setOnClickListener(this);
        printtest=(TextView)findViewById(R.id.printtest);
        printtest.setOnClickListener(this);
        lvNewDevice=(ListView)findViewById(R.id.lvNewDevices);
        et_member_bluttooth=(EditText)findViewById(R.id.et_member_bluttooth);
        // An empty stored copies count shows 1; any other saved text is shown as it is.
        String number_copies= SharepreferecesUtils.getSharedPreferences(context, "NUMBER_COPIES");
        if (number_copies.equals("")){
            et_member_bluttooth.setText("1");
        }else {
            et_member_bluttooth.setText(number_copies);
        }

    }

    @Override
    protected void setView() {
        setContentView(R.layout.bluetooth_setting_main);
    }

    /**
     * Without an adapter the screen closes. With Bluetooth off the system prompt appears and the
     * list waits for onActivityResult. Otherwise the list is built at once.
     */
    protected void checkBlueTooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Toast.makeText(this,  ValuesUtil.getStringResources(context, R.string.bluetooth_no_find), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent,CHECK_THE_STATE);
        }else{
            getDeviceList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the shown list changes here. Turning off clears every row and turning on lists
            // the bonded printers again; the Bluetooth adapter itself is not switched.
            case R.id.im_bluetooth_OnOff://蓝牙的开关
                if (is_bluetooth){
                    im_bluetooth_OnOff.setBackgroundResource(R.mipmap.menu_checkbox_off);
                    is_bluetooth=false;
                    list_newd.clear();
                    mNewDevices.setList_Newd(list_newd);
                    mNewDevices.notifyDataSetChanged();
                }else {
                    im_bluetooth_OnOff.setBackgroundResource(R.mipmap.menu_checkbox_on);
                    is_bluetooth=true;
                    getDeviceList();
                }
                break;
            case R.id.bluttooth_editer:
                String str_edit =ValuesUtil.getStringResources(context, R.string.bluetooth_edit);
                String str_save =ValuesUtil.getStringResources(context, R.string.bluetooth_save);
                // The button's own text is the mode. Edit enables the field, and save disables it
                // and stores the trimmed text as it is under NUMBER_COPIES, which initView reads
                // back.
                if (bluttooth_editer.getText().toString().trim().equals(str_edit)){
                    bluttooth_editer.setText(str_save);
                    et_member_bluttooth.setEnabled(true);
                }else if (bluttooth_editer.getText().toString().trim().equals(str_save)){
                    et_member_bluttooth.setEnabled(false);
                    bluttooth_editer.setText(str_edit);
                    String number_copies=et_member_bluttooth.getText().toString().trim();
                    SharepreferecesUtils.setSharedPreferences(context,"NUMBER_COPIES",number_copies);
                }
                break;
            case R.id.bluttooth_break:
                // Rescans. Rows found earlier stay, and the address check in the receiver keeps
                // them from being added again.
                discoveryDevice();
                break;
            case R.id.printtest:
                //测试打印
                GpPrinterComsing gpPrinterComsing=new GpPrinterComsing(context);
                gpPrinterComsing.setPrintTest();
                break;
            default:
                    break;
        }
    }

    @Override
    protected void onDestroy() {
        // Discovery belongs to the adapter, not to the activity, and would keep running after the
        // screen closes, so it is cancelled here.
        super.onDestroy();
        if (PrinterStatusBroadcastReceiver!= null) {
            unregisterReceiver(PrinterStatusBroadcastReceiver);
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mFindBlueToothReceiver != null) {
            unregisterReceiver(mFindBlueToothReceiver);
        }

    }
}
