/*
 * Process-wide holder, created eagerly, for the list of activities the SDK was started on.
 */
package com.s.core.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that the SDK was started on.
 */
public final class YGActivityManager {

    private static final YGActivityManager instance = new YGActivityManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static YGActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Appends without a duplicate check, so an activity added twice appears twice.
        activities.add(activity);
    }
}
