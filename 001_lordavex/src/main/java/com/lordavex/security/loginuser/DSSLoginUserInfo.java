/*
 * Serializable holder of the signed-in user's id, name, roles, region ids and extra named
 * properties. String fields start empty rather than null, login starts false and visitID starts at
 * zero. Extra properties share one map, where each code holds either a plain String or an
 * IUserProperty, and the two getters read that map differently.
 */
package com.lordavex.security.loginuser;

import java.io.Serializable;
import java.util.HashMap;

public class DSSLoginUserInfo implements LoginUserInfo, Serializable {

    private static final long serialVersionUID = 208737120616988001L;
    private String userID = "";

    private String userName = "";

    private String roleList = "";

    private String areaID = "";

    private String cityID = "";

    private String townID = "";

    private String sectID = "";

    /**
     * Changes only through setLogin; nothing here derives it from the other fields.
     */
    private boolean login = false;

    private int visitID = 0;

    public boolean isLogin() {
        return login;
    }

    public String getRoleList() {
        return roleList;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setLogin(boolean inLogin) {
        login = inLogin;
    }

    public void setRoleList(String inRoleList) {
        roleList = inRoleList;
    }

    public void setUserID(String inUserID) {
        userID = inUserID;
    }

    public void setUserName(String inUserName) {
        userName = inUserName;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String inAreaID) {
        areaID = inAreaID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String inCityID) {
        cityID = inCityID;
    }

    public void setVisitID(int inVisitID) {
        visitID = inVisitID;
    }

    public int getVisitID() {
        return visitID;
    }

    public String getTownID() {
        return townID;
    }

    public void setTownID(String inTownID) {
        townID = inTownID;
    }

    /**
     * A later put under the same code replaces the earlier value, whichever kind it was.
     */
    protected HashMap extendedUserInfo = new HashMap ();

    /**
     * Returns null for an unknown code, the first value of a stored IUserProperty, or the text of
     * a stored String.
     */
    public String getExtendedPropertiy(String code) {
        Object result = extendedUserInfo.get (code);
        if (result == null) {
            return null;
        }
        if (result instanceof IUserProperty) {
            return ((IUserProperty) result).getProperty ();
        }
        return result.toString ();
    }

    public void setExtendedPropertiy(String code, String value) {
        extendedUserInfo.put (code, value);
    }

    /**
     * The cast throws ClassCastException when the code holds a String stored by
     * setExtendedPropertiy; an unknown code gives null.
     */
    public IUserProperty getExtendedProperty(String code) {

        return (IUserProperty) extendedUserInfo.get (code);
    }

    public void setExtendedProperty(String code, IUserProperty value) {
        extendedUserInfo.put (code, value);
    }

    public String getSectID() {
        return sectID;
    }

    public void setSectID(String inSectID) {
        this.sectID = inSectID;
    }
}
