package com.ixviria.platform.vo.jaws;

import java.io.Serializable;

/**
 * @goal Value object for a post-it note as the Post-it web service returns it
 * @description The client side (JAX-RPC) copy of com.ixviria.platform.vo.PostitVO: the properties the
 *              service writes for each post-it, its postit id, the url (workspace) it is stuck on, its text, and
 *              its position and size in pixels. The Axis bean deserializer fills it through the setters.
 */
public class PostitVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String postitId;
	private String url;
	private String text;
	private String top;
	private String left;
	private String width;
	private String height;

	public PostitVO() {
	}

	@Override
	public String toString() {
		return " postitId: " + postitId + " url: " + url + " top: " + top + " left: " + left + " width: " + width
				+ " height: " + height + " text: " + text;
	}

	public String getPostitId() {
		return postitId;
	}

	public void setPostitId(String postitId) {
		this.postitId = postitId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
