/*
 * Keeps a property code and its values in a HashSet, so repeated values collapse and no order is
 * kept; getProperty reads an arbitrary single value.
 */
package com.lordavex.security.loginuser;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UserProperty implements IUserProperty, Serializable {
    public UserProperty() {
    }

    protected String code;

    HashSet values = new HashSet ();

    /**
     * Returns the live set, so changes made by the caller change this property.
     */
    public Set getProperties() {
        return values;
    }

    public String getProperty() {
        if (values.size () > 0)
            return (String) values.iterator ().next ();
        else
            return null;
    }

    public String getPropertyCode() {
        return code;
    }

    /**
     * True when the set holds more than one value.
     */
    public boolean isMultipyProperty() {
        if (values.size () > 1) {
            return true;
        }
        return false;
    }

    public void addProperty(String property) {
        values.add (property);
    }

    /**
     * Returns true only when at least one new value entered the set; adding "a" twice leaves one
     * entry.
     */
    public boolean addProperty(Collection property) {
        return values.addAll (property);
    }

    public void setPropertyCode(String inCode) {
        code = inCode;
    }
}
