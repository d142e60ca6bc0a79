/*
 * Turns each alarm broadcast into a reminder screen: onReceive copies five reminder extras into
 * static fields, then starts NotificationForAlramActivity with the same values under
 * alarm-prefixed keys.
 */
package com.lorrabex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;

import com.lorrabex.NotificationForAlramActivity;

public class AlarmReceiver extends BroadcastReceiver {
    Ringtone r;
    /**
     * These fields are static, so they hold the last reminder received across receiver instances;
     * a missing extra is stored as null.
     */
    static String reminderName;
    static String group_individual_member;
    static String datetime;
    static String description;
    static String createdby;


    @Override
    public void onReceive(Context context, Intent intent) {

        reminderName = intent.getStringExtra("ReminderName");
        group_individual_member = intent.getStringExtra("ReminderGroups");
        datetime = intent.getStringExtra("ReminderDateTime");
        description = intent.getStringExtra("ReminderDescription");
        createdby = intent.getStringExtra("ReminderCreatedby");


        Intent i = new Intent(context, NotificationForAlramActivity.class);
        // A receiver's context is not an activity, so the activity can only be started in a new
        // task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("alarmname", reminderName);
        i.putExtra("alarmgroups", group_individual_member);
        i.putExtra("alarmdescription", description);
        i.putExtra("alarmcreatedby", createdby);
        i.putExtra("alarmdatetime", datetime);
        context.startActivity(i);
    }
}
