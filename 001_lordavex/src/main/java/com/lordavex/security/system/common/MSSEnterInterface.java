/*
 * Contract for a provider that reports the current user's id, name and device number, and creates
 * and sends verification codes.
 */
package com.lordavex.security.system.common;

public interface MSSEnterInterface
{

	public abstract String getUserId();

	public abstract String getUserName();

	public abstract String getDeviceNumber();

	public abstract boolean isMSSLogin();

	public abstract String getVerifyCode();

	public abstract boolean sendVerifyCode(String deviceNumber, String verifyCode);
}
