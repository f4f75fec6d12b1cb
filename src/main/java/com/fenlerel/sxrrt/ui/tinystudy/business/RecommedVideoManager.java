/*
 * Caches recommended videos, video categories, recommended users, star teachers and organizations
 * in static lists that every caller shares. It fills them from two remote services on new
 * background threads and reports each outcome to the caller's Handler as a numeric message code.
 * instance() must run before anything else, because it creates the lists and service objects on
 * first use. The teacher and organization loaders page through results ten at a time, each with
 * its own page counter. A fresh load resets its counter to one and replaces the list; a next-page
 * load advances the counter and adds the new items to the cached list.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.os.Handler;
import android.util.Log;

import com.fenlerel.sxrrt.domain.RecommdData;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.TeachOrganizationData;
import com.fenlerel.sxrrt.domain.TeachOrganizationModel;
import com.fenlerel.sxrrt.domain.TeacherStarData;
import com.fenlerel.sxrrt.domain.TeacherStarModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.domain.VideoRecommend;
import com.fenlerel.sxrrt.domain.VideoType;
import com.fenlerel.sxrrt.service.video.VideoService;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.ui.tinystudy.service.TinyStudyService;
import com.fenlerel.sxrrt.ui.tinystudy.service.TinyStudyServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class RecommedVideoManager {
	
	/**
	 * Lazily created singleton; the static lists and services below are null until the first
	 * instance() call assigns them.
	 */
	private static RecommedVideoManager instance;
	private static VideoService videoService;
	private static TinyStudyService service;
	private static List<VideoInfo> recommedList;
	private static List<RecommdData> recommedTinyList;
	private static List<VideoType> videoTypeList;
	private static List<TeacherStarData> teacherStarList;
	private static List<TeachOrganizationData> teachOrganizationList;
	
	/**
	 * One-based page of the star teacher list. A fresh load resets it to 1, and a next-page load
	 * increments it, then takes the step back when that page comes back empty or the request
	 * throws.
	 */
	private static int pageNum = 1;
	/** 机构列表的页码，与明星教师分开 */
	private static int organizationPageNum = 1;
	
	/**
	 * Synchronized so that concurrent first calls create the manager and its lists only once.
	 */
	public static synchronized RecommedVideoManager instance(){
		if(instance == null){
			instance = new RecommedVideoManager();
			recommedList = new ArrayList<VideoInfo>();
			recommedTinyList = new ArrayList<RecommdData>();
			service = new TinyStudyServiceImpl();
			videoService = new VideoServiceImpl();
			videoTypeList = new ArrayList<VideoType>();
			teacherStarList = new ArrayList<TeacherStarData>();
			teachOrganizationList = new ArrayList<TeachOrganizationData>();
		}
		return instance;
	}
	
	public List<VideoInfo> getRecommedList() {
		return recommedList;
	}
	
	/**
	 * Swaps the static reference; code that already fetched the old list through the getter keeps
	 * that old list.
	 */
	public void setRecommedList(List<VideoInfo> recommedList) {
		this.recommedList = recommedList;
	}
	
	public List<RecommdData> getRecommedTinyList() {
		return recommedTinyList;
	}

	public List<VideoType> getVideoTypeList() {
		return videoTypeList;
	}
	
	public List<TeachOrganizationData> getTeachOrganizationList() {
		return teachOrganizationList;
	}

	public void setTeachOrganizationList(
			List<TeachOrganizationData> teachOrganizationList) {
		this.teachOrganizationList = teachOrganizationList;
	}

	public void setVideoTypeList(List<VideoType> videoTypeList) {
		this.videoTypeList = videoTypeList;
	}

	public List<TeacherStarData> getTeacherStarList() {
		return teacherStarList;
	}

	public void setTeacherStarList(List<TeacherStarData> teacherStarList) {
		this.teacherStarList = teacherStarList;
	}

	/**
	 * 功能：获取推荐视频列表
	 */
	public void getRecommendVideo(final Handler handler){
		// Each call starts its own thread, so the network work stays off the caller's thread and
		// results reach the caller only through the handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Both requests run one after the other on this thread; an exception from
					// either skips to the catch, which sends code 3.
					ResponseModel<List<VideoInfo>> videoModel = service.getRecommendVideo();
					VideoRecommend videoRecommend = videoService.getRecommendVideoList();
					// Caches both lists only when both are non-empty, then sends 205. If exactly
					// one is non-empty, nothing is cached and 3 is sent; if neither is, 59 is
					// sent. Example: 4 videos and 0 categories sends 3.
					if (videoModel.getData() != null&& videoModel.getData().size() > 0
						&& videoRecommend.getData() != null&& videoRecommend.getData().size() > 0) {
						setRecommedList(videoModel.getData());
						setVideoTypeList(videoRecommend.getData());
						handler.sendMessage(handler.obtainMessage(205));
					}else if(videoModel.getData()!=null&&videoModel.getData().size()!=0||
							videoRecommend.getData()!=null&&videoRecommend.getData().size()!=0){
						handler.sendMessage(handler.obtainMessage(3));
					}else{
						handler.sendMessage(handler.obtainMessage(59));
					}
				} catch (Exception e) {
					Log.e("test", "message:"+e.getMessage());
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 功能：获取推荐明星列表
	 */
	public void getRecommendList(final Handler handler){
		new Thread(new Runnable() {
			public void run() {
				try {
					// getData() is used without a null check, so null data throws inside the try
					// and the catch sends code 3.
					ResponseModel<List<RecommdData>> recommedTiny = service.getRecommendList(false);
						if(recommedTiny.getData().size()>0){
							recommedTinyList = recommedTiny.getData();
							handler.sendMessage(handler.obtainMessage(56));
						}else{
							handler.sendMessage(handler.obtainMessage(59));
						}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 功能：获取名师明星列表
	 */
	public void getTeacherStarList(final Handler handler, final String sort, final boolean isNextPage){
		new Thread(new Runnable() {
			public void run() {
				try {
					TeacherStarModel teacherStarModel = null;
					// The handler gets 1001 for a fresh first page or 1002 for a next page, with
					// the whole model as the message object so it can read the returned data
					// itself.
					int type = 0;
					if(isNextPage){
						// Example: after a fresh load pageNum is 1, so this requests page "2" of
						// size "10". If page 2 is empty, pageNum returns to 1 and the next call
						// asks for page 2 again.
						pageNum++;
						type = 1002;
						teacherStarModel = videoService.getRecommendList(String.valueOf(pageNum), String.valueOf(10), sort);
						if(teacherStarModel.getData()!=null&&teacherStarModel.getData().size()>0){
							// The existing list, the new items and the handler are all passed to
							// AppTools.appendOn instead of being added here.
							AppTools.appendOn(handler, teacherStarList, teacherStarModel.getData());
						}else{
							pageNum--;
						}
					}else{
						pageNum = 1;
						type = 1001;
						teacherStarModel = videoService.getRecommendList(String.valueOf(pageNum), String.valueOf(10), sort);
						if(teacherStarModel.getData()!=null&&teacherStarModel.getData().size()>0){
							// An empty first page leaves the previously cached list in place,
							// while the message below still carries the empty model.
							teacherStarList = teacherStarModel.getData();
						}
					}
					// Sent on every non-throwing path, including empty pages, so the receiver must
					// check the model's data for null or empty.
					handler.sendMessage(handler.obtainMessage(type, teacherStarModel));
				} catch (Exception e) {
					// Only a next-page load takes the counter back; a fresh load has already set
					// it to 1.
					if(isNextPage){
						pageNum--;
					}
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 功能：获取机构动态列表
	 */
	public void getTeachOrganizationList(final Handler handler, final String sort, final boolean isNextPage){
		new Thread(new Runnable() {
			public void run() {
				try {
					TeachOrganizationModel teacherStarModel = null;
					int type = 0;
					if(isNextPage){
						// This counter is taken back only in the catch block, so after an empty
						// page the next request asks for the page after it.
						organizationPageNum++;
						type = 1002;
						teacherStarModel = videoService.getOrganizationList(String.valueOf(organizationPageNum), String.valueOf(10), sort);
						if(teacherStarModel.getData()!=null&&teacherStarModel.getData().size()>0){
							AppTools.appendOn(handler, teachOrganizationList, teacherStarModel.getData());
						}
					}else{
						organizationPageNum = 1;
						type = 1001;
						teacherStarModel = videoService.getOrganizationList(String.valueOf(organizationPageNum), String.valueOf(10), sort);
						if(teacherStarModel.getData()!=null&&teacherStarModel.getData().size()>0){
							teachOrganizationList = teacherStarModel.getData();
						}
					}
					// Same codes as the teacher loader: 1001 for a fresh load, 1002 for a next
					// page, with the organization model attached.
					handler.sendMessage(handler.obtainMessage(type, teacherStarModel));
				} catch (Exception e) {
					if(isNextPage){
						organizationPageNum--;
					}
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

}
