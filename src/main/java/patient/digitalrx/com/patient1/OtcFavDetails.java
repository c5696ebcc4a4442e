/*
 * Holds one favourite OTC item as plain fields filled through setters. Only the two item IDs can
 * be read back through getters, so other code in the package reads the rest through the fields
 * directly.
 */
package patient.digitalrx.com.patient1;

/**
 * One of the patient's favourite OTC items.
 */
public class OtcFavDetails {

    /**
     * All text values, UPC included, are kept as strings exactly as set; nothing here trims or
     * checks them.
     */
    String deptName, itemName, itemUPC, itemUnits, manufacture;
    /**
     * taxable is kept as an int, not a boolean, and this class gives its values no meaning;
     * storeID is an int here but a String in Patient_Details, so comparing the two needs a
     * conversion.
     */
    int deptID, favItemID, itemID, storeID, taxable;
    double storePrice;
    /**
     * Holds the array reference that was passed in, not a copy.
     */
    byte[] itemImage;

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemUPC(String itemUPC) {
        this.itemUPC = itemUPC;
    }

    public void setItemUnits(String itemUnits) {
        this.itemUnits = itemUnits;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public int getFavItemID() {
        return favItemID;
    }

    public void setFavItemID(int favItemID) {
        this.favItemID = favItemID;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public void setTaxable(int taxable) {
        this.taxable = taxable;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public void setItemImage(byte[] itemImage) {
        this.itemImage = itemImage;
    }
}
