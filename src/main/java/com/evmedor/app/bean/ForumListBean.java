/*
 * Carries one post in a forum listing as ten String fields, set together by the constructor
 * through the setters and read back with plain getters. The yes/no markers istop, addessance and
 * recommend are held as text rather than booleans. Their meaning therefore depends on the exact
 * strings the data source supplies, and nothing here normalises or checks them.
 */
package com.evmedor.app.bean;

/**
 * 公共版块
 */
public class ForumListBean {
	private String  posts_id;//帖子ID
	private String  class_id;//分类ID
	private String  posts_name;//发微ID
	private String  title;//标题
	private String  posts_content;//内容
	private String  posts_date;//发表时间
	private String  istop;//是否置顶
	private String  addessance;//是否加精
	private String  recommend;//是否推荐
	private String  posts_style;//帖子样式
	/**
	 * Parameters match the field order one to one, so the Nth argument fills the Nth field. All
	 * ten are String, so keep callers in this exact order, because a swap still compiles.
	 */
	public ForumListBean(String posts_id, String class_id, String posts_name,
			String title, String posts_content, String posts_date,
			String istop, String addessance, String recommend,
			String posts_style) {
		super();
		setPosts_id(posts_id);
		setClass_id(class_id);
		setPosts_name(posts_name);
		setTitle(title);
		setPosts_content(posts_content);
		setPosts_date(posts_date);
		setIstop(istop);
		setAddessance(addessance);
		setRecommend(recommend);
		setPosts_style(posts_style);
	}
	public String getPosts_id() {
		return posts_id;
	}
	public void setPosts_id(String posts_id) {
		this.posts_id = posts_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getPosts_name() {
		return posts_name;
	}
	public void setPosts_name(String posts_name) {
		this.posts_name = posts_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPosts_content() {
		return posts_content;
	}
	public void setPosts_content(String posts_content) {
		this.posts_content = posts_content;
	}
	public String getPosts_date() {
		return posts_date;
	}
	public void setPosts_date(String posts_date) {
		this.posts_date = posts_date;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	public String getAddessance() {
		return addessance;
	}
	public void setAddessance(String addessance) {
		this.addessance = addessance;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getPosts_style() {
		return posts_style;
	}
	public void setPosts_style(String posts_style) {
		this.posts_style = posts_style;
	}
}
