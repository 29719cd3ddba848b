package com.veltavel.microPos.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台界面栈: the checkout screens register here, and the order result screen closes them all
 * at once with exitCashier.
 */
public class ActivityStack {

    /**
     * This is created eagerly, so one list is shared by the whole app.
     */
    private static final ActivityStack instance = new ActivityStack();

    /**
     * exitCashier is the only thing that removes entries from this list.
     */
    private final List<Activity> cashierActivities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstanse() {
        return instance;
    }

    /** 登记一个收银台界面; an activity registered twice is kept once */
    public void addCashierActivity(Activity activity) {
        if (!cashierActivities.contains(activity)) {
            cashierActivities.add(activity);
        }
    }

    /** 退出收银台: finishes every registered checkout screen and empties the list */
    public void exitCashier() {
        for (Activity activity : cashierActivities) {
            // The list is cleared after the loop, not inside it, so it is not changed while being
            // iterated.
            activity.finish();
        }
        cashierActivities.clear();
    }
}
