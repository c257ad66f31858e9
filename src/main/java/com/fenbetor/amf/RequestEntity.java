/*
 * Request subclass adding nothing, so reflective lookups can match this exact class.
 */
package com.fenbetor.amf;

public class RequestEntity extends org.zreport.crud.entity.RequestEntity {
}
