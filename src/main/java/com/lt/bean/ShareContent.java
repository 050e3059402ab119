/*
 * Mutable data holder for one share task: its name, description, type, share image, one link per
 * social platform, product id, share id and two loosely described values, l and flag. Every field
 * is set and read only through its own plain getter and setter, and toString prints all of them
 * together.
 */
package com.lt.bean;

/**
 * 分享的内容
 * 
 */
public class ShareContent {
	private String task_name;// 任务名称
	private String task_content;// 任务描述
	/**
	 * The values match LtsShareTaskType_WEB, LtsShareTaskType_IMG and LtsShareTaskType_QR_IMG in
	 * LtsSdkUnionCode; the field defaults to 0 when never set.
	 */
	private int task_type;// 任务类型：0：网页，1：图文，2：二维码图文
	private String random_img;// 分享图片
	private String task_url_qq;// qq分享的网页
	/**
	 * Parallels task_url_qq; each platform has its own link field, and none of the setters falls
	 * back to another platform's value when one is null.
	 */
	private String task_url_weixin;
	private String task_url_weibo;
	private String task_url_facebook;

	private String product_id;// 产品id

	private String l;

	/**
	 * Primitive int, so an unset share id reads as 0, not null.
	 */
	private int shareid;//分享ID
	private int flag;

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getShareid() {
		return shareid;
	}

	public void setShareid(int shareid) {
		this.shareid = shareid;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_content() {
		return task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public String getRandom_img() {
		return random_img;
	}

	public void setRandom_img(String random_img) {
		this.random_img = random_img;
	}

	public String getTask_url_qq() {
		return task_url_qq;
	}

	public void setTask_url_qq(String task_url_qq) {
		this.task_url_qq = task_url_qq;
	}

	public String getTask_url_weixin() {
		return task_url_weixin;
	}

	public void setTask_url_weixin(String task_url_weixin) {
		this.task_url_weixin = task_url_weixin;
	}

	public String getTask_url_weibo() {
		return task_url_weibo;
	}

	public void setTask_url_weibo(String task_url_weibo) {
		this.task_url_weibo = task_url_weibo;
	}

	public String getTask_url_facebook() {
		return task_url_facebook;
	}

	public void setTask_url_facebook(String task_url_facebook) {
		this.task_url_facebook = task_url_facebook;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; unset String fields print as "null" and unset
		// int fields as 0.
		return "ShareContent [task_name=" + task_name + ", task_content="
				+ task_content + ", task_type=" + task_type + ", random_img="
				+ random_img + ", task_url_qq=" + task_url_qq
				+ ", task_url_weixin=" + task_url_weixin + ", task_url_weibo="
				+ task_url_weibo + ", task_url_facebook=" + task_url_facebook
				+ ", product_id=" + product_id + ", l=" + l
				+ ", shareid=" + shareid + ", flag=" + flag + "]";
	}


}
