/*
 * Two user kinds, OTHER and SELF, with ordinals 0 and 1.
 */
package com.norvalia.model;

public enum UserType {

	OTHER,
	SELF
}
