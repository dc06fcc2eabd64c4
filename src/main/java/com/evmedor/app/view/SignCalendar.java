/*
 * Month calendar view built entirely in code. init creates a weekday header and a fixed 6×7 grid
 * of TextViews once, and showMonth refills their text, marks and backgrounds whenever the month or
 * a mark map changes. cells and cellDates are parallel arrays, so a click reports the row, the
 * column and the yyyy-MM-dd date shown there. Marks, mark texts and backgrounds live in maps keyed
 * by that date string; entries survive month changes and appear only while their date is on
 * screen. The static type field is shared by every instance.
 */
package com.evmedor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.bean.ScBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历：一行星期（日到六）加6行×7列的日期格，本月以外的日期灰色显示。
 * 有标记的日期在数字下方显示标记：type为1时是一个圆点（addMarks），type为2时是排班简称
 * （addsMarks）。点击日期格回调OnCalendarClickListener，切换月份回调OnCalendarDateChangedListener。
 */
public class SignCalendar extends LinearLayout {

    /**
     * 标记的显示方式：1 日期标记（圆点），2 排班简称。
     */
    public static int type = 1;

    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int calendarYear;
    // 1-12
    private int calendarMonth;
    private int calendarDay;

    /**
     * Created once in init and reused; showMonth changes only their content, never the views
     * themselves.
     */
    private TextView[][] cells = new TextView[ROWS][COLS];
    // 每个格子当前对应的日期 yyyy-MM-dd
    private String[][] cellDates = new String[ROWS][COLS];

    // 日期 -> 标记图片（0 用默认标记）
    private Map<String, Integer> marks = new HashMap<String, Integer>();
    // 日期 -> 排班简称
    private Map<String, String> markTexts = new HashMap<String, String>();
    // 日期 -> 背景图片
    private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to keep calendarMonth in the 1-12 range that
        // showMonth and the navigation methods expect.
        calendarMonth = today.get(Calendar.MONTH) + 1;
        calendarDay = today.get(Calendar.DAY_OF_MONTH);

        LinearLayout weekRow = new LinearLayout(getContext());
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int col = 0; col < COLS; col++) {
            TextView week = new TextView(getContext());
            week.setGravity(Gravity.CENTER);
            week.setText(WEEK[col]);
            week.setTextColor(Color.DKGRAY);
            // Zero width with weight 1 splits each row into seven equal columns, and heights go
            // through dp so they scale with screen density.
            weekRow.addView(week, new LayoutParams(0, dp(30), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < COLS; col++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The finals let each listener read its own cell's date from cellDates at click
                // time, so the date stays correct after the month changes.
                final int r = row;
                final int c = col;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
                        }
                    }
                });
                cells[row][col] = cell;
                rowLayout.addView(cell, new LayoutParams(0, dp(48), 1));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Fills the grid for the current month without notifying the date-changed listener, which
        // showCalendar would do.
        showMonth();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * Set only in init; month navigation leaves it unchanged.
     */
    public int getCalendarDay() {
        return calendarDay;
    }

    /**
     * 显示某年某月（月份1-12）。
     */
    public void showCalendar(int year, int month) {
        // Month is expected in 1-12. The listener fires after the grid is redrawn, so it already
        // sees the new cellDates.
        calendarYear = year;
        calendarMonth = month;
        showMonth();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    public void lastMonth() {
        // January steps back to December of the previous year, so year Y month 1 becomes year Y-1
        // month 12.
        if (calendarMonth == 1) {
            showCalendar(calendarYear - 1, 12);
        } else {
            showCalendar(calendarYear, calendarMonth - 1);
        }
    }

    public void nextMonth() {
        // December rolls over to January of the following year.
        if (calendarMonth == 12) {
            showCalendar(calendarYear + 1, 1);
        } else {
            showCalendar(calendarYear, calendarMonth + 1);
        }
    }

    /**
     * 给日期（yyyy-MM-dd）加标记，id为标记图片，0用默认的圆点。
     */
    public void addMarks(List<String> dates, int id) {
        for (int i = 0; i < dates.size(); i++) {
            // A repeated date takes the newest image id, and the grid is redrawn even for an empty
            // list.
            marks.put(dates.get(i), id);
        }
        showMonth();
    }

    /**
     * 给排班的开始日期加上班次简称，同一天有几个班次时简称依次排列；id为标记图片，0不显示图片。
     */
    public void addsMarks(ArrayList<ScBean> scBeans, int id) {
        for (int i = 0; i < scBeans.size(); i++) {
            String date = scBeans.get(i).getStartdate();
            String abbreviation = scBeans.get(i).getAbbreviation();
            // Abbreviations build up per date, separated by spaces, and one the text already
            // contains as a substring is skipped. For example, A, then B, then A on one date gives
            // "A B".
            String text = markTexts.get(date);
            if (text == null) {
                markTexts.put(date, abbreviation);
            } else if (!text.contains(abbreviation)) {
                markTexts.put(date, text + " " + abbreviation);
            }
            // The image id is stored as well, because showCell in type 2 unboxes it from marks for
            // every date that has a text.
            marks.put(date, id);
        }
        showMonth();
    }

    /**
     * 清除所有日期的背景。
     */
    public void removeAllBgColor() {
        dayBgColors.clear();
        showMonth();
    }

    /**
     * 设置某天（yyyy-MM-dd）的背景图片。
     */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBgColors.put(date, drawableRes);
        showMonth();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    // 按当前年月填满6行：从本月1日所在那一周的星期日开始
    private void showMonth() {
        // clear resets the time fields so only the set date counts. Stepping back DAY_OF_WEEK -
        // SUNDAY days lands on the Sunday on or before the 1st; a 1st on Wednesday (4) steps back
        // 3 days. Forty-two cells always cover the month, since even a 31-day month starting on
        // Saturday needs only 6 + 31 = 37.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendarYear, calendarMonth - 1, 1);
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int y = day.get(Calendar.YEAR);
                int m = day.get(Calendar.MONTH) + 1;
                int d = day.get(Calendar.DAY_OF_MONTH);
                // Month 3 and day 5 become -03-05, giving the zero-padded yyyy-MM-dd keys that the
                // mark and background maps are looked up with.
                String date = y + "-" + (m < 10 ? "0" + m : "" + m) + "-" + (d < 10 ? "0" + d : "" + d);
                cellDates[row][col] = date;
                // Only the month is compared. The 42 cells span at most the previous, current and
                // next month, and those neighbours never share the current month's number.
                showCell(cells[row][col], date, d, m == calendarMonth);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void showCell(TextView cell, String date, int dayOfMonth, boolean inMonth) {
        int textColor = inMonth ? Color.BLACK : Color.LTGRAY;
        cell.setTextColor(textColor);
        String mark = null;
        int markRes = 0;
        // In type 2, a date needs a text entry to be marked, and its image id then comes from
        // marks, which addsMarks fills alongside.
        if (type == 2) {
            if (markTexts.containsKey(date)) {
                mark = markTexts.get(date);
                markRes = marks.get(date);
            }
        } else if (marks.containsKey(date)) {
            markRes = marks.get(date);
            if (markRes == 0) {
                mark = "●";
            }
        }
        if (mark == null) {
            cell.setText(String.valueOf(dayOfMonth));
        } else {
            String number = String.valueOf(dayOfMonth);
            // The mark goes on a second line. The spans start after the number and the newline
            // (index 3 for day 12), shrink the mark to 70%, and color it red inside the month or
            // light gray outside it.
            SpannableString text = new SpannableString(number + "\n" + mark);
            text.setSpan(new RelativeSizeSpan(0.7f), number.length() + 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(inMonth ? Color.RED : Color.LTGRAY), number.length() + 1,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.setText(text);
        }
        // The bottom drawable is reset on every redraw; 0 removes an image left over from the
        // previous month.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, markRes);
        // Dates without a background entry are set to transparent so a reused cell loses its old
        // background.
        if (dayBgColors.containsKey(date)) {
            cell.setBackgroundResource(dayBgColors.get(date));
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 48 dp gives 96 px at density
        // 2.0 and 72 px at 1.5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
