/*
 * Plain bean for a family member, built empty and filled through its setters; the getters return
 * exactly what was set.
 */
package dalrebex.connect.Models;

/**
 * A family member a booking can be made for; uid is the member's customer id on the server.
 */
public class FamilyModel
{
    /**
     * Age and gender are text like the rest, so any number or choice check belongs to the caller.
     * Unset fields read as null.
     */
    private String uid,name,number,relation,age,gender;

    public FamilyModel() {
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
