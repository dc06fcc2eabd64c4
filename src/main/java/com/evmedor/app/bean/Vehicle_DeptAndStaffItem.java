package com.evmedor.app.bean;

/**
 * 车辆管理 部门下的人员
 */
public class Vehicle_DeptAndStaffItem {
}
