/*
 * Two message delivery states, SENT then DELIVERED, in that ordinal order.
 */
package com.norvalia.model;

public enum Status {

	SENT,
	DELIVERED
}
