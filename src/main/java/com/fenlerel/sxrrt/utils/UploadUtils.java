/*
 * Uploads a file over a raw socket so that an interrupted upload can resume. It writes the JSON
 * header and reads a reply whose position field says how many bytes the server already holds. It
 * then seeks the file there, streams the rest, and returns the server's final reply text. The
 * socket is closed whatever happens.
 */
package com.fenlerel.sxrrt.utils;

import com.fenlerel.sxrrt.service.ServerWebService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * 图片上传：发送JSON头，服务器回复{"position":n}，从n处发送文件内容，返回服务器的JSON结果
 */
public class UploadUtils {

	public String uploadImage(File file, JSONObject header) throws Exception {
		Socket socket = new Socket(ServerWebService.IMAGE_UPLOAD_IP,
				Integer.parseInt(ServerWebService.IMAGE_UPLOAD_PORT));
		try {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			out.write(header.toString().getBytes("UTF-8"));
			out.flush();
			// 服务器已接收的长度，从此处继续上传
			long position = new JSONObject(readReply(in)).getLong("position");
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				raf.seek(position);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = raf.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				raf.close();
			}
			out.flush();
			return readReply(in);
		} finally {
			socket.close();
		}
	}

	private String readReply(InputStream in) throws IOException {
		byte[] b = new byte[1024];
		// Each reply comes from a single read of at most 1024 bytes. At end of stream, read
		// returns -1, which is clamped to 0 so the result is an empty string.
		int len = in.read(b);
		return new String(b, 0, Math.max(len, 0), "UTF-8").trim();
	}
}
