package com.alnolin.commonbase.bean;

import java.io.Serializable;

public class PictureItem implements Serializable{
	/**
	 * Stands either for a picture path or, with isAddBtn true, for the add button. isAddBtn
	 * defaults to false and position to 0.
	 */
	private boolean isAddBtn = false;
	private String picture;
	/**
	 * 是否是增加按钮
	 * @return the isAddBtn
	 */
	public boolean isAddBtn() {
		return isAddBtn;
	}
	/**
	 * @param isAddBtn the isAddBtn to set
	 */
	public void setAddBtn(boolean isAddBtn) {
		this.isAddBtn = isAddBtn;
	}
	/**
	 * @return the picture
	 */
	public String getPicture() {
		return picture;
	}
	/**
	 * 保存图片路径
	 * @param picture the picture to set
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}
	private int position;

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
}
