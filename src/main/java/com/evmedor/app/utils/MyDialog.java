/*
 * Builds a full-screen, undimmed loading dialog with a frame animation and a message line.
 * passDialog creates a new dialog on each call and keeps it in a static field. setMessage,
 * setTitile and onWindowFocusChanged act on that stored dialog, which is whichever one passDialog
 * created last, not on the instance they are called on.
 */
package com.evmedor.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;

public class MyDialog extends Dialog{

    private static MyDialog myDialog = null;
    private Context context = null;

	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);

	}

    /**
     * The context must be an Activity, since it is cast to read the display size.
     */
    public static MyDialog passDialog(Context context){
    	myDialog = new MyDialog(context, R.style.loading_dialog);
        //设置重力
        myDialog.getWindow().getAttributes().gravity= Gravity.CENTER;
        View view = LayoutInflater.from(context).inflate(R.layout.mydialog, null);

        //拿到父线性布局，设置背景透明度
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mydialog_layout);
        // Alpha 150 out of 255 leaves the panel background about 59% opaque.
        linearLayout.getBackground().setAlpha(150);
        //最外层Dilago全屏
        int winth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int height =((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        view.setMinimumWidth(winth);//设置布局最小宽度为屏幕宽度
        // The minimum height is the screen height less 150 pixels; a 1920-pixel screen gives 1770.
        view.setMinimumHeight(height-150);//设置布局最小高度
         myDialog.setContentView(view,new WindowManager.LayoutParams(winth,height));
        //设置view左边界，y为顶边界
        WindowManager.LayoutParams lp = myDialog .getWindow().getAttributes();
        lp.x = 0;
        // y moves the window 70 pixels down from its centered position, and dimAmount 0 leaves the
        // screen behind undimmed.
        lp.y = 70;
        lp.dimAmount=0.0f;
        myDialog.getWindow().setAttributes(lp);
        return myDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Starts the animation on every focus change, gain or loss. The background of dialog_iv
        // must be an AnimationDrawable, or the cast throws.
        if(myDialog!= null){
            ImageView imageView = (ImageView) myDialog.findViewById(R.id.dialog_iv);
            //拿到帧布局动画
            AnimationDrawable animationDrawable  = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();//启动动画
        }
    }

    public MyDialog setTitile(String strTitle){
        // Ignores its argument and only returns the stored dialog for chaining.
        return myDialog;
    }

    public MyDialog setMessage(String strMessage){
        TextView tvMsg = (TextView)myDialog.findViewById(R.id.dialog_tx);
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
        return myDialog;
    }
}
