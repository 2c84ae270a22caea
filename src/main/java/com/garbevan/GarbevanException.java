/*
 * A checked exception that carries a GarbevanError and uses that error's toString text as its
 * message.
 */
package com.garbevan;

public class GarbevanException extends Exception {
	
	private static final long serialVersionUID = 1L;
	public GarbevanError error;

	public GarbevanException(GarbevanError error) {
		this.error = error;
	}

	@Override
	public String getMessage() {
		return error.toString();
	}

}
