package patient.digitalrx.com.patient1;

/**
 * One appointment of the patient at the pharmacy.
 */
public class Appointment_Details {

    String appointmentDate, appointmentStatusDesc, cancelReason, reason;
    int appointmentStatus, duration, id, patient, storeid;

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setAppointmentStatusDesc(String appointmentStatusDesc) {
        this.appointmentStatusDesc = appointmentStatusDesc;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPatient(int patient) {
        this.patient = patient;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }
}
