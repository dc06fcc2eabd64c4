package com.evmedor.app.bean;

/**
 * 应急审批 列表项
 */
public class EmergencyBean {
}
