/*
 * Response subclass adding only a constant for a disconnect response type.
 */
package com.fenbetor.amf;

public class ResponseEntity extends org.zreport.crud.entity.ResponseEntity {
	
	public static final String RESPONSE_TYPE_DISCONNECT = "disconnect";
	
}
