/*
 * Contract for the signed-in user's data: id, name, roles, login flag, town, area, city and sect
 * ids, a visit number, and extra properties keyed by code.
 */
package com.lordavex.security.loginuser;

public interface LoginUserInfo {
    public String getUserID();

    public void setUserID(String inUserID);

    public String getUserName();

    public void setUserName(String inUserName);

    public String getRoleList();

    public void setRoleList(String inRoleList);

    public boolean isLogin();

    public void setLogin(boolean inLogin);

    public String getTownID();

    public void setTownID(String inTownID);

    public String getAreaID();

    public void setAreaID(String inAreaID);

    public String getCityID();

    public void setCityID(String inCityID);

    public void setVisitID(int inVisitID);

    public int getVisitID();

    /**
     * In DSSLoginUserInfo this reads a code as text, whether it holds a String or an
     * IUserProperty.
     */
    public String getExtendedPropertiy(String code);

    public void setExtendedPropertiy(String code, String value);

    public IUserProperty getExtendedProperty(String code);

    public void setExtendedProperty(String code, IUserProperty value);

    public String getSectID();

    public void setSectID(String sectID);
}
