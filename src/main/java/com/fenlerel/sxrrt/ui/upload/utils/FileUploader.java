/*
 * Runs one video upload on its own thread over a plain socket: run puts the video name into a map
 * and calls upload, which sends a JSON request with the file name and length. It then reads a JSON
 * reply whose "position" is the resume offset and streams the file from there in 1024-byte chunks,
 * until the end or until stopUpload sets the stop flag. Each chunk updates UploadVideoManager
 * progress and the info's upload size, and posts message 110 when bindData has supplied a handler.
 * After a full send it reads a second reply, and on code 0 it finishes the task and promotes a
 * waiting one; an IOException sets status 2.
 */
package com.fenlerel.sxrrt.ui.upload.utils;

import android.os.Handler;

import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.service.ServerWebService;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.upload.UploadCompleteFragment;
import com.fenlerel.sxrrt.ui.upload.business.UploadingVideoAdapter;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploader extends Thread {
	public static String UTF_8 = "UTF-8";
	private UploadVideoInfo info = null;
	/**
	 * Put into paramsMap as "startPos", but upload reads only "newFileName" from the map; the
	 * actual offset comes from the server reply.
	 */
	int startPos = 0;
	/**
	 * Volatile so that a stopUpload call from another thread is seen by the send loop.
	 */
	private volatile boolean stop = false;
	private Handler handler = null;
	private UploadingVideoAdapter.ViewHolder holder = null;
	public FileUploader(UploadVideoInfo info) {
		this.info = info;
	}
	
	/**
	 * Progress and finish messages are only posted while handler is non-null, so a task running
	 * without a bound handler still uploads silently.
	 */
	public void bindData(Handler handler, UploadingVideoAdapter.ViewHolder holder)
	{
		this.holder = holder;
		this.handler = handler;
	}
	
	
	

	public UploadingVideoAdapter.ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(UploadingVideoAdapter.ViewHolder holder) {
		this.holder = holder;
	}

	public UploadVideoInfo getInfo() {
		return info;
	}

	public void setInfo(UploadVideoInfo info) {
		this.info = info;
	}


	@Override
	public void run() {
		try {
			Map<String,String> paramsMap = new HashMap<String, String>();
			paramsMap.put("newFileName", info.getVideo_name());
			paramsMap.put("startPos", String.valueOf(startPos));
			File file = new File(info.getFilePath());
			upload(paramsMap, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopUpload()
	{
		this.stop = true;
	}
	/*** 上传文件到服务器*/
	public void upload(Map<String, String> paramsMap, File file) throws Exception {
		Socket socket = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		RandomAccessFile fileOutStream = null;
		
		try {
			socket = new Socket(ServerWebService.VIDEO_UPLOAD_IP, Integer.parseInt(ServerWebService.VIDEO_UPLOAD_PORT));
			// 输出字节流
			dos = new DataOutputStream(socket.getOutputStream());
			// 输入字节流
			dis = new DataInputStream(socket.getInputStream());
			JSONObject jObject = new JSONObject();
			jObject.put("action", "uploadVideo");
			jObject.put("filename", paramsMap.get("newFileName"));
			jObject.put("fileLength", file.length());
			
			dos.write(jObject.toString().getBytes());  
			dos.flush();
			//获取开始位置
			byte  b[]=new byte[1024];
			// The reply is taken from a single read of at most 1024 bytes; trim strips the unused
			// trailing zero bytes before parsing.
			dis.read(b);
			String msg = (new String(b)).trim();
			JSONObject  jsonObject = new JSONObject(msg);
			
			
			fileOutStream = new RandomAccessFile(file, "r");
			long completeSize = jsonObject.getLong("position"); // 服务器已接收的长度，从此处继续上传
			// Example: for a 10,000-byte file and position 4,096, the loop sends 5,904 bytes as
			// five full chunks and one of 784.
			fileOutStream.seek(completeSize);
			
			byte[] buffer = new byte[1024];
			
			int len;// 定义每次读取到的长度
			// stop is tested before each read, so once stopUpload is called no further chunk is
			// read or sent.
			while (!stop && (len = fileOutStream.read(buffer)) != -1) {
				dos.write(buffer,0, len);
				completeSize += len;
				UploadVideoManager.instance().updateProgress(info.getVideo_name(), completeSize);
				info.setUploadSize(completeSize);
				if(handler != null)
				{
					Map<String, Object> objMap = new HashMap<String , Object>();
					objMap.put("holder", holder);
					objMap.put("uploadVideoInfo", info);
					handler.sendMessage(handler.obtainMessage(110, objMap));
				}
			}

			fileOutStream.close();
			// A stopped upload ends short of the file length, skips this block and keeps its
			// status; only the finally block runs.
			if (completeSize == file.length()) {
				
				b=new byte[1024];
				dis.read(b);
				String msgStr = (new String(b)).trim();
				JSONObject  rspJsObject = new JSONObject(msgStr);
				if(rspJsObject.getInt("code") == 0)//合并成功才修改为上传完成
				{
					UploadVideoManager.instance().updateStatus(info.getVideo_name(), 3);//上传完成
					AppUserInfo.instance().getUserData().setUpload_size(AppUserInfo.instance().getUserData().getUpload_size()+1);
					UploadCompleteFragment.refresh = true;
					// Completing one task hands the slot to the next waiting upload, if any, by
					// setting it to status 1.
					UploadVideoInfo infotemp = UploadVideoManager.instance().getWaitingInfo();
					if(infotemp != null && infotemp.getVideo_name() != null)
					{
						UploadVideoManager.instance().updateStatus(infotemp.getVideo_name(), 1);//更改状态为正在上传
					}
					if(handler != null)
					{
						handler.sendEmptyMessage(111);
					}
					UploadVideoManager.instance().saveVideo(info);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed or dropped connection pauses the task, so the list offers 继续 again.
			UploadVideoManager.instance().updateStatus(info.getVideo_name(), 2);
			if(handler != null)
			{
				handler.sendEmptyMessage(111);
			}
		} finally {
			try {
				if (fileOutStream != null) {
					fileOutStream.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (socket != null && !socket.isClosed()) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
