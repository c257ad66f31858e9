/*
 * Contract for a serializable validator: init prepares it, validate returns a String for an
 * object.
 */
package com.fenbetor.cbp.validate;

import java.io.Serializable;

public interface IValidator extends Serializable{
	public void init();
	public String validate(Object bo);
}
