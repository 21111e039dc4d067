/*
 * Holds fifteen String values for one sub-category record, with no serialization annotations, so
 * any JSON mapping would have to match these field names as written. Values that read like flags,
 * a rate, a color or an order are all kept as text, so callers compare or parse strings
 * themselves. Instances share no state, and a getter returns null for any field not set through
 * the constructor or a setter.
 */
package dalrebex.connect.Models;

public class SubCatModel
{
    /**
     * All fields start null; flag-like fields such as subcat_isdoctor and subcat_isbidable are
     * Strings, not booleans, so a test must compare text.
     */
    private String subcat_uid,subcat_catid,subcat_order,subcat_name,subcat_title,subcat_prescription,subcat_isdoctor,subcat_isappointment,subcat_rate,subcat_publishtype,subcat_job_title,subcat_bg_color,subcat_customer_type,subcat_isbidable,subcat_timestamp;

    public SubCatModel() {
    }

    public String getSubcat_uid() {
        return subcat_uid;
    }

    public void setSubcat_uid(String subcat_uid) {
        this.subcat_uid = subcat_uid;
    }

    public String getSubcat_catid() {
        return subcat_catid;
    }

    public void setSubcat_catid(String subcat_catid) {
        this.subcat_catid = subcat_catid;
    }

    public String getSubcat_order() {
        return subcat_order;
    }

    public void setSubcat_order(String subcat_order) {
        this.subcat_order = subcat_order;
    }

    public String getSubcat_name() {
        return subcat_name;
    }

    public void setSubcat_name(String subcat_name) {
        this.subcat_name = subcat_name;
    }

    public String getSubcat_rate() {
        return subcat_rate;
    }

    public void setSubcat_rate(String subcat_rate) {
        this.subcat_rate = subcat_rate;
    }

    public String getSubcat_title() {
        return subcat_title;
    }

    public void setSubcat_title(String subcat_title) {
        this.subcat_title = subcat_title;
    }

    public String getSubcat_publishtype() {
        return subcat_publishtype;
    }

    public void setSubcat_publishtype(String subcat_publishtype) {
        this.subcat_publishtype = subcat_publishtype;
    }

    public String getSubcat_job_title() {
        return subcat_job_title;
    }

    public void setSubcat_job_title(String subcat_job_title) {
        this.subcat_job_title = subcat_job_title;
    }

    public String getSubcat_bg_color() {
        return subcat_bg_color;
    }

    /**
     * The color is stored as given; nothing here checks or converts its format.
     */
    public void setSubcat_bg_color(String subcat_bg_color) {
        this.subcat_bg_color = subcat_bg_color;
    }

    public String getSubcat_customer_type() {
        return subcat_customer_type;
    }

    public void setSubcat_customer_type(String subcat_customer_type) {
        this.subcat_customer_type = subcat_customer_type;
    }

    public String getSubcat_isbidable() {
        return subcat_isbidable;
    }

    public void setSubcat_isbidable(String subcat_isbidable) {
        this.subcat_isbidable = subcat_isbidable;
    }

    public String getSubcat_timestamp() {
        return subcat_timestamp;
    }

    public void setSubcat_timestamp(String subcat_timestamp) {
        this.subcat_timestamp = subcat_timestamp;
    }

    public String getSubcat_prescription() {
        return subcat_prescription;
    }

    public void setSubcat_prescription(String subcat_prescription) {
        this.subcat_prescription = subcat_prescription;
    }

    public String getSubcat_isdoctor() {
        return subcat_isdoctor;
    }

    public void setSubcat_isdoctor(String subcat_isdoctor) {
        this.subcat_isdoctor = subcat_isdoctor;
    }

    public String getSubcat_isappointment() {
        return subcat_isappointment;
    }

    public void setSubcat_isappointment(String subcat_isappointment) {
        this.subcat_isappointment = subcat_isappointment;
    }

    /**
     * The parameter order is not the field declaration order: rate comes sixth, right after title,
     * while in the fields it follows isappointment. A caller who copies the field order compiles
     * cleanly but puts the prescription value into rate and shifts the fields after it.
     */
    public SubCatModel(String subcat_uid, String subcat_catid, String subcat_order, String subcat_name, String subcat_title, String subcat_rate, String subcat_publishtype, String subcat_job_title, String subcat_prescription,String subcat_isdoctor, String subcat_isappointment, String subcat_bg_color, String subcat_customer_type, String subcat_isbidable, String subcat_timestamp) {
        this.subcat_uid = subcat_uid;
        this.subcat_catid = subcat_catid;
        this.subcat_order = subcat_order;
        this.subcat_name = subcat_name;
        this.subcat_title = subcat_title;
        this.subcat_prescription = subcat_prescription;
        this.subcat_isdoctor = subcat_isdoctor;
        this.subcat_isappointment = subcat_isappointment;
        this.subcat_rate = subcat_rate;
        this.subcat_publishtype = subcat_publishtype;
        this.subcat_job_title = subcat_job_title;
        this.subcat_bg_color = subcat_bg_color;
        this.subcat_customer_type = subcat_customer_type;
        this.subcat_isbidable = subcat_isbidable;
        this.subcat_timestamp = subcat_timestamp;
    }
}
