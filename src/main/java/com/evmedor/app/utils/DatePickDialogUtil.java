/*
 * Opens a DatePickerDialog starting at initDate, or at today when initDate is empty or fails to
 * parse. On confirmation it writes the picked day into the given TextView, using the same
 * yyyy-MM-dd format that parsed initDate.
 */
package com.evmedor.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择框：选中的日期以yyyy-MM-dd写入传入的控件
 */
public class DatePickDialogUtil {
    private Activity activity;
    /** 初始日期(yyyy-MM-dd)，为空时从今天开始 */
    private String initDate;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public DatePickDialogUtil(Activity activity, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    /**
     * 弹出日期选择框，点确定后把日期写入inputDate
     */
    public void datePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        if (initDate != null && !"".equals(initDate)) {
            try {
                // On a parse failure, the stack trace is printed and the calendar stays at today.
                calendar.setTime(format.parse(initDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar chosen = Calendar.getInstance();
                        // clear zeroes the time fields so only the picked day is formatted. The
                        // month arrives 0-based, as Calendar.set expects, and the format turns it
                        // back into 01 to 12.
                        chosen.clear();
                        chosen.set(year, month, dayOfMonth);
                        inputDate.setText(format.format(chosen.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
