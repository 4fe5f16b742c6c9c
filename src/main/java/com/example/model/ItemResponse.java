/*
 * One page of list results as Jackson fills it from a response: the items, a startid string and
 * num_total, read through private fields with no setters.
 */
package com.example.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class ItemResponse {

	private List<Item> results;
	private String startid;
	private int num_total;

	public List<Item> getResults() {
		return results;
	}

	public String getStartid() {
		return startid;
	}

	public int getNum_total() {
		return num_total;
	}
}
