/*
 * Generic event carrying code, type and message ints set in the constructor, plus a payload of
 * type T that stays null until setData is called.
 */
package com.renviza.fhfy.util.eventbus;

/**
 * 事件总线
 *
 */
public class MessageEvent<T> {

	private int Code;
	private int Type;
	private int Message;
	private T Data;

	public MessageEvent(int code, int type, int message) {
		this.Code = code;
		this.Type = type;
		this.Message = message;
	}

	public int getMessage() {
		return Message;
	}

	public void setMessage(int message) {
		Message = message;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}

}
