/*
 * Copies a MembershipModel's id and IP into fields with getters only, and wraps its nested user
 * model in a new User.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.http.models.MembershipModel;

public class Membership {
	private String id;
	private User user;
	private String ipAddress;
	
	public Membership(MembershipModel model) {
		id = model.id;
		user = new User(model.user);
		ipAddress = model.ip;
	}
	
	public String getId() {
		return id;
	}
	
	public String getIp() {
		return ipAddress;
	}
	
	public User getUser() {
		return user;
	}
}
