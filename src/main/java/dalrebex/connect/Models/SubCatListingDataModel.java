/*
 * Maps one JSON listing object onto twelve String fields, using Gson's SerializedName so the JSON
 * keys can differ from the Java field names. Gson reads and writes the annotated keys, not the
 * field names, so renaming a field leaves the wire format unchanged while editing an annotation
 * string changes which key is matched. A key missing from the JSON leaves its field null. The full
 * constructor and the setters fill the same fields for objects built in code.
 */
package dalrebex.connect.Models;

import com.google.gson.annotations.SerializedName;

public class SubCatListingDataModel
{
    /**
     * Gson matches this field against the JSON key "uid"; the getter and setter names play no part
     * in that matching.
     */
    @SerializedName("uid")
    private String subCatListing_uid;
    @SerializedName("subcat_id")
    private String subCatListing_subcat_id;
    @SerializedName("emp_id")
    private String subCatListing_emp_id;
    @SerializedName("subcat_multiselectid")
    private String subCatListing_subcat_multiselectid;
    /**
     * The JSON key is "description", but it lands in a field whose name carries the extra subcat
     * prefix, so the matching getter is getSubCatListing_subcat_description.
     */
    @SerializedName("description")
    private String subCatListing_subcat_description;
    @SerializedName("tag")
    private String subCatListing_tag;
    @SerializedName("code")
    private String subCatListing_code;
    /**
     * The JSON key "generic_name" fills the field called subCatListing_name, so
     * getSubCatListing_name returns the value sent as generic_name, not one sent under a plain
     * "name" key.
     */
    @SerializedName("generic_name")
    private String subCatListing_name;
    @SerializedName("group_name")
    private String subCatListing_group_name;
    /**
     * Price stays text exactly as received; this class does no numeric parsing or currency
     * handling.
     */
    @SerializedName("price")
    private String subCatListing_price;
    @SerializedName("publishtype")
    private String subCatListing_publishtype;
    @SerializedName("timestamp")
    private String subCatListing_timestamp;

    /**
     * Gson can create instances through this empty constructor and then assign the annotated
     * fields directly by reflection, without calling the setters.
     */
    public SubCatListingDataModel() {

    }

    public String getSubCatListing_uid() {
        return subCatListing_uid;
    }

    public void setSubCatListing_uid(String subCatListing_uid) {
        this.subCatListing_uid = subCatListing_uid;
    }

    public String getSubCatListing_subcat_id() {
        return subCatListing_subcat_id;
    }

    public void setSubCatListing_subcat_id(String subCatListing_subcat_id) {
        this.subCatListing_subcat_id = subCatListing_subcat_id;
    }

    public String getSubCatListing_emp_id() {
        return subCatListing_emp_id;
    }

    public void setSubCatListing_emp_id(String subCatListing_emp_id) {
        this.subCatListing_emp_id = subCatListing_emp_id;
    }

    public String getSubCatListing_subcat_multiselectid() {
        return subCatListing_subcat_multiselectid;
    }

    public void setSubCatListing_subcat_multiselectid(String subCatListing_subcat_multiselectid) {
        this.subCatListing_subcat_multiselectid = subCatListing_subcat_multiselectid;
    }

    public String getSubCatListing_subcat_description() {
        return subCatListing_subcat_description;
    }

    public void setSubCatListing_subcat_description(String subCatListing_subcat_description) {
        this.subCatListing_subcat_description = subCatListing_subcat_description;
    }

    public String getSubCatListing_tag() {
        return subCatListing_tag;
    }

    public void setSubCatListing_tag(String subCatListing_tag) {
        this.subCatListing_tag = subCatListing_tag;
    }

    public String getSubCatListing_code() {
        return subCatListing_code;
    }

    public void setSubCatListing_code(String subCatListing_code) {
        this.subCatListing_code = subCatListing_code;
    }

    public String getSubCatListing_name() {
        return subCatListing_name;
    }

    public void setSubCatListing_name(String subCatListing_name) {
        this.subCatListing_name = subCatListing_name;
    }

    public String getSubCatListing_group_name() {
        return subCatListing_group_name;
    }

    public void setSubCatListing_group_name(String subCatListing_group_name) {
        this.subCatListing_group_name = subCatListing_group_name;
    }

    public String getSubCatListing_price() {
        return subCatListing_price;
    }

    public void setSubCatListing_price(String subCatListing_price) {
        this.subCatListing_price = subCatListing_price;
    }

    public String getSubCatListing_publishtype() {
        return subCatListing_publishtype;
    }

    public void setSubCatListing_publishtype(String subCatListing_publishtype) {
        this.subCatListing_publishtype = subCatListing_publishtype;
    }

    public String getSubCatListing_timestamp() {
        return subCatListing_timestamp;
    }

    public void setSubCatListing_timestamp(String subCatListing_timestamp) {
        this.subCatListing_timestamp = subCatListing_timestamp;
    }

    /**
     * Every parameter is a String, so arguments must follow this exact order; a swapped pair
     * compiles but fills the wrong fields.
     */
    public SubCatListingDataModel(String subCatListing_uid, String subCatListing_subcat_id, String subCatListing_emp_id, String subCatListing_subcat_multiselectid, String subCatListing_subcat_description, String subCatListing_tag, String subCatListing_code, String subCatListing_name, String subCatListing_group_name, String subCatListing_price, String subCatListing_publishtype, String subCatListing_timestamp) {
        this.subCatListing_uid = subCatListing_uid;
        this.subCatListing_subcat_id = subCatListing_subcat_id;
        this.subCatListing_emp_id = subCatListing_emp_id;
        this.subCatListing_subcat_multiselectid = subCatListing_subcat_multiselectid;
        this.subCatListing_subcat_description = subCatListing_subcat_description;
        this.subCatListing_tag = subCatListing_tag;
        this.subCatListing_code = subCatListing_code;
        this.subCatListing_name = subCatListing_name;
        this.subCatListing_group_name = subCatListing_group_name;
        this.subCatListing_price = subCatListing_price;
        this.subCatListing_publishtype = subCatListing_publishtype;
        this.subCatListing_timestamp = subCatListing_timestamp;
    }
}
