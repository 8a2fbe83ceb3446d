/*
 * Contract for a coded user property that carries one or several string values, read either as a
 * single value or as a set.
 */
package com.lordavex.security.loginuser;

import java.util.Collection;
import java.util.Set;

public interface IUserProperty {
    public String getPropertyCode();

    public Set getProperties();

    public String getProperty();

    public boolean isMultipyProperty();

    public void setPropertyCode(String code);

    public void addProperty(String value);

    public boolean addProperty(Collection values);
}
