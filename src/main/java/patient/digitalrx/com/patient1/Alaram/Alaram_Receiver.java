package patient.digitalrx.com.patient1.Alaram;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

import patient.digitalrx.com.patient1.Alarm_Data.Alarm_DBHelper;
import patient.digitalrx.com.patient1.Alarm_Data.Pending_DBHelper;
import patient.digitalrx.com.patient1.Menu_Activity;
import patient.digitalrx.com.patient1.Pending_Reminders_Activity;
import patient.digitalrx.com.patient1.R;

/**
 * Receives every reminder alarm that Add_Reminders and Menu_Activity schedule. The alarm's data is
 * "timer:<id>", where id is the alarm's row in Alarm_DBHelper. The row is copied to
 * Pending_DBHelper so the reminder waits there to be confirmed or cancelled, the launcher badge
 * shows the pending count, and a notification (title: the row's head, text: its msg) opens
 * Menu_Activity with "notify" "yes", which leads on to the reminders and the pending list.
 */
public class Alaram_Receiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // "timer:12" gives 12.
        int id = Integer.parseInt(intent.getData().getSchemeSpecificPart());

        Alarm_DBHelper alarm_dbHelper = new Alarm_DBHelper(context);
        ArrayList<Alaram_Detail_List> alarm = alarm_dbHelper.getDataSingle(id);
        // An alarm whose row was deleted in the meantime has nothing to show.
        if (alarm.isEmpty()) {
            return;
        }
        Alaram_Detail_List a = alarm.get(0);

        Pending_DBHelper pending_dbHelper = new Pending_DBHelper(context);
        pending_dbHelper.insertContact(a.getId(), a.getSameid(), a.getTitle(), a.getSubject(), a.getStart_date(), a.getEnd_date(),
                a.getTime(), a.getStatus(), a.getStoreID(), a.getPatientID(), a.getLiveTime(), a.getIsAutomatic());
        Pending_Reminders_Activity.setBadge(context, pending_dbHelper.numberOfRows());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification is only shown on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Medication reminders", NotificationManager.IMPORTANCE_HIGH));
        }

        Intent open = new Intent(context, Menu_Activity.class).putExtra("notify", "yes");
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent content = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.weekly_ovel)
                .setContentTitle(a.getTitle())
                .setContentText(a.getSubject())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(a.getSubject()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(content);
        // One notification per alarm id, so several due reminders each stay in the shade.
        manager.notify(id, builder.build());
    }
}
