/*
 * Plain holder for one reminder activity row, with every field kept as the string read from the
 * server's JSON; the activity fills it with the setters and its list adapter reads it through the
 * getters.
 */
package patient.digitalrx.com.patient1;

public class Reminder_History_Details {
    String ID;
    String DrugName;
    String PatientID;
    /**
     * The adapter parses this with the pattern MM/dd/yyyy hh:mm:ss a and leaves the date and time
     * views unset if it does not match.
     */
    String ReminderTime;
    String StoreID;
    /**
     * The adapter treats exactly "0" as unconfirmed and any other value as confirmed when enabling
     * the row buttons.
     */
    String IsConfirm;
    String IsManualReminder;
    String RxID;

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsConfirm() {
        return IsConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        IsConfirm = isConfirm;
    }

    public String getIsManualReminder() {
        return IsManualReminder;
    }

    public void setIsManualReminder(String isManualReminder) {
        IsManualReminder = isManualReminder;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getReminderTime() {
        return ReminderTime;
    }

    public void setReminderTime(String reminderTime) {
        ReminderTime = reminderTime;
    }

    public String getRxID() {
        return RxID;
    }

    public void setRxID(String rxID) {
        RxID = rxID;
    }

    public String getStoreID() {
        return StoreID;
    }

    public void setStoreID(String storeID) {
        StoreID = storeID;
    }
}
