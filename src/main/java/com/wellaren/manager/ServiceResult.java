/*
 * Reply wrapper for every forum call; until filled in, success is false and message and data are
 * null.
 */
package com.wellaren.manager;

public class ServiceResult<T> {

	public boolean success;
	public String message;
	public T data;
}
