/*
 * Holds one pharmacy from the store search as string fields. Select_Pharmacy_Activity shows these
 * values in its list and, when a row is chosen, saves them into preferences.
 */
package patient.digitalrx.com.patient1;

/**
 * One pharmacy found by the store search.
 */
public class Search_Pharmacy_Details {

    /**
     * All text, storeID and zip included; storeID is saved as is under "store_id" when a pharmacy
     * is chosen.
     */
    String city, phone, state, storeID, store_name, street, zip;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
