/*
 * Stand-in for the Facebook SDK 3.x sign-in service (see com.facebook.Session): the user that
 * "/me" answers.
 */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {

	String getName();

	Map<String, Object> asMap();
}
