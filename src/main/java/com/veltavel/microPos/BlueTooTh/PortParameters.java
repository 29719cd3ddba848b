package com.veltavel.microPos.BlueTooTh;

/**
 * One printer port's settings: the port type (4 is Bluetooth), the printer's Bluetooth address
 * ("" until one is chosen) and whether the port is open.
 */
public class PortParameters {
    /**
     * This starts as "" rather than null, so callers can test for emptiness without a null check.
     */
    private String bluetoothAddr = "";
    private int portType;
    /**
     * This field is never saved by PortParamDataBase, so it is false on every loaded instance
     * until it is set.
     */
    private boolean portOpenState;

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setPortOpenState(boolean portOpenState) {
        this.portOpenState = portOpenState;
    }
}
