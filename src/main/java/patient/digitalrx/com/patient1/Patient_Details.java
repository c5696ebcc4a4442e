/*
 * Holds the signed-in patient's own record and the record of that patient's pharmacy in one
 * object. Screens such as the profile, pharmacy profile and map screens read the first entry of
 * MainActivity.addPatient and call the getters below. Every value is a String, so nothing is
 * parsed, validated or converted when it is set or read.
 */
package patient.digitalrx.com.patient1;

/**
 * The signed-in patient and the patient's pharmacy, as PatientDetails returns them.
 */
public class Patient_Details {

    /**
     * Patient fields and pharmacy fields share one flat list; any value never set reads back as
     * null. dob and storeID are text too, so callers must parse them themselves. fax, firstName,
     * lastName, mi and sig_language have setters but no getters.
     */
    String city, dob, emailAddress, fax, firstName, lastName, mi, mobile, patientID, patientName, pharmacyCity, pharmacyDEA, pharmacyEmail, pharmacyFax, pharmacyNCPDP, pharmacyNPI, pharmacyName, pharmacyPhone, pharmacyState, pharmacyStreet, pharmacyZip, phone, sex, sig_language, state, storeID, street1, street2, zip;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returned exactly as stored; no date format is enforced here.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A String ID, unlike the int IDs in the OTC classes.
     */
    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    /**
     * Stored apart from firstName, mi and lastName; nothing here builds it from those parts.
     */
    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPharmacyCity() {
        return pharmacyCity;
    }

    public void setPharmacyCity(String pharmacyCity) {
        this.pharmacyCity = pharmacyCity;
    }

    public String getPharmacyDEA() {
        return pharmacyDEA;
    }

    public void setPharmacyDEA(String pharmacyDEA) {
        this.pharmacyDEA = pharmacyDEA;
    }

    public String getPharmacyEmail() {
        return pharmacyEmail;
    }

    public void setPharmacyEmail(String pharmacyEmail) {
        this.pharmacyEmail = pharmacyEmail;
    }

    public String getPharmacyFax() {
        return pharmacyFax;
    }

    public void setPharmacyFax(String pharmacyFax) {
        this.pharmacyFax = pharmacyFax;
    }

    public String getPharmacyNCPDP() {
        return pharmacyNCPDP;
    }

    public void setPharmacyNCPDP(String pharmacyNCPDP) {
        this.pharmacyNCPDP = pharmacyNCPDP;
    }

    public String getPharmacyNPI() {
        return pharmacyNPI;
    }

    public void setPharmacyNPI(String pharmacyNPI) {
        this.pharmacyNPI = pharmacyNPI;
    }

    /**
     * The pharmacy getters from here on feed Store_profile_activity, and Track_Location_Map joins
     * street, city, state and zip into one address.
     */
    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public String getPharmacyState() {
        return pharmacyState;
    }

    public void setPharmacyState(String pharmacyState) {
        this.pharmacyState = pharmacyState;
    }

    public String getPharmacyStreet() {
        return pharmacyStreet;
    }

    public void setPharmacyStreet(String pharmacyStreet) {
        this.pharmacyStreet = pharmacyStreet;
    }

    public String getPharmacyZip() {
        return pharmacyZip;
    }

    public void setPharmacyZip(String pharmacyZip) {
        this.pharmacyZip = pharmacyZip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSig_language(String sig_language) {
        this.sig_language = sig_language;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * A String here but an int in OtcFavDetails; a comparison between the two needs a conversion
     * first.
     */
    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    /**
     * Read by user_profile_activity and shown as is, even when no second address line was ever
     * set.
     */
    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
