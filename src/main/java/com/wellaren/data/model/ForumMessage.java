package com.wellaren.data.model;

public class ForumMessage {

	/** userName is the sender's; body (HTML) comes with a single message only. */
	public String id, subject, userName, date, body;
}
