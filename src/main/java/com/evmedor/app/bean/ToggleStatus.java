/*
 * Carries two independent boolean switches, notice and do-not-disturb, both false until set,
 * readable either as public fields or through the accessors.
 */
package com.evmedor.app.bean;

/**
 *开关状态
 */
public class ToggleStatus {
	/**
	 * 通知开关
	 */
	public boolean OpenNotice;
	/**
	 * 勿扰开关
	 */
	public boolean NotDisturb;
	public boolean isOpenNotice() {
		return OpenNotice;
	}
	public void setOpenNotice(boolean openNotice) {
		OpenNotice = openNotice;
	}
	public boolean isNotDisturb() {
		return NotDisturb;
	}
	public void setNotDisturb(boolean notDisturb) {
		NotDisturb = notDisturb;
	}
}
