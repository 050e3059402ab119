// Stand-in for the union SDK's signed-in account (com.bh.sdk.LTEntity).
package com.bh.sdk;

public class LTEntity {
	private final String uid;
	private final String token;
	private final String gameid;
	private final String channelid;

	public LTEntity(String uid, String token, String gameid, String channelid) {
		this.uid = uid;
		this.token = token;
		this.gameid = gameid;
		this.channelid = channelid;
	}

	public String getUid() { return uid; }
	public String getToken() { return token; }
	public String getGameid() { return gameid; }
	public String getChannelid() { return channelid; }
}
