/*
 * One forum message as Gson reads it from the forum's JSON, with every field kept as a string.
 */
package com.wellaren.data.model;

public class ForumMessage {

	public String id, subject, userName, date, body;
}
