/*
 * Plain holder for a user profile from a sharing or login platform, with public fields and a
 * one-line toString.
 */
package com.alnolin.commonbase.bean;

import java.io.Serializable;

public class ShareUserInfo implements Serializable {
	public String nickName; // 昵称
	public String userIcon; // 头像url
	public String openId; // openId
	public String gender; // 性别
	public String platName; // 平台名称
	public String imagePath; // 本地头像路径
	public String unionId; // 平台的userid
	public String token; // token

	public boolean isBinding; // 是否绑定

	@Override
	public String toString() {
		// Joins every field except isBinding into one line, with imagePath after unionId and token
		// last.
		return new StringBuilder ("nickName: ").append (nickName).append (", userIcon: ")
                .append (userIcon).append (", openId: ").append (openId)
                .append (", gender: ").append (gender).append (", platName: ")
                .append (platName).append (", unionId: ").append (unionId)
				.append (", imagePath：").append (imagePath)
                .append (" token: ").append (token).toString ();
	}
}
