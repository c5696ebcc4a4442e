/*
 * Holds one prescription history entry as plain fields with a getter and setter for each of them.
 * It has no checks or logic of its own, so every value comes back exactly as it was set.
 */
package patient.digitalrx.com.patient1;

public class DrugHistoryDetails {

    /**
     * Fields are package-private, so classes in this package can read and write them directly,
     * bypassing the setters.
     */
    String doctorName,drugName,rxDate,ndc,rxnumber,patientName;
    /**
     * Ints start at 0 until set, so an unset quantity, refill count or refill flag reads as 0.
     */
    int qty,isEligForRefill,rxid,refills;
    /**
     * A double, so amounts with no exact binary form, such as 0.1, are stored only approximately.
     */
    double patpay;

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

    public String getRxDate() {
        return rxDate;
    }

    public void setRxDate(String rxDate) {
        this.rxDate = rxDate;
    }

    public String getRxnumber() {
        return rxnumber;
    }

    public void setRxnumber(String rxnumber) {
        this.rxnumber = rxnumber;
    }

    /**
     * An int rather than a boolean; this class places no limit on the values it accepts.
     */
    public int getIsEligForRefill() {
        return isEligForRefill;
    }

    public void setIsEligForRefill(int isEligForRefill) {
        this.isEligForRefill = isEligForRefill;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setRxid(int rxid){
        this.rxid = rxid;
    }

    public int getRxid(){
        return rxid;
    }

    public int getRefills() {
        return refills;
    }

    public void setRefills(int refills) {
        this.refills = refills;
    }

    public double getPatpay() {
        return patpay;
    }

    public void setPatpay(double patpay) {
        this.patpay = patpay;
    }
}
