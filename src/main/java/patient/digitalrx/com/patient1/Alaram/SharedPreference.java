package patient.digitalrx.com.patient1.Alaram;

/**
 * Preference holder of the reminder screens. Reminder_Activity and Add_Reminders only construct
 * it and call none of its members: the alarm counters they need live in the default shared
 * preferences (Add_Reminders.getAlarmId and getAlarmSameID), so this class has no members.
 */
public class SharedPreference {
}
