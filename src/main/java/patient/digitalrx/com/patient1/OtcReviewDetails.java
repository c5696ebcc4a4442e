/*
 * Holds one OTC line as the cart and the item lists use it: item data plus a quantity.
 * RecyclerAdapter copies an item into a new instance of this class when it first enters the cart
 * and then raises oty on each further add.
 */
package patient.digitalrx.com.patient1;

/**
 * One OTC item in a cart, with its quantity (oty).
 */
public class OtcReviewDetails {

    String itemName, itemUPC, itemUnits;
    /**
     * oty is the quantity: addToCart sets it to 1 for a new cart entry and adds 1 on each repeat
     * add of the same itemID.
     */
    int itemID, oty, taxable, deptID;
    /**
     * A single-unit price; nothing here multiplies it by oty, so any line total is worked out by
     * the caller.
     */
    double storePrice;
    /**
     * May hold Base64 text bytes or raw image bytes; RecyclerAdapter tries to decode it as Base64
     * first and falls back to the raw bytes.
     */
    byte[] itemImage;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getOty() {
        return oty;
    }

    public void setOty(int oty) {
        this.oty = oty;
    }

    public double getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public byte[] getItemImage() {
        return itemImage;
    }

    public void setItemImage(byte[] itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemUPC() {
        return itemUPC;
    }

    public void setItemUPC(String itemUPC) {
        this.itemUPC = itemUPC;
    }

    public String getItemUnits() {
        return itemUnits;
    }

    public void setItemUnits(String itemUnits) {
        this.itemUnits = itemUnits;
    }

    public int getTaxable() {
        return taxable;
    }

    public void setTaxable(int taxable) {
        this.taxable = taxable;
    }

    public int getDeptID() {
        return deptID;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }
}
