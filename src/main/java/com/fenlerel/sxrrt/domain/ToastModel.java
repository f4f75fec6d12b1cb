/*
 * Holds three unread-count numbers (messages, assistant and comments) as a Serializable bean with
 * plain accessors. The values are not copied into CountModel here, so any syncing happens
 * elsewhere.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 气泡内容
 */
public class ToastModel implements Serializable{


	private static final long serialVersionUID = 460756248761913762L;
	
	/**
	 * An int that stays 0 until it is set, so a 0 cannot tell "none" apart from "never filled".
	 */
	private int message_num; 						//	消息数量
	private int assistant_num; 					//	助手数量
	private int comment_num; 						//	评论数量

	public int getMessage_num() {
		return message_num;
	}

	public void setMessage_num(int message_num) {
		this.message_num = message_num;
	}

	public int getAssistant_num() {
		return assistant_num;
	}

	public void setAssistant_num(int assistant_num) {
		this.assistant_num = assistant_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

}
