/*
 * Gson fills it from getcategorydata.php rows by exact field name, and DatabaseHandler reads and
 * writes it. The getters and setters only store and return values, with no checks or conversion.
 */
package dalrebex.connect.Models;

/**
 * Holds one category row of catTable; every value is kept as the String the table stores.
 */
public class CatModel
{
    /**
     * Renaming a field breaks the JSON mapping, because Gson matches these names to the feed's
     * keys. Numeric-looking values such as the rate and order stay as unparsed Strings.
     */
    private String cat_uid,cat_name,cat_title,cat_url_friendly,cat_rate,cat_icon,cat_bg_color,cat_bg_color_web,cat_customer_type,cat_publishtype,cat_order,timestamp;

    public CatModel() {
    }

    /**
     * The sync parses this with Integer.parseInt to choose between update and insert, so a
     * non-numeric uid aborts the whole sync.
     */
    public String getCat_uid() {
        return cat_uid;
    }

    public void setCat_uid(String cat_uid) {
        this.cat_uid = cat_uid;
    }

    /**
     * The text shown for each category in ServicesActivity's category list.
     */
    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_title() {
        return cat_title;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }

    public String getCat_url_friendly() {
        return cat_url_friendly;
    }

    public void setCat_url_friendly(String cat_url_friendly) {
        this.cat_url_friendly = cat_url_friendly;
    }

    public String getCat_rate() {
        return cat_rate;
    }

    public void setCat_rate(String cat_rate) {
        this.cat_rate = cat_rate;
    }

    public String getCat_icon() {
        return cat_icon;
    }

    public void setCat_icon(String cat_icon) {
        this.cat_icon = cat_icon;
    }

    public String getCat_bg_color() {
        return cat_bg_color;
    }

    public void setCat_bg_color(String cat_bg_color) {
        this.cat_bg_color = cat_bg_color;
    }

    public String getCat_bg_color_web() {
        return cat_bg_color_web;
    }

    public void setCat_bg_color_web(String cat_bg_color_web) {
        this.cat_bg_color_web = cat_bg_color_web;
    }

    public String getCat_customer_type() {
        return cat_customer_type;
    }

    public void setCat_customer_type(String cat_customer_type) {
        this.cat_customer_type = cat_customer_type;
    }

    public String getCat_publishtype() {
        return cat_publishtype;
    }

    public void setCat_publishtype(String cat_publishtype) {
        this.cat_publishtype = cat_publishtype;
    }

    public String getCat_order() {
        return cat_order;
    }

    public void setCat_order(String cat_order) {
        this.cat_order = cat_order;
    }

    /**
     * Unlike the other fields it has no cat_ prefix, so the feed's key must be plain "timestamp"
     * for Gson to fill it.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
