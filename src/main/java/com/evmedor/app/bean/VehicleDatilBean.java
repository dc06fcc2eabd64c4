/*
 * Holds one vehicle's details as fourteen strings: id, code, brand, type name, state and register
 * date. It also keeps the responsible person's name and phone, tci_model, tci_vin, tci_engine,
 * check date, card number and a list field. The only constructor takes the values in one order and
 * assigns them through setters in another, so the parameter names, not their positions, show where
 * each value lands. The list field is a single String, so any collection of records it carries
 * arrives already encoded and is left for callers to decode.
 */
package com.evmedor.app.bean;

public class VehicleDatilBean {
	/**
	 * 车辆ID
	 */
	private String tci_id;
	/**
	 * 车辆编码
	 */
	private String tci_code;
	/**
	 * 车辆品牌
	 */
	private String tci_brand;
	/**
	 * 车辆类型
	 */
	private String tci_typename;
	/**
	 * 车辆状态
	 */
	private String tci_state;
	/**
	 * 申请日期
	 */
	private String tci_registerdate;
	/**
	 * 负责人姓名
	 */
	private String tci_sdidname;
	/**
	 * 负责人电话
	 */
	private String tci_sdidphone;
	/**
	 * These four fields are filled from constructor arguments seven, two, eleven and four
	 * respectively, not from adjacent positions, so keep them aligned when changing the signature.
	 */
	private String tci_model;
	private String tci_vin;
	private String tci_engine;
	private String tci_checkdate;
	/**
	 * 设备卡号
	 */
	private String tci_num;
	/**
	 * 返回申请记录的数组
	 */
	private String list;

	/**
	 *  @param tci_num 卡号
	 * @param tci_vin 车架号
	 * @param tci_id  车辆id
	 * @param tci_checkdate 有效检修
	 * @param list  车辆申请记录
	 * @param tci_typename 车辆类型
	 * @param tci_model 型号
	 * @param tci_state 状态
	 * @param tci_sdidname 责任人姓名
	 * @param tci_code 车辆编码
	 * @param tci_engine 发动机编号
	 * @param tci_registerdate 申请日期
	 * @param tci_sdidphone 责任人电话
	 * @param tci_brand 车辆品牌
	 */
	public VehicleDatilBean(String tci_num, String tci_vin, String tci_id, String tci_checkdate, String list, String tci_typename, String tci_model, String tci_state, String tci_sdidname, String tci_code, String tci_engine, String tci_registerdate, String tci_sdidphone, String tci_brand) {
		// Assignment follows the field order, not the argument order. For example, tci_num is the
		// first argument but is stored thirteenth, just before list. Since the setters have no
		// side effects, only each argument's position matters to callers.
		setTci_id(tci_id);
		setTci_code(tci_code);
		setTci_brand(tci_brand);
		setTci_typename(tci_typename);
		setTci_state(tci_state);
		setTci_registerdate(tci_registerdate);
		setTci_sdidname(tci_sdidname);
		setTci_sdidphone(tci_sdidphone);
		setTci_model(tci_model);
		setTci_vin(tci_vin);
		setTci_engine(tci_engine);
		setTci_checkdate(tci_checkdate);
		setTci_num(tci_num);
		setList(list);

	}

	/**
	 * Returns the stored String as is; nothing in this class parses it into records.
	 */
	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getTci_id() {
		return tci_id;
	}

	public void setTci_id(String tci_id) {
		this.tci_id = tci_id;
	}

	public String getTci_code() {
		return tci_code;
	}

	public void setTci_code(String tci_code) {
		this.tci_code = tci_code;
	}

	public String getTci_brand() {
		return tci_brand;
	}

	public void setTci_brand(String tci_brand) {
		this.tci_brand = tci_brand;
	}

	public String getTci_typename() {
		return tci_typename;
	}

	public void setTci_typename(String tci_typename) {
		this.tci_typename = tci_typename;
	}

	public String getTci_state() {
		return tci_state;
	}

	public void setTci_state(String tci_state) {
		this.tci_state = tci_state;
	}

	public String getTci_registerdate() {
		return tci_registerdate;
	}

	public void setTci_registerdate(String tci_registerdate) {
		this.tci_registerdate = tci_registerdate;
	}

	public String getTci_sdidname() {
		return tci_sdidname;
	}

	public void setTci_sdidname(String tci_sdidname) {
		this.tci_sdidname = tci_sdidname;
	}

	public String getTci_sdidphone() {
		return tci_sdidphone;
	}

	public void setTci_sdidphone(String tci_sdidphone) {
		this.tci_sdidphone = tci_sdidphone;
	}

	public String getTci_model() {
		return tci_model;
	}

	public void setTci_model(String tci_model) {
		this.tci_model = tci_model;
	}

	public String getTci_vin() {
		return tci_vin;
	}

	public void setTci_vin(String tci_vin) {
		this.tci_vin = tci_vin;
	}

	public String getTci_engine() {
		return tci_engine;
	}

	public void setTci_engine(String tci_engine) {
		this.tci_engine = tci_engine;
	}

	public String getTci_checkdate() {
		return tci_checkdate;
	}

	public void setTci_checkdate(String tci_checkdate) {
		this.tci_checkdate = tci_checkdate;
	}

	public String getTci_num() {
		return tci_num;
	}

	public void setTci_num(String tci_num) {
		this.tci_num = tci_num;
	}
}
