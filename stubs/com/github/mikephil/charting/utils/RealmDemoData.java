// Stand-in for MPAndroidChart's RealmDemoData: a Realm row with one chart value, its x index and its x label.
package com.github.mikephil.charting.utils;

import io.realm.RealmObject;

public class RealmDemoData extends RealmObject {
    private float value;
    private int xIndex;
    private String xValue;

    public RealmDemoData(float value, int xIndex, String xValue) {
        this.value = value;
        this.xIndex = xIndex;
        this.xValue = xValue;
    }

    public float getValue() {
        return value;
    }
}
