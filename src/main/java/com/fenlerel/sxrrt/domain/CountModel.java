/*
 * Keeps app-wide counts in static fields, so every reader and writer in the process shares one
 * copy. clearNumber sets all five counts to zero but leaves refresh unchanged.
 */
package com.fenlerel.sxrrt.domain;

public class CountModel {
	/**
	 * Starts true, and clearNumber does not reset it.
	 */
	public static boolean refresh=true;
	public static int collect_times=0; // 收藏数
	public static int upload_times=0; //投稿数量
	public static int not_read_comment_number=0;   //未读消息数
	public static int not_read_message_number=0;
	public static int not_read_assistant_number=0;	
	public static void clearNumber(){
		CountModel.collect_times=0; // 收藏数
        CountModel.upload_times=0; //投稿数量
		CountModel.not_read_comment_number=0;   //未读消息数
		CountModel.not_read_message_number=0;
		CountModel.not_read_assistant_number=0;
	}
}
