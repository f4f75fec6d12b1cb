/*
 * Loads paged teacher or organization lists, keyword searches and a full user list on background
 * threads, and keeps the results in two lists owned by the single instance. Every public loader
 * wraps its service call in a Request and passes it to request(). request() sends the outcome to a
 * handler bound to the main looper, so the lists change only on the main thread, and then forwards
 * a result code to the handler given to init. init must run before any loader, because request()
 * reads that handler when it is called. pageNum is shared by the first-page and next-page teacher
 * loaders.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.myspace.AttentionByFansService;
import com.fenlerel.sxrrt.service.myspace.AttentionByFansServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师、教育机构（role 2、3）和全部用户列表（单例）。请求在新线程中执行，列表只在主线程中修改，
 * 结果转发给init传入的handler：111 列表、114 下一页（不足一页再发7）、117 搜索结果、
 * 59 暂无数据、151 没有更多、150 搜索无结果、3 网络错误，1111/1119 进度框
 */
public class TeacherByOrgManager {

	private static final int PAGE_SIZE = 10;
	private static TeacherByOrgManager instance;
	/**
	 * Static, and created only in instance() alongside the instance, so instance() must be called
	 * before any loader touches it.
	 */
	private static AttentionByFansService service;

	private List<FamousTeacherBean> teacherByOrgList;
	private List<FamousTeacherBean> allUserList;
	/**
	 * Last page requested for the teacher or organization list; the full user list never reads it.
	 */
	private int pageNum = 1;
	private Handler handler;

	/**
	 * Creates the instance, both lists and the service once; synchronized so two threads calling
	 * it at the same time still get one instance.
	 */
	public static synchronized TeacherByOrgManager instance() {
		if (instance == null) {
			instance = new TeacherByOrgManager();
			instance.teacherByOrgList = new ArrayList<FamousTeacherBean>();
			instance.allUserList = new ArrayList<FamousTeacherBean>();
			service = new AttentionByFansServiceImpl();
		}
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	public List<FamousTeacherBean> getTeacherByOrgList() {
		return teacherByOrgList;
	}

	public List<FamousTeacherBean> getAllUserList() {
		return allUserList;
	}

	/**
	 * 第一页名师或教育机构，替换列表
	 * @param isRefresh 下拉刷新时为true，不显示进度框
	 */
	public void initTeacherByOrgData(final String role, final String user_id, boolean isRefresh) {
		// Reset here so the next initMoreTeacherByOrgData call asks for page 2.
		pageNum = 1;
		request(teacherByOrgList, !isRefresh, new Request() {
			public ResponseModel<List<FamousTeacherBean>> call() throws Exception {
				return service.getTeacherByOrgList(role, user_id, "1", PAGE_SIZE + "");
			}
		}, 111, 59, false);
	}

	/** 下一页名师或教育机构，追加到列表 */
	public void initMoreTeacherByOrgData(final String role, final String user_id, boolean unused) {
		// Advanced before the request is sent; request() steps it back only when the call threw,
		// not when the page came back empty.
		final int page = ++pageNum;
		request(teacherByOrgList, false, new Request() {
			public ResponseModel<List<FamousTeacherBean>> call() throws Exception {
				return service.getTeacherByOrgList(role, user_id, page + "", PAGE_SIZE + "");
			}
		}, 114, 151, true);
	}

	/** 按关键字搜索名师或教育机构，结果替换列表 */
	public void searchTeacherByOrgData(final String keywords, final String role) {
		// With no signed-in user the search is sent with an empty user id.
		final String user_id = AppUserInfo.instance().getUserData() == null ? ""
				: AppUserInfo.instance().getUserData().getId();
		// A search always shows the progress dialog, replaces the teacher list and leaves pageNum
		// unchanged.
		request(teacherByOrgList, true, new Request() {
			public ResponseModel<List<FamousTeacherBean>> call() throws Exception {
				return service.searchTeacherByOrg(keywords, role, user_id);
			}
		}, 117, 150, false);
	}

	/** 全部用户（找好友），替换全部用户列表 */
	public void initAllUserData(final String user_id, boolean isRefresh) {
		request(allUserList, !isRefresh, new Request() {
			public ResponseModel<List<FamousTeacherBean>> call() throws Exception {
				// Always page 1 with 100 entries; the full user list has no next-page loader.
				return service.getAllUserList(user_id, "1", "100");
			}
		}, 111, 59, false);
	}

	/**
	 * call() may throw so that request() can turn any failure into message 3 in one place.
	 */
	private interface Request {
		ResponseModel<List<FamousTeacherBean>> call() throws Exception;
	}

	/**
	 * 在新线程中请求；有数据时在主线程中替换（append为true时追加）list并发送ok，否则发送empty，异常发送3
	 */
	private void request(final List<FamousTeacherBean> list, final boolean progress, final Request request,
			final int ok, final int empty, final boolean append) {
		// Captured now, so a later init call does not redirect the result of a request that is
		// already running.
		final Handler target = handler;
		if (progress)
			target.sendMessage(target.obtainMessage(1111, "数据加载中.."));
		// Bound to the main looper, so the list edits below run on the main thread whichever
		// thread called request().
		final Handler main = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is closed before every outcome, including errors.
				if (progress)
					target.sendMessage(target.obtainMessage(1119));
				// A null object means call() threw or returned null.
				if (msg.obj == null) {
					if (append && pageNum > 1)
						pageNum--;
					target.sendMessage(target.obtainMessage(3));
					return;
				}
				ResponseModel<List<FamousTeacherBean>> model = (ResponseModel<List<FamousTeacherBean>>) msg.obj;
				List<FamousTeacherBean> data = model.getData();
				// A non-zero code, null data and empty data all count as empty; a replacing
				// request also clears the old rows so the view shows none, while an append keeps
				// the rows already loaded.
				if (model.getCode() != 0 || data == null || data.isEmpty()) {
					if (!append)
						list.clear();
					target.sendMessage(target.obtainMessage(empty));
					return;
				}
				if (!append)
					list.clear();
				list.addAll(data);
				target.sendMessage(target.obtainMessage(ok, model));
				// Example: an appended page of 7 rows sends 114 and then 7; a full page of 10
				// sends only 114.
				if (append && data.size() < PAGE_SIZE)
					target.sendMessage(target.obtainMessage(7));
			}
		};
		new Thread(new Runnable() {
			public void run() {
				ResponseModel<List<FamousTeacherBean>> model = null;
				try {
					model = request.call();
				} catch (Exception e) {
				}
				// Any exception is swallowed and model stays null, which the main handler reports
				// as message 3.
				main.sendMessage(main.obtainMessage(0, model));
			}
		}).start();
	}
}
