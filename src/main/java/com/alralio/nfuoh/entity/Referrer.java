/*
 * Wraps a single User, which is set through the only method here.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Referrer implements Serializable {
	private User user;

	public void setUser(User user) {
		this.user = user;
	}
}
