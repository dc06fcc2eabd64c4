/*
 * Package-private holder for one circular image and three text views in a list row.
 */
package com.evmedor.app.model;

import android.widget.TextView;

import com.evmedor.app.utils.CircleImageView;

class ViewHolder {
    CircleImageView work_img;
    TextView work_applicant_work;
    TextView working_content;
    TextView work_specific_time;
}
