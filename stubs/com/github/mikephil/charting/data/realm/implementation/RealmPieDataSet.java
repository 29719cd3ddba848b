// Stand-in for MPAndroidChart's RealmPieDataSet: a pie data set whose entries are read from Realm rows by field name.
package com.github.mikephil.charting.data.realm.implementation;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmPieDataSet<T extends RealmObject> extends PieDataSet {

    /** One Entry(row.yValuesField, row.xIndexField) per row. */
    public RealmPieDataSet(RealmResults<T> results, String yValuesField, String xIndexField) {
        super(toEntries(results, yValuesField, xIndexField), "");
    }

    private static List<Entry> toEntries(RealmResults<?> results, String yValuesField, String xIndexField) {
        List<Entry> entries = new ArrayList<Entry>();
        for (Object row : results) {
            entries.add(new Entry(((Number) readField(row, yValuesField)).floatValue(),
                    ((Number) readField(row, xIndexField)).intValue()));
        }
        return entries;
    }

    /**
     * Fields are read by Java reflection from the row's own class, unlike the library, which reads
     * them through Realm's DynamicRealmObject.
     */
    static Object readField(Object row, String name) {
        try {
            Field field = row.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(row.getClass().getName() + " has no field " + name, e);
        }
    }
}
