/*
 * Account fields start as "", so getNickName returns "" before one is set;
 * FragGubaProjPostActivity sends it as the post's user.
 */
package com.elveza.android.bean.user;

/** The signed-in user's account. */
public class User {
	private String userPswd = "", pI = "", nickName = "";
	private byte permissionStatus;

	public void setUserPswd(String userPswd) { this.userPswd = userPswd; }
	public void setPI(String pI) { this.pI = pI; }
	public void setPermissionStatus(byte permissionStatus) { this.permissionStatus = permissionStatus; }
	public String getNickName() { return nickName; }
	/** Set by the login and account-restore code. */
	public void setNickName(String nickName) { this.nickName = nickName; }
}
