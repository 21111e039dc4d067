/*
 * Holds one job record as eleven mutable String fields, filled either all at once through the full
 * constructor or one at a time through setters after the empty constructor. Values such as
 * earning, distance and rating stay as text, so no parsing, range check or validation happens here
 * and callers convert them when needed. Instances share no state and need no call order, but a
 * getter returns null for any field that was never set.
 */
package dalrebex.connect.Models;

public class MyJobsModel
{
    /**
     * Each field starts as null and keeps exactly the String passed in, so an earning of "12.50"
     * stays that text rather than becoming a number.
     */
    private String myJobs_jobId,myJobs_empId,myJobs_empName,myJobs_empNumber,myJobs_jobDescription,myJobs_jobStatus,myJobs_jobDateTime,myJobs_earning,myJobs_distance,myJobs_rating,myJobs_designation;

    /**
     * Leaves every field null; callers using this form must set each value they later read.
     */
    public MyJobsModel() {
    }
    public String getMyJobs_jobId() {
        return myJobs_jobId;
    }

    public void setMyJobs_jobId(String myJobs_jobId) {
        this.myJobs_jobId = myJobs_jobId;
    }

    public String getMyJobs_empId() {
        return myJobs_empId;
    }

    public void setMyJobs_empId(String myJobs_empId) {
        this.myJobs_empId = myJobs_empId;
    }

    public String getMyJobs_empName() {
        return myJobs_empName;
    }

    public void setMyJobs_empName(String myJobs_empName) {
        this.myJobs_empName = myJobs_empName;
    }

    public String getMyJobs_empNumber() {
        return myJobs_empNumber;
    }

    public void setMyJobs_empNumber(String myJobs_empNumber) {
        this.myJobs_empNumber = myJobs_empNumber;
    }

    public String getMyJobs_jobDescription() {
        return myJobs_jobDescription;
    }

    public void setMyJobs_jobDescription(String myJobs_jobDescription) {
        this.myJobs_jobDescription = myJobs_jobDescription;
    }

    public String getMyJobs_jobStatus() {
        return myJobs_jobStatus;
    }

    public void setMyJobs_jobStatus(String myJobs_jobStatus) {
        this.myJobs_jobStatus = myJobs_jobStatus;
    }

    public String getMyJobs_jobDateTime() {
        return myJobs_jobDateTime;
    }

    public void setMyJobs_jobDateTime(String myJobs_jobDateTime) {
        this.myJobs_jobDateTime = myJobs_jobDateTime;
    }

    public String getMyJobs_earning() {
        return myJobs_earning;
    }

    public void setMyJobs_earning(String myJobs_earning) {
        this.myJobs_earning = myJobs_earning;
    }

    public String getMyJobs_distance() {
        return myJobs_distance;
    }

    public void setMyJobs_distance(String myJobs_distance) {
        this.myJobs_distance = myJobs_distance;
    }

    public String getMyJobs_rating() {
        return myJobs_rating;
    }

    public void setMyJobs_rating(String myJobs_rating) {
        this.myJobs_rating = myJobs_rating;
    }


    public String getMyJobs_designation() {
        return myJobs_designation;
    }

    public void setMyJobs_designation(String myJobs_designation) {
        this.myJobs_designation = myJobs_designation;
    }


    /**
     * All eleven parameters are Strings, so swapping two arguments still compiles but stores
     * values in the wrong fields; the order here follows the field declaration order, from job id
     * through designation.
     */
    public MyJobsModel(String myJobs_jobId, String myJobs_empId, String myJobs_empName, String myJobs_empNumber, String myJobs_jobDescription, String myJobs_jobStatus, String myJobs_jobDateTime, String myJobs_earning, String myJobs_distance, String myJobs_rating, String myJobs_designation) {
        this.myJobs_jobId = myJobs_jobId;
        this.myJobs_empId = myJobs_empId;
        this.myJobs_empName = myJobs_empName;
        this.myJobs_empNumber = myJobs_empNumber;
        this.myJobs_jobDescription = myJobs_jobDescription;
        this.myJobs_jobStatus = myJobs_jobStatus;
        this.myJobs_jobDateTime = myJobs_jobDateTime;
        this.myJobs_earning = myJobs_earning;
        this.myJobs_distance = myJobs_distance;
        this.myJobs_rating = myJobs_rating;
        this.myJobs_designation = myJobs_designation;
    }
}
