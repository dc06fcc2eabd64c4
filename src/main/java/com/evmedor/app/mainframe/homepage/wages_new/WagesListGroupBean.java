/*
 * Holds one group of the wage list: the label NIAN shown in the group header, its child rows in
 * LIST, and an id the adapter uses as the key for the group's check state.
 */
package com.evmedor.app.mainframe.homepage.wages_new;

import java.util.List;

public class WagesListGroupBean {

	private String id;
	private String NIAN;
	private List<WagesListItemBean> LIST;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNIAN() {
		return NIAN;
	}

	public void setNIAN(String NIAN) {
		this.NIAN = NIAN;
	}

	public List<WagesListItemBean> getLIST() {
		return LIST;
	}

	public void setLIST(List<WagesListItemBean> LIST) {
		this.LIST = LIST;
	}
}
