/*
 * Both public methods go through show. It opens a DatePickerDialog at initDateTime, or at now when
 * that is empty or unparsable, and once a day is set it opens a 24-hour TimePickerDialog at the
 * initial hour and minute. Only after the time is set is the combined value written to the
 * TextView in yyyy-MM-dd HH:mm format, and then the optional Handler is notified. Cancelling
 * either dialog leaves the TextView unchanged.
 */
package com.evmedor.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择框：先选日期再选时间，选中的时间以yyyy-MM-dd HH:mm写入传入的控件
 */
public class DateTimePickDialogUtil {
    private Activity activity;
    /** 初始时间(yyyy-MM-dd HH:mm)，为空时从现在开始 */
    private String initDateTime;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 弹出日期时间选择框，选完后把时间写入inputDate
     */
    public void dateTimePicKDialog(TextView inputDate) {
        // A null handler means no message is sent after the time is chosen.
        show(inputDate, null);
    }

    /**
     * 同dateTimePicKDialog，选完后再通知handler(Config.VehicleApplyNow)重新计算用车时长
     */
    public void vehicledateTimePicKDialog(Handler handler, TextView inputDate) {
        show(inputDate, handler);
    }

    private void show(final TextView inputDate, final Handler handler) {
        final Calendar calendar = Calendar.getInstance();
        if (initDateTime != null && !"".equals(initDateTime)) {
            try {
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int month,
                                          final int dayOfMonth) {
                        // 日期选好后接着选时间
                        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // year, month and dayOfMonth are captured as finals from the date
                                // callback; clear drops seconds and milliseconds, so the value
                                // holds only the picked minute.
                                Calendar chosen = Calendar.getInstance();
                                chosen.clear();
                                chosen.set(year, month, dayOfMonth, hourOfDay, minute);
                                inputDate.setText(format.format(chosen.getTime()));
                                if (handler != null) {
                                    // Sent after setText, so the receiver already sees the new
                                    // time in the TextView.
                                    handler.sendEmptyMessage(Config.VehicleApplyNow);
                                }
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
