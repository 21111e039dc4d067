/*
 * Plain bean for one label row, built empty and filled through setters. subcatid ties it to its
 * sub-category, and every value, order and timestamp included, is kept as text.
 */
package dalrebex.connect.Models;

/**
 * One published label (form row) of a sub-category: its type decides how the booking form shows it.
 */
public class SubCatLabelDataModel
{
    /**
     * Because order is a String, sorting rows by it compares text: "10" comes before "2", so a
     * numeric order has to parse it first.
     */
    private String uid,subcatid,buttonid,title,order,type,value,publishtype,timestamp;

    public SubCatLabelDataModel() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }

    public String getButtonid() {
        return buttonid;
    }

    public void setButtonid(String buttonid) {
        this.buttonid = buttonid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * type and value come back exactly as they were set; nothing here checks them against known
     * kinds.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPublishtype() {
        return publishtype;
    }

    public void setPublishtype(String publishtype) {
        this.publishtype = publishtype;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
