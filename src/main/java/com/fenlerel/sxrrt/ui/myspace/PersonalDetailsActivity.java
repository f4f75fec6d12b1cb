/*
 * Shows a user's profile on one screen, either another user's (read-only) or the logged-in user's
 * (editable). onCreate calls init, which picks the mode from the int extra "statue". In mode 1 the
 * handler is registered with OtherSpaceManager, that user's details are requested by the "id"
 * extra, and message 132 stores the reply in AppUserInfo and redraws the views. In any other mode
 * the cached own data is drawn, and update_personal switches the screen into edit mode on the
 * first click and sends LoginManager.modifyMySelfInfo on later clicks. The sex dialog, date picker
 * and AreaActivity result fill sexType, dingTime, regionModel, chooseCity and chooseCounty; the
 * submit step and afreshData read these fields after reply 31.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.OtherUserInfo;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.business.OtherSpaceManager;
import com.fenlerel.sxrrt.utils.AreaActivity;
import com.fenlerel.sxrrt.utils.DateUtil;
import com.fenlerel.sxrrt.utils.ViewTools;

import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PersonalDetailsActivity extends RoboActivity implements
        View.OnClickListener {

    @InjectView(R.id.back)
    private Button menuBtn;
    @InjectView(R.id.topbar_title)
    private TextView topbarTitle;
    @InjectView(R.id.screen)
    private RelativeLayout screen;
    @InjectView(R.id.update_personal)
    private Button updatePersonal;
    /** 登陆名称 **/
    @InjectView(R.id.login_name)
    private TextView loginName;
    /** 姓名 **/
    @InjectView(R.id.real_name)
    private TextView realName;
    /** 昵称 **/
    @InjectView(R.id.nick)
    private TextView nick;
    /** 学币 **/
    @InjectView(R.id.hi_learn_currency)
    private TextView learnCurrency;
    /** 学分 **/
    @InjectView(R.id.hi_learn_score)
    private TextView learnScore;
    /** 经验 **/
    @InjectView(R.id.hi_experience)
    private TextView experience;
    /** 级别 **/
    @InjectView(R.id.hi_my_class)
    private TextView myClass;
    /** 等级 **/
    @InjectView(R.id.hi_level)
    private TextView myLevel;
    /** 性别 **/
    @InjectView(R.id.sex)
    private TextView sex;
    /** 居住地 **/
    @InjectView(R.id.now_address)
    private TextView nowAddress;
    /** 签名 **/
    @InjectView(R.id.autograph)
    private TextView autograph;
    /** 出身年月 **/
    @InjectView(R.id.birthday)
    private TextView birthday;
    @InjectView(R.id.company)
    private TextView company;

    @InjectView(R.id.auth)
    private TextView mAuthTextView;

    // 组织信息
    @InjectView(R.id.hi_org_business_no)
    private TextView orgBusinessId;
    @InjectView(R.id.hi_org_structure_no)
    private TextView orgStructureId;
    @InjectView(R.id.hi_org_address)
    private TextView orgAddress;
    @InjectView(R.id.hi_org_contacter)
    private TextView orgContacter;

    @InjectView(R.id.auth_info_relative)
    private RelativeLayout authRelative;

    @InjectView(R.id.authing)
    private TextView mAuthing;

    @InjectView(R.id.hi_org_info)
    private LinearLayout orgInfo;
    @InjectView(R.id.hi_teacher_info)
    private LinearLayout education;
    @InjectView(R.id.hi_school_info)
    private TextView schoolInfo;
    @InjectView(R.id.hi_teacher_id_no)
    private TextView teacher_id;
    @InjectView(R.id.hi_school_age)
    private TextView schoolAge;
    @InjectView(R.id.hi_teacher_subjects)
    private TextView schoolSubjects;

    /** 编辑状态 **/
    @InjectView(R.id.et_nick)
    private EditText etNick;
    @InjectView(R.id.et_birthday)
    private TextView etBirthday;
    @InjectView(R.id.et_autograph)
    private EditText etAutograph;
    @InjectView(R.id.choose_region)
    private TextView chooseRegion;
    @InjectView(R.id.et_sex)
    private Button btnSex;

    /**
     * Starts false. The first click on update_personal sets it to true and it is never reset, so
     * every later click submits the form instead of toggling back.
     */
    private boolean isEdit = false;
    /** 设置性别的状态 **/
    private int sexType = -1;
    /** 出身年月选择的时间 **/
    private Time dingTime;

    /** 地区代号 **/
    private RegionModel regionModel;

    // 选择的城市
    private RegionModel chooseCity;
    // 选择的县
    private RegionModel chooseCounty;

    /**
     * Captured once when the activity is created, so the date picker's upper limit is that moment,
     * not the moment of the click.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * A new dialog is built for each 1111 message and replaces this reference; 1119 cancels only
     * the latest one, and is a no-op while none was shown.
     */
    private ProgressDialog progressDialog;

    @InjectView(R.id.spinner_area_lineary)
    private LinearLayout spinnerArealineary;

    @InjectView(R.id.hi_iv_levelLine)
    private ImageView hiIvLevelLine;

    /**
     * RoboGuice fills the InjectView fields once the content view is set, so init, which uses
     * them, must run after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_details_layout);
        init();
    }

    /**
     * The mode is chosen by the "statue" extra: 1 shows another user, and any other value (0 when
     * absent) shows the logged-in user. initData runs only in the own-profile mode, so dingTime
     * stays null in mode 1, where the edit button and birthday field stay hidden. Listeners are
     * attached in both modes.
     */
    private void init() {
        if (getIntent().getIntExtra("statue", 0) == 1) {
            // The handler is registered before the request is sent, so the 132 reply comes back to
            // this activity.
            OtherSpaceManager.instance().init(handler);
            // Cached other-user data is kept only when its id matches the requested one. For
            // example, with cached id "7" and requested "9" the cache is cleared, so initOtherData
            // draws nothing stale and the views keep their layout text until 132 arrives.
            if (AppUserInfo.instance().getOtherUserData() != null && !TextUtils.equals(
                    getIntent().getStringExtra("id"), AppUserInfo.instance().getOtherUserData().getId())) {
                AppUserInfo.instance().setOtherUserData(null);
            }
            OtherSpaceManager.instance().getOtherDetailedInfo(
                    getIntent().getStringExtra("id"));
            // Fills in from the cached other-user data when it is this user's; the 132 message
            // later refills it with the fetched user.
            initOtherData();
        } else {
            initData();
            setData();
        }
        addListener();
    }

    /**
     * Draws AppUserInfo's other-user data into the read-only views and does nothing more when that
     * cache is null. The update button is hidden, so this profile can't be edited. Empty fields
     * get placeholders ("暂无", "暂无签名", or "0" for currency). Score, experience, grade and level are
     * not set in this mode.
     */
    private void initOtherData() {
        topbarTitle.setText(getResources().getString(R.string.personal_details));
        updatePersonal.setVisibility(View.GONE);

        if (AppUserInfo.instance().getOtherUserData() != null) {
            loginName.setText(AppUserInfo.instance().getOtherUserData()
                    .getUsername());
            String nickname = AppUserInfo.instance().getOtherUserData()
                    .getNickname();
            nick.setText(nickname);
            String real_name = AppUserInfo.instance().getOtherUserData()
                    .getRealname();
            realName.setText(TextUtils.isEmpty(real_name) ? "暂无" : real_name);

            learnCurrency
                    .setText(TextUtils.isEmpty(AppUserInfo.instance()
                            .getOtherUserData().getWx_currency()) ? "0"
                            : AppUserInfo.instance().getOtherUserData()
                                    .getWx_currency());

            // An empty value shows "无", exactly "male" shows "男", and any other non-empty value
            // shows "女".
            if (TextUtils.isEmpty(AppUserInfo.instance().getOtherUserData()
                    .getSex())) {
                sex.setText("无");
            } else {
                sex.setText("male".equals((AppUserInfo.instance()
                        .getOtherUserData().getSex())) ? "男" : "女");
            }

            // area_id is shown as the place name. afreshData stores the picked region's name, not
            // its id, in this field.
            nowAddress
                    .setText(TextUtils
                            .isEmpty(AppUserInfo.instance().getOtherUserData()
                                    .getArea_id()) ? "暂无" : AppUserInfo
                            .instance().getOtherUserData().getArea_id());
            autograph.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getSignature()) ? "暂无签名"
                    : AppUserInfo.instance().getOtherUserData().getSignature());
            birthday.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getBirthday()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getBirthday());

            // Fills the role-specific section before the auth block, independent of the auth
            // state.
            authOtherInformation();
            // auth_flag 2 shows the verified line, 1 shows the pending line, and any other value
            // hides the whole auth block.
            if (AppUserInfo.instance().getOtherUserData().getAuth_flag() == 2) {
                // 认证了
                mAuthTextView.setVisibility(View.VISIBLE);
                mAuthing.setVisibility(View.GONE);
                authRelative.setVisibility(View.VISIBLE);
                // The hs_auth suffix follows the real name, or the nickname when there is none, as
                // in setData.
                mAuthTextView
                        .setText((TextUtils.isEmpty(real_name) ? nickname : real_name)
                                + getString(R.string.hs_auth));
            } else if (AppUserInfo.instance().getOtherUserData().getAuth_flag() == 1) {
                // 认证审批中
                authRelative.setVisibility(View.VISIBLE);
                mAuthTextView.setVisibility(View.GONE);
                mAuthing.setVisibility(View.VISIBLE);
                mAuthing.setText((TextUtils.isEmpty(real_name) ? nickname : real_name) + "认证审核中...");
            } else {
                // 没有认证
                authRelative.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Role "2" shows the teacher/school section and role "3" the organization section; any other
     * role, including null (string equals is used), hides both. Empty values become "暂无".
     */
    private void authOtherInformation() {
        // 认证信息显示
        if ("2".equals(AppUserInfo.instance().getOtherUserData().getRole())) {
            orgInfo.setVisibility(View.GONE);
            education.setVisibility(View.VISIBLE);

            schoolInfo
                    .setText(TextUtils
                            .isEmpty(AppUserInfo.instance().getOtherUserData()
                                    .getSchool_id()) ? "暂无" : AppUserInfo
                            .instance().getOtherUserData().getSchool_id());
            teacher_id
                    .setText(TextUtils
                            .isEmpty(AppUserInfo.instance().getOtherUserData()
                                    .getTeacher_id_no()) ? "暂无" : AppUserInfo
                            .instance().getOtherUserData().getTeacher_id_no());
            schoolAge.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getSchool_age()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getSchool_age());
            schoolSubjects.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getSubjects_id()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getSubjects_id());

        } else if ("3".equals(AppUserInfo.instance().getOtherUserData()
                .getRole())) {
            orgInfo.setVisibility(View.VISIBLE);
            education.setVisibility(View.GONE);

            // In role "3" the company view holds the organization name.
            company.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getOrg_name()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getOrg_name());
            orgAddress.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getAddress()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getAddress());
            orgBusinessId
                    .setText(TextUtils.isEmpty(AppUserInfo.instance()
                            .getOtherUserData().getBusiness_no()) ? "暂无"
                            : AppUserInfo.instance().getOtherUserData()
                                    .getBusiness_no());
            orgStructureId
                    .setText(TextUtils.isEmpty(AppUserInfo.instance()
                            .getOtherUserData().getStructure_no()) ? "暂无"
                            : AppUserInfo.instance().getOtherUserData()
                                    .getStructure_no());
            orgContacter.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getOtherUserData().getContacter()) ? "暂无" : AppUserInfo
                    .instance().getOtherUserData().getContacter());

        } else {
            orgInfo.setVisibility(View.GONE);
            education.setVisibility(View.GONE);
        }
    }

    /**
     * Points dingTime at the current moment so the birthday picker opens on today until the user
     * picks a date.
     */
    private void initData() {
        dingTime = new Time();
        topbarTitle.setText(getResources().getString(R.string.personal_details));
        updatePersonal.setVisibility(View.VISIBLE);

        dingTime.setToNow();

    }

    private void addListener() {
        screen.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        updatePersonal.setOnClickListener(this);
        etBirthday.setOnClickListener(this);
        btnSex.setOnClickListener(this);
        // 选择区域信息
        chooseRegion.setOnClickListener(this);
        // 申请认证
        findViewById(R.id.btn_auth).setOnClickListener(this);
    }

    /**
     * Draws the logged-in user's cached data and does nothing when it is null. Unlike the
     * other-user path, birthday is shown as stored with no placeholder, and score, experience,
     * grade and level are filled with their own placeholders.
     */
    private void setData() {

        if (AppUserInfo.instance().getUserData() != null) {
            loginName.setText(AppUserInfo.instance().getUserData()
                    .getUsername());
            nick.setText(AppUserInfo.instance().getUserData().getNickname());
            realName.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getRealname()) ? "暂无" : AppUserInfo
                    .instance().getUserData().getRealname());
            learnCurrency
                    .setText(TextUtils.isEmpty(AppUserInfo.instance()
                            .getUserData().getWx_currency()) ? "0"
                            : AppUserInfo.instance().getUserData()
                                    .getWx_currency());
            learnScore.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getScore()) ? "暂无积分" : AppUserInfo
                    .instance().getUserData().getScore());
            experience.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getExp()) ? "暂无经验" : AppUserInfo
                    .instance().getUserData().getExp());
            myClass.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getGrade()) ? "暂无级别" : AppUserInfo
                    .instance().getUserData().getGrade());
            myLevel.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getUser_level()) ? "暂无等级" : AppUserInfo
                    .instance().getUserData().getUser_level());
            if (TextUtils.isEmpty(AppUserInfo.instance().getUserData()
                    .getSex())) {
                sex.setText("无");
            } else {
                sex.setText("male".equals((AppUserInfo.instance()
                        .getUserData().getSex())) ? "男" : "女");
            }
            nowAddress
                    .setText(TextUtils.isEmpty(AppUserInfo.instance()
                            .getUserData().getArea_id()) ? "暂无"
                            : AppUserInfo.instance().getUserData().getArea_id());
            autograph.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getSignature()) ? "暂无签名" : AppUserInfo
                    .instance().getUserData().getSignature());
            birthday.setText(AppUserInfo.instance().getUserData().getBirthday());
            // Shows degree_info here; for role "3" authInformation, called next, overwrites this
            // view with the organization name.
            company.setText(TextUtils.isEmpty(AppUserInfo.instance()
                    .getUserData().getDegree_info()) ? "暂无" : AppUserInfo
                    .instance().getUserData().getDegree_info());

            authInformation();
            if (AppUserInfo.instance().getUserData().getAuth_flag() == 2) {
                // 认证了
                authRelative.setVisibility(View.VISIBLE);
                mAuthTextView.setVisibility(View.VISIBLE);
                mAuthing.setVisibility(View.GONE);
                // A null or empty real name falls back to the nickname, the same rule as
                // initOtherData.
                if (null != AppUserInfo.instance().getUserData().getRealname() &&
                        !AppUserInfo.instance().getUserData().getRealname().equals("")) {
                    mAuthTextView.setText(AppUserInfo.instance().getUserData().getRealname() + getString(R.string.hs_auth));
                } else {
                    mAuthTextView.setText(AppUserInfo.instance().getUserData().getNickname() + getString(R.string.hs_auth));
                }
            } else if (AppUserInfo.instance().getUserData().getAuth_flag() == 1) {
                // 认证审批中
                authRelative.setVisibility(View.VISIBLE);
                mAuthTextView.setVisibility(View.GONE);
                mAuthing.setVisibility(View.VISIBLE);
                if (null != AppUserInfo.instance().getUserData().getRealname() &&
                        !AppUserInfo.instance().getUserData().getRealname().equals("")) {
                    mAuthing.setText(AppUserInfo.instance().getUserData().getRealname() + "认证审核中...");

                } else {
                    mAuthing.setText(AppUserInfo.instance().getUserData().getNickname() + "认证审核中...");
                }
            } else {
                // 没有认证
                authRelative.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same role branching as authOtherInformation but for the logged-in user, and values are shown
     * as stored with no placeholders.
     */
    private void authInformation() {
        // 认证信息显示
        if ("2".equals(AppUserInfo.instance().getUserData().getRole())) {
            orgInfo.setVisibility(View.GONE);
            education.setVisibility(View.VISIBLE);

            schoolInfo.setText(AppUserInfo.instance().getUserData()
                    .getSchool_id());
            teacher_id.setText(AppUserInfo.instance().getUserData()
                    .getTeacher_id_no());
            schoolAge.setText(AppUserInfo.instance().getUserData()
                    .getSchool_age());
            schoolSubjects.setText(AppUserInfo.instance().getUserData()
                    .getSubjects_id());

        } else if ("3".equals(AppUserInfo.instance().getUserData().getRole())) {
            orgInfo.setVisibility(View.VISIBLE);
            education.setVisibility(View.GONE);

            company.setText(AppUserInfo.instance().getUserData().getOrg_name());
            orgAddress.setText(AppUserInfo.instance().getUserData().getAddress());
            orgBusinessId.setText(AppUserInfo.instance().getUserData()
                    .getBusiness_no());
            orgStructureId.setText(AppUserInfo.instance().getUserData()
                    .getStructure_no());
            orgContacter.setText(AppUserInfo.instance().getUserData()
                    .getContacter());

        } else {
            orgInfo.setVisibility(View.GONE);
            education.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.update_personal:
            // Entering edit mode only swaps the button background and shows the edit fields;
            // nothing is sent on this click.
            if (!isEdit) {
                isEdit = true;
                updatePersonal
                        .setBackgroundResource(R.drawable.renzhen_complete_click);
                showEditModule();
            } else {
                // A region picked in AreaActivity takes priority and its id is sent; sexType 0 is
                // sent as "male", 1 as "female", and -1 (no choice made) as "" as below.
                if (regionModel != null) {
                    LoginManager.instance().modifyMySelfInfo(
                            handler,
                            AppUserInfo.instance().getUserData().getId(),
                            etNick.getText().toString().trim(),
                            sexType == 0 ? "male" : sexType == 1 ? "female" : "",
                            regionModel.getId(),
                            etAutograph.getText().toString().trim(),
                            etBirthday.getText().toString().trim());
                } else {
                    // With no region picked, the stored area id is sent, or "" when it is null,
                    // giving six combinations by sex and area. For example, sexType 1 with stored
                    // area "310" sends "female" and "310"; sexType -1 with a null area sends ""
                    // for both.
                    if (-1 == sexType) {
                        if (AppUserInfo.instance().getUserData().getArea() == null) {
                            LoginManager.instance()
                                    .modifyMySelfInfo(
                                            handler,
                                            AppUserInfo.instance().getUserData()
                                                    .getId(),
                                            etNick.getText().toString().trim(),
                                            "",
                                            "",
                                            etAutograph.getText().toString()
                                                    .trim(),
                                            etBirthday.getText().toString()
                                                    .trim());
                        } else {
                            LoginManager.instance().modifyMySelfInfo(
                                    handler,
                                    AppUserInfo.instance().getUserData().getId(),
                                    etNick.getText().toString().trim(),
                                    "",
                                    AppUserInfo.instance().getUserData()
                                            .getArea(),
                                    etAutograph.getText().toString().trim(),
                                    etBirthday.getText().toString().trim());
                        }
                    } else if (sexType == 0) {
                        if (AppUserInfo.instance().getUserData().getArea() == null) {
                            LoginManager.instance()
                                    .modifyMySelfInfo(
                                            handler,
                                            AppUserInfo.instance().getUserData()
                                                    .getId(),
                                            etNick.getText().toString().trim(),
                                            "male",
                                            "",
                                            etAutograph.getText().toString()
                                                    .trim(),
                                            etBirthday.getText().toString()
                                                    .trim());
                        } else {
                            LoginManager.instance().modifyMySelfInfo(
                                    handler,
                                    AppUserInfo.instance().getUserData().getId(),
                                    etNick.getText().toString().trim(),
                                    "male",
                                    AppUserInfo.instance().getUserData()
                                            .getArea(),
                                    etAutograph.getText().toString().trim(),
                                    etBirthday.getText().toString().trim());
                        }
                    } else {
                        if (AppUserInfo.instance().getUserData().getArea() == null) {
                            LoginManager.instance()
                                    .modifyMySelfInfo(
                                            handler,
                                            AppUserInfo.instance().getUserData()
                                                    .getId(),
                                            etNick.getText().toString().trim(),
                                            "female",
                                            "",
                                            etAutograph.getText().toString()
                                                    .trim(),
                                            etBirthday.getText().toString()
                                                    .trim());
                        } else {
                            LoginManager.instance().modifyMySelfInfo(
                                    handler,
                                    AppUserInfo.instance().getUserData().getId(),
                                    etNick.getText().toString().trim(),
                                    "female",
                                    AppUserInfo.instance().getUserData()
                                            .getArea(),
                                    etAutograph.getText().toString().trim(),
                                    etBirthday.getText().toString().trim());
                        }
                    }
                }
            }
            break;
        case R.id.et_sex:
            selectSexType();
            break;
        case R.id.btn_auth:
            Intent intent = new Intent(this, AuthTabActivity.class);
            // Request code 0 is handled in onActivityResult to report a pending review.
            startActivityForResult(intent, 0);
            break;
        case R.id.et_birthday:// 选择出身年月
            // The picker opens on dingTime, which holds today or the last date chosen, and dates
            // after now can't be picked.
            etBirthday.setFocusable(true);
            DatePickerDialog dialog = new DatePickerDialog(this,
                    new DateListener(), dingTime.year, dingTime.month,
                    dingTime.monthDay);
            DatePicker datePicker = dialog.getDatePicker();
            datePicker.setMaxDate(now.getTime().getTime());
            dialog.show();
            break;
        case R.id.choose_region:
            // 进入选择地区
            startActivityForResult(new Intent(this, AreaActivity.class), 18);
            break;
        }
    }

    /**
     * Switches to edit mode and pre-fills the editors from the cached own data. The sex button
     * shows "请选择" when no sex is stored, and the region field shows the stored name or a hint.
     * sexType stays -1 here, so an untouched sex button submits "".
     */
    private void showEditModule() {
        isHidden();
        etNick.setText(AppUserInfo.instance().getUserData().getNickname());
        if (TextUtils.isEmpty(AppUserInfo.instance().getUserData().getSex())) {
            btnSex.setText("请选择");
        } else {
            btnSex.setText("male".equals((AppUserInfo.instance()
                    .getUserData().getSex())) ? "男" : "女");
        }

        if (!TextUtils.isEmpty(AppUserInfo.instance().getUserData()
                .getArea_id())) {
            chooseRegion.setText(AppUserInfo.instance().getUserData()
                    .getArea_id());
        } else {
            chooseRegion.setHint("请选择区域信息");
        }
        etAutograph.setText(AppUserInfo.instance().getUserData().getSignature());
        etBirthday.setText(TextUtils.isEmpty(AppUserInfo.instance()
                .getUserData().getBirthday()) ? ""
                : AppUserInfo.instance().getUserData().getBirthday());
    }

    /**
     * Hides the read-only views that have editors and shows the editors. Login name, score,
     * experience, grade, level and the auth sections stay visible.
     */
    private void isHidden() {
        nick.setVisibility(View.GONE);
        sex.setVisibility(View.GONE);
        autograph.setVisibility(View.GONE);
        birthday.setVisibility(View.GONE);
        company.setVisibility(View.GONE);
        nowAddress.setVisibility(View.GONE);
        etNick.setVisibility(View.VISIBLE);
        btnSex.setVisibility(View.VISIBLE);
        etAutograph.setVisibility(View.VISIBLE);
        etBirthday.setVisibility(View.VISIBLE);
        spinnerArealineary.setVisibility(View.VISIBLE);
    }

    /**
     * DatePicker and Time both count months from 0, so the values are copied directly.
     * normalize(true) fixes up the fields without DST and returns epoch milliseconds for setDate.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int monthDay) {
            dingTime.year = year;
            dingTime.month = month;
            dingTime.monthDay = monthDay;

            setDate(dingTime.normalize(true));
        }
    }

    /**
     * Formats the milliseconds with DateUtil's yyyy_MM_dd pattern into the birthday field, which
     * is the text sent on submit.
     */
    private void setDate(long when) {
        String mdate = DateUtil.convertDate2String(new Date(when),
                DateUtil.yyyy_MM_dd);
        System.out.println("时间====================" + mdate);
        etBirthday.setText(mdate);
    }

    /**
     * The chosen index is stored as sexType, so index 0 of sex_type_titles must be the male entry
     * and index 1 the female entry to match the "male"/"female" mapping on submit. The checked
     * index title.length is one past the last item, so nothing is preselected. The "取消" button has
     * no listener and only closes the dialog.
     */
    private void selectSexType() {

        final String[] title = getResources().getStringArray(
                R.array.sex_type_titles);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle("请选择性别");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                sexType = which;
                btnSex.setText(title[which]);
                dialog.dismiss();
            }
        };
        dialog.setSingleChoiceItems(title, title.length, listener);
        dialog.setPositiveButton("取消", null);
        dialog.show();

    }

    /**
     * Created in a field initializer on the main thread, so its messages run on the UI thread and
     * can touch views. 31 is the save reply, 30 shows a reply's message, 132 brings another user's
     * data, 1111 shows a progress dialog with msg.obj as its text, and 1119 cancels it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 31:
                ResponseModel<String> reg = (ResponseModel<String>) msg.obj;
                // On code 0 the edits are copied into the cached user before finish, so screens
                // that read AppUserInfo see the new values. On any other code the server message
                // is shown (duration 0 equals LENGTH_SHORT) and edit mode stays open for another
                // try.
                if (reg.getCode() == 0) {
                    afreshData();
                    Toast.makeText(PersonalDetailsActivity.this, "修改成功！",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PersonalDetailsActivity.this,
                            reg.getMessage(), 0).show();
                }
                break;
            case 30:
                ResponseModel<String> resetPwd = (ResponseModel<String>) msg.obj;
                // The message text is shown whatever the code; only code 0 closes the screen.
                if (resetPwd.getCode() == 0) {
                    Toast.makeText(PersonalDetailsActivity.this,
                            resetPwd.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PersonalDetailsActivity.this,
                            resetPwd.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 132:
                OtherUserInfo user = (OtherUserInfo) msg.obj;
                // A null reply is ignored and the view keeps its current data; otherwise the cache
                // is replaced and the screen redrawn.
                if (null != user) {
                    AppUserInfo.instance().setOtherUserData(user.getData());
                    initOtherData();
                }
                break;
            case 1111:
                Log.i("test2", " ProgressDialog.show");
                progressDialog = ViewTools
                        .initPorgress(PersonalDetailsActivity.this);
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
        };
    };

    /**
     * Updates the cached user from the edit fields rather than from a server response, so the
     * cache matches what was sent only as far as these rules agree with the submit step.
     */
    private void afreshData() {
        AppUserInfo.instance().getUserData()
                .setNickname(etNick.getText().toString().trim());
        // Any button text other than "男" is stored as "female", unless no sex was stored or chosen.
        if (btnSex.getText().toString().trim().equals("男")) {
            AppUserInfo.instance().getUserData().setSex("male");
        } else if (sexType != -1
                || !TextUtils.isEmpty(AppUserInfo.instance().getUserData().getSex())) {
            AppUserInfo.instance().getUserData().setSex("female");
        }
        // A picked city and county set city id and name and area id and name. area_id gets the
        // region's name, which is what setData and showEditModule display.
        if (chooseCity != null) {
            AppUserInfo.instance().getUserData().setCity_id(chooseCity.getId());
            AppUserInfo.instance().getUserData().setCity_name(chooseCity.getName());
        }

        if (chooseCounty != null) {
            AppUserInfo.instance().getUserData().setArea_name(chooseCounty.getName());
            AppUserInfo.instance().getUserData().setArea(chooseCounty.getId());
        }

        if (regionModel != null) {
            AppUserInfo.instance().getUserData()
                    .setArea_id(regionModel.getName());
        }
        AppUserInfo.instance().getUserData()
                .setSignature(etAutograph.getText().toString().trim());
        AppUserInfo.instance().getUserData()
                .setBirthday(etBirthday.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 0:
                // 进入资质审核页面后，点击返回或者返回提交审核
                if (1 == AppUserInfo.instance().getUserData().getAuth_flag()) {
                    Toast.makeText(this, "认证正在审核中...", 0).show();
                }
                break;
            case 18:
                // 选择区域信息
                regionModel = (RegionModel) data.getSerializableExtra("area");
                chooseCity = (RegionModel) data.getSerializableExtra("chooseCity");
                chooseCounty = (RegionModel) data.getSerializableExtra("chooseCounty");
                chooseRegion.setText(new StringBuilder(String.valueOf(chooseCity.getName()))
                        .append("-").append(chooseCounty.getName()).toString());
                break;
            default:
                break;
            }
        }
    }

}
