/*
 * Plain bean for a stored promo code, built empty and filled through setters, with every value
 * kept as text.
 */
package dalrebex.connect.Models;

/**
 * A promo code the customer has added; uid is assigned by SQLite.
 */
public class PromoModel
{
    /**
     * The start and end dates are strings, and nothing here compares them. Any check of validity
     * by date has to parse them first, and unset fields read as null.
     */
    private String uid,name,subcatid,startdate,enddate,description;

    public PromoModel() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
