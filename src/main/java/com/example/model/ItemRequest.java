/*
 * Jackson reads the private fields, not the setters, when the request is turned into a map. All
 * three fields therefore become parameters even when unset: cid as 0 and the strings as null.
 */
package com.example.model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

/**
 * The list request; its fields are sent as the query parameters cid, lid and sid.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class ItemRequest {

	private int cid;
	private String lid;
	private String sid;

	public String getSid() {
		return sid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
