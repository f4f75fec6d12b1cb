/*
 * Carries a user's profile, counters, certification details and follow state as plain fields with
 * getters and setters that do no checks or conversion. String fields start as null and int fields
 * as 0 until set, so a count that was never filled looks the same as a real zero. Numeric-looking
 * values such as score, exp, user_level and wx_currency are kept as text, while the counters are
 * ints.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 用户信息（登录应答的data，也是他人空间的用户信息）
 */
public class UserData implements Serializable {

	/**
	 * Fixed at 1L; Java serialization refuses copies written under a different value, so change it
	 * only when old serialized instances may be thrown away.
	 */
	private static final long serialVersionUID = 1L;

	private String id;	//	用户id
	private String username;	//	登录名（邮箱或手机号）
	private String nickname;	//	昵称
	private String realname;	//	真实姓名
	private String phone_number;	//	手机号
	private String photo_url;	//	头像地址
	private String sex;	//	性别 male/female
	private String birthday;	//	生日
	private String signature;	//	个性签名
	/**
	 * Kept as a String, so test it with "2".equals(role) rather than numerically; calling equals
	 * on the literal also copes with a null role.
	 */
	private String role;	//	角色 1普通 2老师 3机构
	private String grade;	//	级别
	/**
	 * An unset flag is 0, which reads as the first state listed, so a missing value and that state
	 * look the same.
	 */
	private int auth_flag;	//	认证 0未认证 1审核中 2已认证
	/**
	 * These five counters are ints that default to 0; their setters accept any value, negatives
	 * included.
	 */
	private int attention_size;	//	关注数
	private int fans_size;	//	粉丝数
	private int info_size;	//	未读消息数
	private int qa_size;	//	问答数
	private int upload_size;	//	投稿数
	/**
	 * The area and city fields are separate Strings with no link kept between them; setting one
	 * leaves the others unchanged.
	 */
	private String area;	//	区县id
	private String area_id;	//	地区名称（显示用）
	private String area_name;	//	区县名称
	private String city_id;	//	市id
	private String city_name;	//	市名称
	/**
	 * Score, experience, level and currency are text here, unlike VideoInfo, which holds score and
	 * wx_currency as floats; parsing null or non-numeric text throws, so check before converting.
	 */
	private String score;	//	积分
	private String exp;	//	经验
	private String user_level;	//	等级
	private String wx_currency;	//	人人通币
	private String degree_info;	//	学历
	private String org_name;	//	机构名称
	private String address;	//	机构地址
	private String business_no;	//	营业执照号
	private String structure_no;	//	组织机构代码
	private String contacter;	//	联系人
	/**
	 * school_id and subjects_id hold ids, and the certification requests in LoginService take the
	 * same two values under the same names.
	 */
	private String school_id;	//	学校
	private String school_age;	//	教龄
	private String subjects_id;	//	科目
	private String teacher_id_no;	//	教师资格证号
	/**
	 * Like auth_flag, an unset status is 0, so a profile that was never filled reads as the first
	 * state listed.
	 */
	private int status;	//	关注状态 0未关注 1已关注 2互相关注（他人空间）
	private String message;	//	提示信息（他人空间）

	/**
	 * Each accessor below reads or writes its field directly; setters keep whatever is passed,
	 * including null and empty strings.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getAuth_flag() {
		return auth_flag;
	}

	public void setAuth_flag(int auth_flag) {
		this.auth_flag = auth_flag;
	}

	public int getAttention_size() {
		return attention_size;
	}

	public void setAttention_size(int attention_size) {
		this.attention_size = attention_size;
	}

	public int getFans_size() {
		return fans_size;
	}

	public void setFans_size(int fans_size) {
		this.fans_size = fans_size;
	}

	public int getInfo_size() {
		return info_size;
	}

	public void setInfo_size(int info_size) {
		this.info_size = info_size;
	}

	public int getQa_size() {
		return qa_size;
	}

	public void setQa_size(int qa_size) {
		this.qa_size = qa_size;
	}

	public int getUpload_size() {
		return upload_size;
	}

	public void setUpload_size(int upload_size) {
		this.upload_size = upload_size;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getWx_currency() {
		return wx_currency;
	}

	public void setWx_currency(String wx_currency) {
		this.wx_currency = wx_currency;
	}

	public String getDegree_info() {
		return degree_info;
	}

	public void setDegree_info(String degree_info) {
		this.degree_info = degree_info;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness_no() {
		return business_no;
	}

	public void setBusiness_no(String business_no) {
		this.business_no = business_no;
	}

	public String getStructure_no() {
		return structure_no;
	}

	public void setStructure_no(String structure_no) {
		this.structure_no = structure_no;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_age() {
		return school_age;
	}

	public void setSchool_age(String school_age) {
		this.school_age = school_age;
	}

	public String getSubjects_id() {
		return subjects_id;
	}

	public void setSubjects_id(String subjects_id) {
		this.subjects_id = subjects_id;
	}

	public String getTeacher_id_no() {
		return teacher_id_no;
	}

	public void setTeacher_id_no(String teacher_id_no) {
		this.teacher_id_no = teacher_id_no;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}
}
