/*
 * Callback for a view that vanishes at a point or resets.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.graphics.PointF;

public interface OnDisappearListener {
    void onDisappear(PointF point);//完全消失的时候

    void onReset(boolean isEnd);//被重置的时候
}
