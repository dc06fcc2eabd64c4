/*
 * Copies each orientation reading from MyOrientationListener into the enclosing WorkCheck's
 * orientation field, replacing the previous value.
 */
package com.evmedor.app.mainframe.workcheck;

import com.evmedor.app.utils.MyOrientationListener;

public class WorkCheck$1
  implements MyOrientationListener.OnOrientationListener
{
  public final WorkCheck this$0;

  public WorkCheck$1(WorkCheck workCheck)
  {
    this.this$0 = workCheck;
  }

  public void onOrientationChanged(float x)
  {
    this.this$0.orientation = x;
  }
}
