/*
 * Group-chat dialog that overrides the do-not-disturb and saved-contact accessors with private
 * fields of its own. Values set on a group instance live here, while the identically named
 * base-class fields stay at their default 0.
 */
package com.renvoria.entity;

public class NoteUserDialog_Group extends NoteUserDialog {
	private static final long serialVersionUID = 6298976385983467084L;

	//免打扰 0 关闭免打扰，1 开启免打扰
	private int doNotDisturb = 0;
	@Override
	public int getDoNotDisturb() {
		return doNotDisturb;
	}
	@Override
	public void setDoNotDisturb(int doNotDisturb) {
		this.doNotDisturb = doNotDisturb;
	}

	//是否保存群聊 0未知，1已保存通讯录（NoteUserDialog）, 2未保存通讯录
	private int hasSaveContact = 0;
	@Override
	public int getHasSaveContact() {
		return hasSaveContact;
	}
	@Override
	public void setHasSaveContact(int hasSaveContact) {
		this.hasSaveContact = hasSaveContact;
	}
}
