package com.syrinor.bbcloud.controller;

import com.syrinor.bbcloud.act.UserInfoActivity;

/**
 * 修改手机号码: the same input view as 修改昵称, saving the phone number.
 */
public class ChangePhoneController extends ChangeNameController {

	public ChangePhoneController(UserInfoActivity act) {
		super(act, "修改手机号码", "请输入新手机号码", "Phone", "手机号码修改成功");
	}
}
