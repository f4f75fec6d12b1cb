/*
 * Generic serializable server response: an int status code, a user-facing message, a server
 * timestamp and a payload of type T.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 服务端通用应答：code 0 成功，1 无数据，其他为错误（message 提示用户）
 */
public class ResponseModel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int here, unlike the String code in ChatMsgModel and InboxModel.
	 */
	private int code;			//	状态码
	private String message;		//	提示信息
	private String timestamp;	//	服务器时间 yyyy-MM-dd HH:mm:ss
	/**
	 * T must itself be Serializable for the whole response to serialize; otherwise writing it
	 * throws NotSerializableException.
	 */
	private T data;				//	数据

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * There is a setter but no getter, so the timestamp is stored but cannot be read through this
	 * class.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
