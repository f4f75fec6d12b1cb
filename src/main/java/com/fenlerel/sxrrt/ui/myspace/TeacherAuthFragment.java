/*
 * Screen where a user applies for teacher certification: it collects an ID card number, teacher
 * card number, teaching years, region, school, subject category and a photo, then submits them in
 * two network steps. Region picking and photo capture are started from the parent activity, and
 * their results come back through onTabActivityResult, keyed by request code. Choosing a region
 * fetches its school list, and choosing a category fetches categories whose reply opens a grid
 * popup. Replies from LoginManager and VideoManager all arrive on the one handler, which switches
 * on message codes. Submission uploads the photo first and sends the certification form, with the
 * returned filename, only when the upload reports code 0.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SchoolInfo;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.ui.view.VideoScreenView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.AreaActivity;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.ViewTools;

import java.io.File;
import java.util.List;

/**
 * 申请老师身份认证界面.
 */
@SuppressWarnings("deprecation")
public class TeacherAuthFragment extends Activity implements View.OnClickListener,
		OnTabAactivityResultListener {

	/**
	 * 区域名称.
	 */
	private TextView chooseRegion;
	/**
	 * 学校名称.
	 */
	private Button btnSchoolInfo;
	/**
	 * 学习分类.
	 */
	private TextView chooseType;
	/**
	 * 学习分类.
	 */
	private Button studyType;
	/**
	 * 预览.
	 */
	private ImageView previewImage;
	/**
	 * 相机拍照.
	 */
	private ImageView photograph;
	/**
	 * 真实姓名.
	 */
	private EditText realName;
	/**
	 * 身份证号.
	 */
	private EditText mCard;
	/**
	 * 教师证号.
	 */
	private EditText teacherCard;
	/**
	 * 教学年龄.
	 */
	private TextView teaching;
	/**
	 * 提交.
	 */
	private Button submit;
	/**
	 * 重置.
	 */
	private Button reset;

	/**
	 * Photo to upload, set by a camera or gallery result; while it is null, valiator rejects
	 * submission.
	 */
	private File file;
	private String compressImagePath;
	private VideoScreenView videoScreenView;
	private ProgressDialog progressDialog;
	/**
	 * Zero-based index of the entry picked in studyTypeDialog; it is sent one-based when
	 * categories are fetched.
	 */
	private int chooseStudy;
	private SubjectModel subjectModel;
	private SchoolInfo schoolInfo;
	private String teacher_id_no;
	private File mCurrentPhotoFile; // 从图库选取的图片文件
	private Uri uri = null;
	private Uri fileUri = null;

	/**
	 * Id of the subject picked in the category grid, sent as subjects_id when the certification is
	 * saved.
	 */
	public String gradeId;
	/**
	 * 区域信息.
	 */
	private RegionModel regionModel;
	/**
	 * Id of the school picked in schoolInfoProgressDialog, sent with the certification form.
	 */
	private String school_id;
	private SelectPicPopupWindow menuWindow;

	/**
	 * 拍照响应事件.
	 */
	private View.OnClickListener photographOnClick = new View.OnClickListener() {
		// The popup is dismissed before either action. Both actions are started on the parent
		// activity, so their results reach onTabActivityResult through the parent rather than
		// through this activity's own onActivityResult.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				SaveImagePath.instance().camera(getParent());
				break;
			case R.id.btn_pick_photo:
				// 调用系统图库
				AppTools.getSystemImage(getParent());
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Handles a tap in the category grid shown after message 61. It stores the tapped
	 * SubjectModel, marks that cell as selected and shows its category text, which valiator later
	 * requires to be non-empty.
	 */
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			videoScreenView.dismiss();

			switch (parent.getId()) {
			case R.id.class_grid_view:
				subjectModel = (SubjectModel) videoScreenView.classAdapter
						.getItem(position);
				videoScreenView.classAdapter.setSeclection(position);
				videoScreenView.classAdapter.notifyDataSetChanged();

				gradeId = subjectModel.getId();
				chooseType.setText(subjectModel.getCategory());

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_auth_layout);
		init();
	}

	/**
	 * 初始化.
	 */
	private void init() {
		initModule();
		addListener();

	}

	/**
	 * 初始化组件.
	 */
	private void initModule() {

		chooseRegion = (TextView) findViewById(R.id.choose_region);
		btnSchoolInfo = (Button) findViewById(R.id.scholl_info);
		chooseType = (TextView) findViewById(R.id.choose_type);
		studyType = (Button) findViewById(R.id.study_type);
		// previewImage is null on a fresh create, so this restores the last compressed photo kept
		// in the application-wide path, and the preview survives the activity being recreated.
		if (previewImage == null) {
			previewImage = (ImageView) findViewById(R.id.preview_image);
			if (EducationApplication.teacherCompressImagePath != null) {
				Log.v("aaaaaaaaaa", "已经设置");
				previewImage.setImageBitmap(BitmapFactory
						.decodeFile(EducationApplication.teacherCompressImagePath));
			}
		}
		photograph = (ImageView) findViewById(R.id.photograph);
		realName = (EditText) findViewById(R.id.real_name);
		mCard = (EditText) findViewById(R.id.id_card);
		teacherCard = (EditText) findViewById(R.id.teacher_card);
		teaching = (TextView) findViewById(R.id.teaching);
		submit = (Button) findViewById(R.id.submit);
		reset = (Button) findViewById(R.id.reset);

	}

	/**
	 * 添加监听.
	 */
	private void addListener() {

		chooseRegion.setOnClickListener(this);
		btnSchoolInfo.setOnClickListener(this);
		chooseType.setOnClickListener(this);
		photograph.setOnClickListener(this);
		submit.setOnClickListener(this);
		reset.setOnClickListener(this);

		studyType.setOnClickListener(this);

		teaching.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.photograph:

			// 实例化SelectPicPopupWindow

			menuWindow = new SelectPicPopupWindow(this, photographOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) this.findViewById(R.id.main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		case R.id.reset:
			realName.setText("");

			mCard.setText("");
			teacherCard.setText("");
			teaching.setText("");

			previewImage.setImageBitmap(null);

			// Clearing the shared path stops initModule from restoring the old preview the next
			// time this screen is created.
			EducationApplication.teacherCompressImagePath = null;
			break;
		case R.id.submit:

			// Submission has two steps. The upload's reply arrives as message 180, which sends the
			// form, and that reply arrives as message 165. init(handler) is called before each
			// call so the result is posted to this handler.
			if (valiator()) {
				LoginManager.instance().init(handler);
				LoginManager.instance().uploadImage(file,
						teacherCard.getText().toString().trim(), "teacher_id");
			}
			break;
		case R.id.choose_type:
			// Categories are fetched per study type, so a study type must be chosen first. For
			// example, picking the first type (index 0) requests categories for "1".
			if (TextUtils.isEmpty(studyType.getText().toString().trim())) {
				Toast.makeText(TeacherAuthFragment.this, "请先选择分类信息！",
						Toast.LENGTH_SHORT).show();
			} else {
				VideoManager.instance().getCategoryByID(handler,
						String.valueOf(chooseStudy + 1));

			}
			break;

		case R.id.study_type:

			studyTypeDialog();
			break;
		case R.id.choose_region:
			// Request code 18 is matched by case 18 in onTabActivityResult, which reads the chosen
			// region and loads its schools.
			this.getParent().startActivityForResult(new Intent(this,
					AreaActivity.class), 18);

			break;
		case R.id.scholl_info:
			if (regionModel == null) {
				Toast.makeText(TeacherAuthFragment.this, "请先选择区域信息",
						Toast.LENGTH_SHORT).show();
			} else {
				// The school list is the one LoginManager loaded after the last region pick in
				// onTabActivityResult; when it is empty, no dialog is shown.
				if (LoginManager.instance().getGetSchoolInfoList().size() == 0) {
					Toast.makeText(TeacherAuthFragment.this, "该区域无任何学校信息!",
							Toast.LENGTH_SHORT).show();

				} else {
					schoolInfoProgressDialog();
				}

			}

			break;

		case R.id.teaching:

			studyAgeDialog();
			break;
		default:
			break;

		}
	}

	/**
	 * 验证用户填写的信息.
	 * 
	 * @return 成功返回true, 失败返回false
	 */
	private boolean valiator() {
		// Checks run in order and stop at the first failure, so only one toast appears per
		// attempt. An ID number of 17 trimmed characters fails the length check, while 18 or more
		// passes it.
		boolean flag = false;
		// 身份证不能为空
		if (TextUtils.isEmpty(mCard.getText().toString().trim())) {
			Toast.makeText(TeacherAuthFragment.this, "身份证号不能为空!",
					Toast.LENGTH_SHORT).show();
			// 身份证号不能小于18位数字
		} else if (mCard.getText().toString().trim().length() < 18) {
			Toast.makeText(TeacherAuthFragment.this, "身份证号不能小于18位!",
					Toast.LENGTH_SHORT).show();
			// 教师证不能空
		} else if (TextUtils.isEmpty(teacherCard.getText().toString().trim())) {
			Toast.makeText(TeacherAuthFragment.this, "教师证号不能为空!",
					Toast.LENGTH_SHORT).show();
			// 教龄不能为空
		} else if (TextUtils.isEmpty(teaching.getText().toString().trim())) {
			Toast.makeText(TeacherAuthFragment.this, "教龄不能为空!",
					Toast.LENGTH_SHORT).show();
			// 教授科目不能为空
		} else if (TextUtils.isEmpty(chooseType.getText().toString().trim())) {
			Toast.makeText(TeacherAuthFragment.this, "教学科目不能为空!",
					Toast.LENGTH_SHORT).show();
			// 认证照片不能为空
		} else if (file == null) {
			Toast.makeText(TeacherAuthFragment.this, "认证图片不能为空!",
					Toast.LENGTH_SHORT).show();

		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 设置图片.
	 */
	private void setImage() {
		// The file name is the current time formatted as yyyyMMddHHmmss, so each capture gets its
		// own file in the compression directory.
		String toPath = AppTools.getImageCompresPath() + "/"
				+ AppTools.getTime("yyyyMMddHHmmss") + ".jpg";

		// The source is always SaveImagePath's camera path, which is why the gallery branch stores
		// its picked path there before calling this method.
		compressImagePath = AppTools.compressImage(SaveImagePath.instance()
				.getCameraPath(), toPath, 600);
		EducationApplication.teacherCompressImagePath = compressImagePath;
		previewImage.setImageBitmap(BitmapFactory
				.decodeFile(compressImagePath));
	}

	private void schoolInfoProgressDialog() {
		final List<SchoolInfo> getSchoolInfoList = LoginManager.instance()
				.getGetSchoolInfoList();
		// One title per school, in list order, so a dialog index maps straight to
		// getSchoolInfoList().get(index).
		final String[] titles = new String[getSchoolInfoList.size()];
		for (int i = 0; i < getSchoolInfoList.size(); i++) {
			titles[i] = getSchoolInfoList.get(i).getName();
		}

		// 创建builder对象
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// 设置标题
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请选择学校信息");
		// 设置单选属性
		builder.setSingleChoiceItems(titles, titles.length,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An index equal to the list size is treated as clearing the school
						// choice.
						if (which == getSchoolInfoList.size()) {
							schoolInfo = null;
						} else {
							schoolInfo = LoginManager.instance()
									.getGetSchoolInfoList().get(which);

						}
						btnSchoolInfo.setText(titles[which]);
						
						school_id = schoolInfo.getId();

						dialog.dismiss();

					}
				});
		// 设置取消按钮
		builder.setPositiveButton("取消", null);

		// 显示一个builder
		builder.show();

	}

	/**
	 * 给教师设置教师年龄.
	 */
	private void studyAgeDialog() {
		final String[] titles = getResources().getStringArray(
				R.array.study_age_titles);

		// 创建builder对象
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// 设置标题
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请选择教龄");
		// 设置单选属性
		builder.setSingleChoiceItems(titles, titles.length,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						teaching.setText(titles[which]);
						dialog.dismiss();

					}
				});
		// 设置取消按钮
		builder.setPositiveButton("取消", null);

		// 显示一个builder
		builder.show();

	}

	/**
	 * Codes 1111 and 1119 show and hide one shared progress dialog; the other codes carry results
	 * whose msg.obj type depends on the code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// 该区域无学校信息
			case 161:
				Toast.makeText(TeacherAuthFragment.this, "该区域无任何学校信息!",
						Toast.LENGTH_SHORT).show();
				break;
			// 分类信息返回
			case 61:

				// A new popup is created for each category reply; itemsOnClick reads its
				// classAdapter, so videoScreenView must point at the popup currently shown.
				videoScreenView = new VideoScreenView(TeacherAuthFragment.this,
						itemsOnClick);
				videoScreenView.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// 显示进度框
			case 1111:
				progressDialog = ViewTools.initPorgress(TeacherAuthFragment.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;

			// 隐藏进度框
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			// 认证图片上传结果
			case 180:

				SingleUploadModel appResultModel = (SingleUploadModel) msg.obj;
				int resultCode = Integer.valueOf(appResultModel.getCode());

				if (resultCode == 0) {

					// The form is assembled only after a successful upload, so the saved record
					// can name the uploaded file through appResultModel.getFilename().
					String user_id = AppUserInfo.instance().getUserData()
							.getId();
					String realname = realName.getText().toString().trim();
					teacher_id_no = teacherCard.getText().toString().trim();
					String id_card_no = mCard.getText().toString().trim();

					String school_age = teaching.getText().toString().trim();
					// Drops the last character of the teaching-years label and sends the rest; for
					// example, a three-character label sends its first two characters.
					String age = school_age.substring(0,
							school_age.length() - 1);
					String subjects_id = gradeId;

					LoginManager.instance().init(handler);
					LoginManager.instance().saveTeacherCertification(user_id,
							realname, teacher_id_no, id_card_no, school_id,
							age, subjects_id, appResultModel.getFilename());

				} else {
					Toast.makeText(TeacherAuthFragment.this,
							appResultModel.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			// 教师认证提交结果
			case 165:

				ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
				int resultCodes = baseModel.getCode();

				if (resultCodes == 0) {
					Toast.makeText(TeacherAuthFragment.this,
							baseModel.getMessage(), Toast.LENGTH_SHORT).show();
					// Marks the current user's cached data as having applied, before this screen
					// closes.
					AppUserInfo.instance().getUserData().setAuth_flag(1);

					finish();
				} else {
					Toast.makeText(TeacherAuthFragment.this,
							baseModel.getMessage(), Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code. The inner resultCode checks repeat this test and always pass.
		if (resultCode == -1) {

			switch (requestCode) {
			// 相机拍照
			case 1:
				if (resultCode == -1) {
					if (AppTools.isSDCardAvailable()) {
						if (!TextUtils.isEmpty(SaveImagePath.instance()
								.getCameraPath())) {
							file = new File(
									SaveImagePath.instance().getCameraPath());
							setImage();

						}

					} else {
						Toast.makeText(TeacherAuthFragment.this, "SD不可用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				}

				break;
			// 选取照片
			case 3:

				// A gallery result with no Intent is treated as a cancelled pick.
				if (null == data) {
					Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				} else if (resultCode == -1) {
					if (!AppTools.isSDCardAvailable()) {
						Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					} else {

						uri = data.getData();
						// The picked image's record gives its file path.
						String path = AppTools.getAbsolutePath(this, uri);
						if (path == null) {
							Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
							break;
						}
						mCurrentPhotoFile = new File(path); // 图片文件路径

						fileUri = Uri.fromFile(mCurrentPhotoFile);

						file = new File(fileUri.getPath());
						// setImage compresses whatever path SaveImagePath holds, so the picked
						// path is stored there to compress and preview the gallery image instead
						// of an earlier photo.
						SaveImagePath.instance().setCameraPath(path);

						setImage();

					}

				} else {
					Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 18:

				// AreaActivity returns the chosen region under the "area" extra. Storing it lets
				// the school button open, and the school fetch that follows refills the list that
				// scholl_info reads.
				regionModel = (RegionModel) data.getSerializableExtra("area");

				chooseRegion.setText(regionModel.getName());

				LoginManager.instance().getSchoolInfo(handler,
						regionModel.getId());

				break;
			default:
				break;

			}

		}

	}

	/**
	 * 给学习分类设置年级信息.
	 */
	private void studyTypeDialog() {
		final String[] titles = getResources().getStringArray(
				R.array.study_type_titles);

		// 创建builder对象
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		// 设置标题
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请选择分类");
		// 设置单选属性
		builder.setSingleChoiceItems(titles, titles.length,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Remembered for the choose_type click, which sends which + 1 as the
						// category id.
						chooseStudy = which;

						studyType.setText(titles[which]);

						dialog.dismiss();

					}
				});
		// 设置取消按钮
		builder.setPositiveButton("取消", null);

		// 显示一个builder
		builder.show();

	}

}
