// Stand-in for the union SDK's role report (com.bh.sdk.RoleInfo); the fields keep what the game set.
package com.bh.sdk;

public class RoleInfo {
	public String sendtype, playerid, rolename, rolelevel, viplevel, serverid, servername, laborunion,
			roleCreateTime, roleLevelMTime;

	public void setSendtype(String v) { sendtype = v; }
	public void setPlayerid(String v) { playerid = v; }
	public void setRolename(String v) { rolename = v; }
	public void setRolelevel(String v) { rolelevel = v; }
	public void setViplevel(String v) { viplevel = v; }
	public void setServerid(String v) { serverid = v; }
	public void setServername(String v) { servername = v; }
	public void setLaborunion(String v) { laborunion = v; }
	public void setRoleCreateTime(String v) { roleCreateTime = v; }
	public void setRoleLevelMTime(String v) { roleLevelMTime = v; }
}
