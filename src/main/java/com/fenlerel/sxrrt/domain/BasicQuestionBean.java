/*
 * Carries one question summary as a Serializable bean: the question text and image, the asker's
 * id, names and avatar, the reward amount, solve and adopt flags, a comment count, and the ids
 * linking it to a collection and an answer. Each field is plain state with a getter and setter,
 * and nothing is validated or derived. Flags and counts are ints, while ids and times are Strings,
 * so parsing and formatting are left to callers. QuestionDetail has the same fields except answer
 * and answer_id.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 问题概要信息
 */
public class BasicQuestionBean  implements Serializable{

	/**
	 * Same number as QuestionDetail's serialVersionUID, but Java serialization also matches class
	 * names, so objects of the two classes cannot be read as each other.
	 */
	private static final long serialVersionUID = 1565889366598626L;
	
	private String collection_id; //收藏的问题id
	/**
	 * This field and answer_id are the only ones QuestionDetail lacks, so code copying between the
	 * two types must handle them separately.
	 */
	private String answer; //收藏问题的回答
	/**
	 * Held as an int rather than a boolean, so the class does not limit it to 0 and 1 and callers
	 * must interpret the value.
	 */
	private int is_adopt; //是否被采纳
	private String answer_id; //收藏问题回答id
	private String collect_id; //收藏id
	private int is_solve; //是否解决
	private String question_id;//问题id
	private String question; //问题的内容
	private int comment_times; //被评论的次数
	private int qa_size;
	private String image_url; //问题图片的url
	private String realname; //教育培训机构名称
	private String photo_url; //头像路径
	private String user_id; //提问人的id
	private int wx_currency; //问题的悬赏星币数
	/**
	 * Starts true, so an object that never has setComMeg called reports true.
	 */
	private boolean isComMeg=true; //对话框是收到的信息还是发出的信息
	private String create_time;
	private String nickname;
	private String expired_time;
    /**
     * Spelled study_peroid_id here, while GradeModel and SubjectModel use study_period_id, so the
     * names do not line up when values are copied between these types.
     */
    private String study_peroid_id;
	
	
	public int getQa_size() {
		return qa_size;
	}
	public void setQa_size(int qa_size) {
		this.qa_size = qa_size;
	}
	public String getExpired_time() {
		return expired_time;
	}
	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}
	public String getStudy_peroid_id() {
		return study_peroid_id;
	}
	public void setStudy_peroid_id(String study_peroid_id) {
		this.study_peroid_id = study_peroid_id;
	}
	public String getCollection_id() {
		return collection_id;
	}
	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getIs_adopt() {
		return is_adopt;
	}
	public void setIs_adopt(int is_adopt) {
		this.is_adopt = is_adopt;
	}
	public String getAnswer_id() {
		return answer_id;
	}
	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}
	public String getCollect_id() {
		return collect_id;
	}
	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}
	public int getIs_solve() {
		return is_solve;
	}
	public void setIs_solve(int is_solve) {
		this.is_solve = is_solve;
	}
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public int getComment_times() {
		return comment_times;
	}
	public void setComment_times(int comment_times) {
		this.comment_times = comment_times;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	
	/**
	 * Because the getter is isComMeg and the setter setComMeg, bean-style tools see a property
	 * named comMeg, not isComMeg.
	 */
	public boolean isComMeg() {
		return isComMeg;
	}
	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getWx_currency() {
		return wx_currency;
	}
	public void setWx_currency(int wx_currency) {
		this.wx_currency = wx_currency;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	

	
	
}
