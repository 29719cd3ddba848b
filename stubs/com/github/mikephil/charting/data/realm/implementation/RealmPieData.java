// Stand-in for MPAndroidChart's RealmPieData: pie data whose slice labels are read from Realm rows by field name.
package com.github.mikephil.charting.data.realm.implementation;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class RealmPieData extends PieData {

    public RealmPieData(RealmResults<? extends RealmObject> result, String xValuesField, PieDataSet dataSet) {
        super(toXVals(result, xValuesField), dataSet);
    }

    private static List<String> toXVals(RealmResults<? extends RealmObject> result, String xValuesField) {
        List<String> xVals = new ArrayList<String>();
        for (RealmObject row : result) {
            xVals.add((String) RealmPieDataSet.readField(row, xValuesField));
        }
        return xVals;
    }
}
