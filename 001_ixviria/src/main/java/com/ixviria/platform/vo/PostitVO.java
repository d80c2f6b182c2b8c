package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for a post-it note
 * @description A post-it note with its unique postit id, the url (workspace) it is stuck on, its text,
 *              and its position and size in pixels. It is returned by the Postit bean and web service,
 *              so it is a plain bean with a no-argument constructor.
 */
@Entity
@Table(name = "postits")
public class PostitVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "postit_id")
	private String postitId;
	@Column(name = "url")
	private String url;
	@Column(name = "text")
	private String text;
	@Column(name = "position_top")
	private String top;
	@Column(name = "position_left")
	private String left;
	@Column(name = "width")
	private String width;
	@Column(name = "height")
	private String height;

	public PostitVO() {
	}

	public String getPostitId() {
		return this.postitId;
	}

	public void setPostitId(String postitId) {
		this.postitId = postitId;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTop() {
		return this.top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getLeft() {
		return this.left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return this.height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
