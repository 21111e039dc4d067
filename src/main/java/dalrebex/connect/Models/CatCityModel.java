/*
 * A bean whose field names match the keys of getcategorycitydata.php rows, so Gson fills it by
 * reflection during ServicesActivity's sync. Every value, ids included, is kept as a String.
 */
package dalrebex.connect.Models;

/**
 * Links one category to one city (catCity table).
 */
public class CatCityModel
{
    private String catCity_uid,catCity_cityid,catCity_catid,catCity_publishtype,catCity_timestamp;

    public CatCityModel() {
    }

    /**
     * The sync parses this with Integer.parseInt to choose between update and insert, so it must
     * be numeric or the sync stops.
     */
    public String getCatCity_uid() {
        return catCity_uid;
    }

    public void setCatCity_uid(String catCity_uid) {
        this.catCity_uid = catCity_uid;
    }

    public String getCatCity_cityid() {
        return catCity_cityid;
    }

    public void setCatCity_cityid(String catCity_cityid) {
        this.catCity_cityid = catCity_cityid;
    }

    public String getCatCity_catid() {
        return catCity_catid;
    }

    public void setCatCity_catid(String catCity_catid) {
        this.catCity_catid = catCity_catid;
    }

    public String getCatCity_publishtype() {
        return catCity_publishtype;
    }

    public void setCatCity_publishtype(String catCity_publishtype) {
        this.catCity_publishtype = catCity_publishtype;
    }

    public String getCatCity_timestamp() {
        return catCity_timestamp;
    }

    public void setCatCity_timestamp(String catCity_timestamp) {
        this.catCity_timestamp = catCity_timestamp;
    }
}
