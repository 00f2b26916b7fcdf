// Stand-in for the Umeng social SDK, which no registry serves: a friend of the signed-in platform account.
package com.umeng.socialize.bean;

public class UMFriend {

	private final String fid;

	public UMFriend(String fid) {
		this.fid = fid;
	}

	/** The friend's id on the platform. */
	public String getFid() {
		return fid;
	}
}
