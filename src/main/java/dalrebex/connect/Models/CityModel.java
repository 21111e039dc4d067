/*
 * Plain bean for a city row: a no-argument constructor plus a getter and setter for each field, so
 * it can be built empty and filled one field at a time.
 */
package dalrebex.connect.Models;

/**
 * One city a service can be booked in.
 */
public class CityModel
{
    /**
     * Every field, the timestamp included, is held as text. Nothing here parses or checks a value,
     * and each one stays null until it is set.
     */
    private String uid,name,cloudyimage,sunnyimage,rainyimage,publishtype,timestamp;

    public CityModel() {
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

    public String getCloudyimage() {
        return cloudyimage;
    }

    public void setCloudyimage(String cloudyimage) {
        this.cloudyimage = cloudyimage;
    }

    public String getSunnyimage() {
        return sunnyimage;
    }

    public void setSunnyimage(String sunnyimage) {
        this.sunnyimage = sunnyimage;
    }

    public String getRainyimage() {
        return rainyimage;
    }

    public void setRainyimage(String rainyimage) {
        this.rainyimage = rainyimage;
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
