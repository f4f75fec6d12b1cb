/*
 * Collects an organization's certification details and one image, uploads the image, and only
 * after that upload succeeds submits the text fields together with the file name the server
 * returned. Tapping the photo opens a popup that starts the camera or gallery through the parent
 * activity, and the chosen image comes back through onTabActivityResult. That callback sets file,
 * writes a compressed copy and shows it as the preview. Submit validates the form and starts the
 * upload. The handler then chains the result of the upload into the certification request and
 * closes the screen once the server accepts it.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.SaveImagePath;
import com.fenlerel.sxrrt.utils.ViewTools;

import java.io.File;

/**
 * @category   机构认证    
 */
public class OrganizationAuthFragment extends Activity implements View.OnClickListener,OnTabAactivityResultListener {
	/**
	 * These fields are read again in the handler when the upload finishes, not when Submit is
	 * pressed, so edits made during the upload go into the certification request.
	 */
	private EditText organization_name, org_card, business_license,organization_code,contact_person,details_address;
	private ImageView photograph,previewImage;
	private Uri uri = null;
	private Button submit,reset;
	/**
	 * The image that gets uploaded, which is the original rather than the compressed copy; it
	 * stays null until a camera or gallery result arrives, and reset leaves it unchanged.
	 */
	private File file;
	private ProgressDialog progressDialog;
	private File mCurrentPhotoFile;
	private Uri fileUri = null;
	private String compressImagePath ;

	private SelectPicPopupWindow menuWindow; // 自定义的选图弹出框
	/**
	 * The popup is dismissed first; both actions launch from getParent(), and since there is no
	 * onActivityResult override, their results reach this screen only through onTabActivityResult.
	 */
	private View.OnClickListener photographOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				SaveImagePath.instance().camera(OrganizationAuthFragment.this.getParent());
				break;
			case R.id.btn_pick_photo:
				AppTools.getSystemImage(OrganizationAuthFragment.this.getParent());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * LoginManager posts its results here; case 180 answers the image upload and case 163 answers
	 * the certification request that case 180 starts.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 163:
				ResponseModel<String> certModel = (ResponseModel<String>) msg.obj;
				// On code 0 the cached user gets auth_flag 1 and the screen closes; any other code
				// shows the server message and keeps the form.
				if (certModel.getCode() == 0) {
					Toast.makeText(OrganizationAuthFragment.this, certModel.getMessage(), Toast.LENGTH_SHORT).show();
					AppUserInfo.instance().getUserData().setAuth_flag(1);
					finish();
				} else {
					Toast.makeText(OrganizationAuthFragment.this, certModel.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 180:
				SingleUploadModel model = (SingleUploadModel) msg.obj;
				// 判断上传结果
				if (Integer.valueOf(model.getCode()) == 0) {
					String user_id = AppUserInfo.instance().getUserData().getId();
					String org_name = organization_name.getText().toString().trim();
					String id_card_no = org_card.getText().toString().trim();
					String business_no = business_license.getText().toString().trim();
					String structure_no = organization_code.getText().toString().trim();
					String contacter = contact_person.getText().toString().trim();
					String address = details_address.getText().toString().trim();
					// The singleton is re-bound to this handler so that the certification reply
					// arrives back here as case 163.
					LoginManager.instance().init(OrganizationAuthFragment.this.handler);
					// The uploaded file name from the response links the image to the text fields;
					// the last argument is always an empty string.
					LoginManager.instance().saveOrgCertification(user_id, org_name, id_card_no, business_no, structure_no,contacter, address, model.getFilename(), "");
				} else {
					Toast.makeText(OrganizationAuthFragment.this, model.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1111:
				// Each 1111 message builds a new dialog and overwrites the reference, so 1119
				// cancels only the most recent one.
				progressDialog = ViewTools.initPorgress(OrganizationAuthFragment.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_auth_layout);
		init();
	}

	private void init() {
		initModule();
		addListener();
	}

	private void initModule() {
		// The compressed path is kept in a static application field, so a freshly created screen
		// can show the image chosen by an earlier instance.
		if (previewImage == null) {
			previewImage = (ImageView) findViewById(R.id.preview_image);
			if(EducationApplication.orgaizationCompressImagePath!=null){
				Log.v("aaaaaaaaaa","已经设置");
				previewImage.setImageBitmap(BitmapFactory.decodeFile(EducationApplication.orgaizationCompressImagePath));
			}
		}
		photograph = (ImageView) findViewById(R.id.photograph);
		organization_name = (EditText) findViewById(R.id.organization_name);
		org_card = (EditText) findViewById(R.id.organization_legal_card);
		business_license = (EditText) findViewById(R.id.business_license);
		organization_code = (EditText) findViewById(R.id.organization_code);
		contact_person = (EditText) findViewById(R.id.contact_person);
		details_address = (EditText) findViewById(R.id.details_address);
		submit = (Button) findViewById(R.id.submit);
		reset = (Button) findViewById(R.id.reset);

	}

	private void addListener() {
		photograph.setOnClickListener(this);
		submit.setOnClickListener(this);
		reset.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photograph:
			/* 定义对话框 */
			menuWindow = new SelectPicPopupWindow(this, photographOnClick); 
			// The popup is anchored to the R.id.main view, at the bottom and centred horizontally.
			menuWindow .showAtLocation((View) OrganizationAuthFragment.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			break;
		case R.id.reset:
			organization_name.setText("");
			org_card.setText("");
			business_license.setText("");
			organization_code.setText("");
			contact_person.setText("");
			details_address.setText("");
			previewImage.setImageBitmap((Bitmap) null);
			// Clearing the static path stops later instances from restoring the old preview.
			EducationApplication.orgaizationCompressImagePath=null;
			break;
			
			
		case R.id.submit:
			if (valiator()) {
				LoginManager.instance().init(handler);
				// The upload also sends the trimmed organization code and the literal
				// "structure_image"; the handler is bound first so the reply arrives as case 180.
				LoginManager.instance().uploadImage(file, organization_code.getText().toString().trim(), "structure_image");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order and only the first empty field is reported; for example,
	 * with a name filled in and a blank ID card, only the ID-card toast appears. It returns true
	 * only when all six trimmed fields are non-empty and file is set.
	 */
	private boolean valiator() {
		if (TextUtils.isEmpty(organization_name.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "机构名称不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(org_card.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "机构法人身份证不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(business_license.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "营业执照不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(organization_code.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "组织机构代码证不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contact_person.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "联系人不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(details_address.getText().toString().trim())) {
			Toast.makeText(OrganizationAuthFragment.this, "详细地址不能为空!", Toast.LENGTH_SHORT).show();
		} else if (file == null) {
			Toast.makeText(OrganizationAuthFragment.this, "机构认证图片不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 设置照片
	 */
	private void setImage() {
		// The file name is a timestamp with one-second resolution, so two compressions within the
		// same second target the same path.
		String fileName = AppTools.getTime("yyyyMMddHHmmss");
		String toPath = AppTools.getImageCompresPath()+"/"+fileName+".jpg";
		// The source is always the camera path held by SaveImagePath, which is why the gallery
		// branch stores its picked path there before calling this.
		compressImagePath = AppTools.compressImage(SaveImagePath.instance().getCameraPath(), toPath, 600);
		EducationApplication.orgaizationCompressImagePath = compressImagePath;
		previewImage.setImageBitmap(BitmapFactory.decodeFile(compressImagePath));
	}
	/**
	 * Any result other than RESULT_OK, or any other request code, does nothing.
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode){
		case 1:// 拍照
			if (resultCode == RESULT_OK) {
				if (!AppTools.isSDCardAvailable()) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					return;	
				} else {
					// If no camera path is recorded, file and the preview keep their previous
					// values.
					if (!TextUtils.isEmpty(SaveImagePath.instance().getCameraPath())) {
						file = new File(SaveImagePath.instance().getCameraPath());
						setImage();
					}
				}
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();	
			}
			break;
		case 3:// 相册
			// A gallery result with no Intent is treated as a cancel.
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				return;
			}
			if (resultCode == RESULT_OK) {
				if (!AppTools.isSDCardAvailable()) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					return;

				} else {
					uri = data.getData();
					// The picked image's file path, read from its media record.
					String path = AppTools.getAbsolutePath(this, uri);
					// If the URI cannot be resolved to a path, the screen reports the failure and
					// keeps the previous image.
					if (path == null) {
						Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
						return;
					}
					mCurrentPhotoFile = new File(path);
					fileUri = Uri.fromFile(mCurrentPhotoFile);

					// Both this File and the path stored next come from the same resolved path.
					file = new File(fileUri.getPath());
					SaveImagePath.instance().setCameraPath(path);
					setImage();

				}
			} else {
				Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();			
			}
			break;
		default:
			break;
		}
		}
	}
}
