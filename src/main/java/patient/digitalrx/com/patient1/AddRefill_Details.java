package patient.digitalrx.com.patient1;

import java.io.Serializable;

/**
 * One prescription chosen for refill; it travels between screens as the "fdg" extra.
 */
public class AddRefill_Details implements Serializable {

    String doctorName, drugName, ndc, patientName, quantity, rxnumber;
    int rxid;
    double patientPay;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getNdc() {
        return ndc;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRxnumber() {
        return rxnumber;
    }

    public void setRxnumber(String rxnumber) {
        this.rxnumber = rxnumber;
    }

    public int getRxid() {
        return rxid;
    }

    public void setRxid(int rxid) {
        this.rxid = rxid;
    }

    public double getPatientPay() {
        return patientPay;
    }

    public void setPatientPay(double patientPay) {
        this.patientPay = patientPay;
    }
}
