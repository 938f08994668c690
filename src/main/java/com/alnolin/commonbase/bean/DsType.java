/*
 * Named type entry with a string id, a name and an image id; the id and name setters carry
 * MethodTag keys.
 */
package com.alnolin.commonbase.bean;

import com.ralrolor.projectframe.annotation.MethodTag;

public class DsType extends BaseBean {
	private String id; //id
	private String name; // 名字
    private String imgId;
	
	public String getId() {
		return id;
	}
	@MethodTag(value = "dstype_id")
	public void setId(int id) {
		// Stores the int as text, so 12 becomes "12", and getId returns that String.
		this.id = id + "";
	}

	public String getName() {
		return name;
	}
	public void setImgId(String imgId) {
        this.imgId = imgId;
    }
	
	public String getImgId() {
        return imgId;
    }

	@MethodTag(value = "dstype_name")
	public void setName(String name) {
		this.name = name;
	}


}
