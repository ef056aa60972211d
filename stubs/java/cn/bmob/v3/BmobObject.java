/*
 * Stand-in for the backend SDK's base record: the id every stored record carries.
 */
package cn.bmob.v3;

public class BmobObject {

    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
