package patient.digitalrx.com.patient1;

/**
 * One prescription with its dose times (T1 to T11), for the automatic reminders.
 */
public class Automatic_Reminder_Details {

    String drugName, fC_DESC, fCode, instructions, medEndDate, medStartDate, nDC, patientID, rxNumber, seqNo, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11;
    int rxID;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setFC_DESC(String fC_DESC) {
        this.fC_DESC = fC_DESC;
    }

    public void setFCode(String fCode) {
        this.fCode = fCode;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getMedEndDate() {
        return medEndDate;
    }

    public void setMedEndDate(String medEndDate) {
        this.medEndDate = medEndDate;
    }

    public String getMedStartDate() {
        return medStartDate;
    }

    public void setMedStartDate(String medStartDate) {
        this.medStartDate = medStartDate;
    }

    public void setNDC(String nDC) {
        this.nDC = nDC;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public String getT4() {
        return t4;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public String getT5() {
        return t5;
    }

    public void setT5(String t5) {
        this.t5 = t5;
    }

    public String getT6() {
        return t6;
    }

    public void setT6(String t6) {
        this.t6 = t6;
    }

    public String getT7() {
        return t7;
    }

    public void setT7(String t7) {
        this.t7 = t7;
    }

    public String getT8() {
        return t8;
    }

    public void setT8(String t8) {
        this.t8 = t8;
    }

    public String getT9() {
        return t9;
    }

    public void setT9(String t9) {
        this.t9 = t9;
    }

    public String getT10() {
        return t10;
    }

    public void setT10(String t10) {
        this.t10 = t10;
    }

    public String getT11() {
        return t11;
    }

    public void setT11(String t11) {
        this.t11 = t11;
    }

    public int getRxID() {
        return rxID;
    }

    public void setRxID(int rxID) {
        this.rxID = rxID;
    }
}
