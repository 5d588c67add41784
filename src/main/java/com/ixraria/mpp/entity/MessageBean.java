/*
 * Carries a message's title, content and time text, and on class load fills the shared SELFSUPPORT
 * list with four sample messages. The constructor is private, so that static block is the only
 * place instances are made.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBean implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 2021826149876460437L;

	/**
	 * 自定义测试数据
	 */
	public static List<MessageBean> SELFSUPPORT = new ArrayList<>();
	
	private String title;
	private String content;
	/**
	 * The time is kept as plain text and is never parsed or checked.
	 */
	private String time;
	
	private MessageBean(String title , String content , String time ) {
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	static{
		// Java runs static initializers in textual order, so SELFSUPPORT already exists when these
		// adds run. The list is public and mutable, so a change made by any caller is seen by all.
		MessageBean bean1 = new MessageBean("消息标题1","消息内容消息内容消息内容消息内容","2018-2-26");
		SELFSUPPORT.add(bean1);
		MessageBean bean2 = new MessageBean("消息标题2","消息内容消息内容消息内容消息内容","2018-2-26");
		SELFSUPPORT.add(bean2);
		MessageBean bean3 = new MessageBean("消息标题3","消息内容消息内容消息内容消息内容","2018-2-26");
		SELFSUPPORT.add(bean3);
		MessageBean bean4 = new MessageBean("消息标题4","消息内容消息内容消息内容消息内容","2018-2-26");
		SELFSUPPORT.add(bean4);
	}
	
}
