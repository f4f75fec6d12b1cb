/*
 * Reply to one file upload with getters only; code is a String, so compare with "0".equals(code).
 */
package com.fenlerel.sxrrt.domain;

/**
 * 单个文件上传应答：code "0" 成功
 */
public class SingleUploadModel {

	private String code;		//	状态码
	private String message;		//	提示信息
	private String filename;	//	服务器保存的文件名

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getFilename() {
		return filename;
	}
}
