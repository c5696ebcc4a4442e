package patient.digitalrx.com.patient1;

/**
 * One OTC item in a cart, with its quantity (oty).
 */
public class OtcReviewDetails {

    String itemName;
    int itemID, oty;
    double storePrice;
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
}
