/*
 * Drop-down popup menu that opens one of two vehicle-management screens. The constructor inflates
 * the layout, sizes the window to half the screen width, makes it focusable and dismissible by
 * outside touches, and wires both rows to onClick. showPopupWindow shows the menu below an anchor
 * or hides it. onClick starts the matching activity from the stored Activity and then dismisses
 * the menu.
 */
package com.evmedor.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleDispatching;
import com.evmedor.app.mainframe.homepage.vehicle_management.VehicleInquiry;

/**
 * 车辆管理标题栏“+”弹出的菜单：用车查询、派车管理。
 */
@SuppressWarnings("deprecation")
public class AddVehiclePopWindow extends PopupWindow implements OnClickListener {
    private Activity context;
    private View conentView;
    //用车查询
    private LinearLayout vehicle_inquiry_s;
    //派车管理
    private LinearLayout vehicle_dispatching_s;

    public AddVehiclePopWindow(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.add_vehicle_popwindow, null);
        // Width comes from Display.getWidth, in pixels, so a 1080 px screen gives a 540 px popup.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        this.setWidth(w / 2);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击，点外面消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable，没有背景时点外面不会消失
        ColorDrawable dw = new ColorDrawable(0b00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.im_AnimationPreview);

        vehicle_inquiry_s = (LinearLayout) conentView.findViewById(R.id.vehicle_inquiry_s);
        vehicle_inquiry_s.setOnClickListener(this);
        vehicle_dispatching_s = (LinearLayout) conentView.findViewById(R.id.vehicle_dispatching_s);
        vehicle_dispatching_s.setOnClickListener(this);
    }

    /**
     * 在parent下方弹出，已弹出时再点则收起。
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width and the y offset is 18 px. For
            // example, a 200 px anchor shifts the menu 100 px right. With integer division,
            // MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses the popup after starting its screen; clicks on any other view do
        // nothing.
        if (v.getId() == R.id.vehicle_inquiry_s) {//用车查询
            context.startActivity(new Intent(context, VehicleInquiry.class));
            dismiss();
        } else if (v.getId() == R.id.vehicle_dispatching_s) {//派车管理
            context.startActivity(new Intent(context, VehicleDispatching.class));
            dismiss();
        }
    }
}
