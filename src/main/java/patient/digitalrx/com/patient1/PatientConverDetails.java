/*
 * Holds one message of a patient–pharmacy conversation as plain string fields plus a numeric ID.
 */
package patient.digitalrx.com.patient1;

/**
 * One message between the patient and the pharmacy.
 */
public class PatientConverDetails {

    /**
     * messageDate is kept as text, so sorting messages by time would first need the string parsed;
     * status and sender are free text with no fixed set of values here.
     */
    String messageDate, messageSentBy, messageStatus, messageText, messageTitle;
    /**
     * Has a setter but no getter, so other classes can read it only through package access.
     */
    int messageID;

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageSentBy() {
        return messageSentBy;
    }

    public void setMessageSentBy(String messageSentBy) {
        this.messageSentBy = messageSentBy;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }
}
