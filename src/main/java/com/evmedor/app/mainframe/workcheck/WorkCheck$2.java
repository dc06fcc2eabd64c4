/*
 * Handles the reply to a check-state request for WorkCheck. On failure it shows a connection
 * toast. On success it parses the JSON and scans datalist for the two typename entries. It then
 * either shows a today_workcheck notice or calls submitCheck with the captured type.
 */
package com.evmedor.app.mainframe.workcheck;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evmedor.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCheck$2 extends RequestCallBack<String>
{
  public final WorkCheck this$0;
  /**
   * The check type captured at construction. Only 1 and 3 get special handling; any other type
   * reaches submitCheck whenever action is 0.
   */
  public final int val$type;

  public WorkCheck$2(WorkCheck workCheck, int type)
  {
    this.this$0 = workCheck;
    this.val$type = type;
  }

  public void onFailure(HttpException exception, String message)
  {
    Toast.makeText(this.this$0.getActivity().getApplicationContext(), R.string.connect_failed, 0).show();
  }

  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    try
    {
      JSONObject jsonObject = new JSONObject((String)responseInfo.result);
      String offWork = "";
      String toWork = "";
      // optString returns an empty string for a missing key, so Addition is shown only for type 3
      // when it is present and non-empty.
      if ((!jsonObject.optString("Addition").equals("")) && (this.val$type == 3))
        Toast.makeText(this.this$0.getActivity().getApplicationContext(), jsonObject.optString("Addition"), 0).show();
      // Any action other than 0 ends quietly, with no toast and no submission.
      if (jsonObject.getInt("action") == 0)
      {
        JSONArray array = jsonObject.getJSONArray("datalist");
        if (array.length() > 0)
        {
          // The exit test sits at the top of the loop, so the decision runs once after every entry
          // has been read. If several entries share a typename, the last one's tpc_type wins.
          for (int i = 0; ; i++)
          {
            if (i >= array.length())
            {
              // Already checked for today: show a notice instead of submitting again
              if ((offWork.equals("1")) && (this.val$type == 3))
              {
                Toast.makeText(this.this$0.getActivity().getApplicationContext(), R.string.today_workcheck, 0).show();
                return;
              }
              if ((toWork.equals("0")) && (this.val$type == 1))
              {
                Toast.makeText(this.this$0.getActivity().getApplicationContext(), R.string.today_workcheck, 0).show();
              }
              else
              {
                this.this$0.submitCheck(this.val$type);
              }
              return;
            }
            else
            {
              JSONObject object = array.getJSONObject(i);
              if (object.optString("typename").equals("上班"))
                toWork = object.getString("tpc_type");
              if (object.optString("typename").equals("下班"))
                offWork = object.getString("tpc_type");
            }
          }
        }
        // An empty datalist skips the scan and submits directly.
        this.this$0.submitCheck(this.val$type);
        return;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
