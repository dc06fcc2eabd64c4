/*
 * Handles broadcasts from the push library and turns them into UI actions. The action string picks
 * the path. A custom message is relayed as a local broadcast. A received notification is posted
 * again by processCustomMessage, with an optional bundled sound, and then announced by a global
 * broadcast. An opened notification is routed by the numeric type in its EXTRA JSON: most types
 * first POST the cached user name, password and id to the login endpoint, and only that request's
 * success callback opens the screen for the type, when the reply's action is 0, while every other
 * outcome goes through JumpFail to Login. The callbacks write the shared jumpIntent field, and
 * type 3 also passes its data through value1 to value8, which it fills before its request is sent.
 */
package com.evmedor.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.Emergency_approval.Emergency;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.mainframe.homepage.Process.Process_Management;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.mainframe.homepage.antibacterial.Antibacterial;
import com.evmedor.app.mainframe.homepage.daily.DailyDetail;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox_Detail;
import com.evmedor.app.mainframe.homepage.meeting.MeetingList;
import com.evmedor.app.mainframe.homepage.message_centre.MessageListDetail;
import com.evmedor.app.mainframe.homepage.schedule.SeeSchedule;
import com.evmedor.app.mainframe.homepage.workrecord_new.WorkComment_Back;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.mainframe.my_center.online_test.Online_Test;
import com.evmedor.app.mainframe.my_center.question.Questionnaire;
import com.evmedor.app.mainframe.my_center.vote.Vote_Activity;
import com.evmedor.app.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag for the opened-notification path, which logs the raw EXTRA text, the attr payload
     * and the routing type before it acts on them.
     */
    private static final String TAG = "tag";
    /**
     * Intent built inside a login success callback and started at once; each successful callback
     * replaces it, and nothing outside those callbacks reads it.
     */
    private Intent jumpIntent;
    /**
     * value1 to value8 carry the type 3 flow fields from parsing to the login callback, in this
     * order: flowname, startername, nodename, rdt, fk_flow, workid, fk_node, fid. They start null
     * and keep whatever the last type 3 parse stored.
     */
    private String value1 = null;
    private String value2 = null;
    private String value3 = null;
    private String value4 = null;
    private String value5 = null;
    private String value6 = null;
    private String value7 = null;
    private String value8 = null;
    private Context context;

    /**
     * Dispatches on intent.getAction() against the push library's literal action names, and reads
     * extras by the library's literal keys, so a mismatch in any string matches no branch and
     * nothing happens. Every screen is started from the receiver's Context, not from an Activity.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The registration, notification-received and opened branches read keys from this bundle
        // directly, so they expect the library to attach extras to those actions.
        Bundle bundle = intent.getExtras();
        // A new HttpUtils for each broadcast; only the opened-notification branch sends requests
        // with it, from inside the switch cases below.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The login body is built for every broadcast from values that Config caches: usrname,
        // usrpws and sdid. Every routed type posts this same params object unchanged, so the
        // re-login uses the credentials cached when the opened broadcast arrives.
        params.addBodyParameter("usrname", Config.getCachedUserName(context.getApplicationContext()));
        params.addBodyParameter("usrpws", Config.getCachedUserPSW(context.getApplicationContext()));
        params.addBodyParameter("sdid", Config.getCachedUserID(context.getApplicationContext()));

        // Each comparison puts the constant first, so a null action fails every test and the
        // method returns without doing anything.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // Registration broadcast: the device's registration id is read from the library's
            // REGISTRATION_ID extra into a local.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // Custom, non-notification message: relayed as a local broadcast with the
            // MEDICAL_BROADCAST action and no extras. Only receivers registered through
            // LocalBroadcastManager in this process see it, and they get no payload from it.
            Intent intent1 = new Intent("android.intent.action.MEDICAL_BROADCAST");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            // The library's notification-received broadcast is handled by posting a notification
            // through processCustomMessage, which reuses the push's notification id and may play a
            // sound chosen by the extras.
            processCustomMessage(context, bundle);

            // Sent after processCustomMessage returns, so the notification has already been posted
            // when listeners react; it is a global broadcast with only an action and no extras.
            Intent intent2 = new Intent("com.evmedor.app.mainframe.homepage");
            context.sendBroadcast(intent2);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

            // The EXTRA value is expected to be JSON text with an int type and an attr field; it
            // is logged raw first, so a bad payload can still be seen when parsing fails below.
            final String attr = (bundle.getString("cn.jpush.android.EXTRA"));

            Log.i(TAG, "type:" + attr);
            try {
                // Any JSONException from here on is caught at the end of this branch. That
                // includes the ones thrown by new JSONObject(attributes) inside a case, which
                // happen before that case sends its request, so a malformed attr means no login
                // request and no screen.
                JSONObject jsonObject = new JSONObject(attr);
                // getInt also accepts a numeric string, so a type given as the text 12 routes the
                // same as the number 12; a missing or non-numeric type throws and ends the branch.
                final int type = jsonObject.getInt("type");
                // getString turns a non-string value into its text, so attr may arrive either as a
                // JSON string or as a nested object. Most cases parse it again as a JSONObject,
                // while type 26 uses the text itself.
                final String attributes = jsonObject.getString("attr");
                Log.i(TAG, "attr数据:" + attributes);
                Log.i(TAG, "跳转编号:" + type);
                // An empty attr short-circuits routing before the type is looked at: for any type,
                // the home page opens with the original push extras and no login request is made.
                if (attributes.equals("")) {
                    Intent intent3 = new Intent(context, HomePageFragment.class);
                    // The whole push bundle is forwarded, so the home page can read the same
                    // library keys this receiver read.
                    intent3.putExtras(bundle);
                    // NEW_TASK is required because the receiver's Context is not an Activity.
                    // CLEAR_TOP finishes any activities above an existing instance of the target
                    // in its task. Every start in this class uses the same pair.
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent3);
                } else {
                    // Each handled type follows one pattern: parse attr if the target needs
                    // fields, POST the cached login, then in onSuccess open the type's screen when
                    // action is 0, else JumpFail and a getdata_failed toast. onFailure does
                    // JumpFail and a Re_login_t toast. Types with an empty case, and values with
                    // no case such as 17 or 27, open nothing.
                    switch (type) {
                        case 1:
                            // Mail type: attr must be a JSON object holding tmsdid and tmsid. It
                            // is parsed here, so a malformed attr stops the branch before any
                            // request, but the two keys are only read in the callback.
                            final JSONObject attrObject1 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    // Network or HTTP failure: Login is started before the toast
                                    // is shown, and the type's screen is never opened.
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        // arg0.result is the response body as text; it must be a
                                        // JSON object, or the constructor throws into the catch
                                        // below.
                                        lOginJson = new JSONObject(arg0.result);
                                        // The reply must carry an int action, where 0 means the
                                        // login was accepted. A reply without action, or one that
                                        // is not JSON, throws and is only printed, so neither the
                                        // target screen nor Login opens.
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MailBox_Detail.class);
                                            // JumpMail, hf and type are fixed markers that the
                                            // mail screen receives with the two ids; type here is
                                            // the string 1, not the int type from the push.
                                            jumpIntent.putExtra("JumpMail", "Mailpush");
                                            jumpIntent.putExtra("hf", "sc");
                                            jumpIntent.putExtra("type", "1");
                                            // getString throws if tmsdid or tmsid is missing. The
                                            // catch below only prints, so then no screen opens
                                            // even though the login succeeded.
                                            jumpIntent.putExtra("tmsdid", attrObject1.getString("tmsdid"));
                                            jumpIntent.putExtra("tmsid", attrObject1.getString("tmsid"));
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            // A non-zero action is handled like an expired
                                            // session: Login opens, then the getdata_failed toast
                                            // is shown.
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 2, like 4, 8, 9, 11, 22, 23 and 28 below, has an empty case:
                        // tapping such a notification with a non-empty attr opens nothing and
                        // sends no request.
                        case 2:
                            break;
                        case 3:
                            //流程事宜
                            try {
                                // Type 3 (flow item) copies attr into the value fields before the
                                // request, because its callback builds the intent from those
                                // fields. Unlike the other cases, a parse failure here is caught
                                // on the spot, and the login request is still sent.
                                final JSONObject myJsonObject = new JSONObject(attributes);
                                value1 = myJsonObject.getString("flowname");
                                value2 = myJsonObject.getString("startername");
                                value3 = myJsonObject.getString("nodename");
                                value4 = myJsonObject.getString("rdt");
                                value5 = myJsonObject.getString("fk_flow");
                                value6 = myJsonObject.getString("workid");
                                value7 = myJsonObject.getString("fk_node");
                                value8 = myJsonObject.getString("fid");
                            } catch (JSONException e) {
                            }
                            // Login for type 3; only a reply with action 0 opens the flow detail
                            // screen with the fields parsed above.
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Process_Management.class);
                                            jumpIntent = new Intent(context, Process_Detail.class);
                                            // m_state and s_state are both wait_ex for the flow
                                            // detail screen opened from a push.
                                            jumpIntent.putExtra("m_state", "wait_ex");
                                            jumpIntent.putExtra("s_state", "wait_ex");
                                            // The value fields go out under different names:
                                            // startername as username, nodename as deptname, rdt
                                            // as date, fk_flow as url, fk_node as fknode. A change
                                            // on either the push side or the detail screen has to
                                            // keep this mapping in step.
                                            jumpIntent.putExtra("title", value1);
                                            jumpIntent.putExtra("username", value2);
                                            jumpIntent.putExtra("deptname", value3);
                                            jumpIntent.putExtra("date", value4);
                                            jumpIntent.putExtra("fknode", value7);
                                            jumpIntent.putExtra("workid", value6);
                                            jumpIntent.putExtra("url", value5);
                                            jumpIntent.putExtra("fid", value8);
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);

                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case 4:
                            break;
                        // Message type 5: attr must be a JSON object with tpiid. Types 6, 7, 16,
                        // 18, 19, 20 and 21 are handled the same way, each opening
                        // MessageListDetail with its own type value.
                        case 5:
                            final JSONObject attrObject5 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            // Message list detail receives the Messagepush marker,
                                            // the tpiid from attr and the push type.
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject5.getString("tpiid"));
                                            // Concatenating with an empty string turns the int
                                            // into text, so push type 5 reaches the screen as the
                                            // string 5.
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 6: identical to type 5 except for the type value it passes, which
                        // the detail screen receives as 6.
                        case 6:
                            final JSONObject attrObject6 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            // A missing tpiid throws after the login has already
                                            // succeeded; the catch only prints, so no screen
                                            // opens.
                                            jumpIntent.putExtra("tpiid", attrObject6.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 7: the same MessageListDetail route. attrObject7 is parsed before
                        // the request, so an attr that is not a JSON object stops the branch with
                        // no login attempt.
                        case 7:
                            final JSONObject attrObject7 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject7.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case 8:
                            break;
                        case 9:
                            break;
                        // Type 10 (schedule): attr must hold taiid, which SeeSchedule receives
                        // together with the JumpSchedule marker SchedulePush.
                        case 10:
                            final JSONObject attrObject10 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, SeeSchedule.class);
                                            jumpIntent.putExtra("JumpSchedule", "SchedulePush");
                                            jumpIntent.putExtra("taiid", attrObject10.getString("taiid"));
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case 11:
                            break;
                        // Meeting type: attr needs opentype, and the extra keys depend on it. 0
                        // opens WebPage for a flow node, and 1 opens the meeting list.
                        case 12:
                            //会议
                            final JSONObject attrObject12 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            // opentype is compared as text, so a numeric 0 in the
                                            // JSON still matches after getString converts it. Any
                                            // value other than 0 or 1 opens nothing, and because
                                            // the login succeeded, Login is not opened either.
                                            if (attrObject12.getString("opentype").equals("0")) {
                                                jumpIntent = new Intent(context, WebPage.class);
                                                jumpIntent.putExtra("m_state", "meetingnotice");
                                                // These keys are capitalized (FK_Flow, FK_Node,
                                                // WorkID, FID), unlike type 3's lowercase keys, and
                                                // are renamed to fkflow, fknode, workid and fid for
                                                // WebPage.
                                                jumpIntent.putExtra("fkflow", attrObject12.getString("FK_Flow"));
                                                jumpIntent.putExtra("fknode", attrObject12.getString("FK_Node"));
                                                jumpIntent.putExtra("workid", attrObject12.getString("WorkID"));
                                                jumpIntent.putExtra("fid", attrObject12.getString("FID"));
                                                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                context.startActivity(jumpIntent);
                                            } else if (attrObject12.getString("opentype").equals("1")) {
                                                jumpIntent = new Intent(context, MeetingList.class);
                                                // The meeting list takes its title bar text from
                                                // opentitle in the push.
                                                jumpIntent.putExtra("titlebar", attrObject12.getString("opentitle"));
                                                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                context.startActivity(jumpIntent);
                                            }
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 13 (exam), like 14 (vote) and 15 (questionnaire), never parses
                        // attr. It only needs attr to be non-empty to pass the check above, then
                        // opens its list screen with Jumplist set to 1.
                        case 13:
                            //考试
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Online_Test.class);
                                            jumpIntent.putExtra("Jumplist", "1");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 14: Vote_Activity opens after a successful login; the content of
                        // attr is not read.
                        case 14:
                            //投票
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Vote_Activity.class);
                                            jumpIntent.putExtra("Jumplist", "1");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 15: Questionnaire opens after login, with the same Jumplist marker
                        // as types 13 and 14.
                        case 15://调查问卷
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Questionnaire.class);
                                            jumpIntent.putExtra("Jumplist", "1");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 16: a MessageListDetail route with the same extras as type 5, with
                        // type passed as 16.
                        case 16:
                            final JSONObject attrObject16 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject16.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 18: MessageListDetail again; type 17 has no case and falls to
                        // default.
                        case 18:
                            final JSONObject attrObject18 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject18.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 19: MessageListDetail with the tpiid from attr, and type passed as
                        // 19.
                        case 19:
                            final JSONObject attrObject19 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject19.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 20: the same route, with type passed as 20.
                        case 20:
                            final JSONObject attrObject20 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject20.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 21: the last of the MessageListDetail routes, with type passed as
                        // 21.
                        case 21:
                            final JSONObject attrObject21 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, MessageListDetail.class);
                                            jumpIntent.putExtra("Jumplist", "Messagepush");
                                            jumpIntent.putExtra("tpiid", attrObject21.getString("tpiid"));
                                            jumpIntent.putExtra("type", type + "");
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Types 22 and 23 have empty cases and open nothing.
                        case 22:
                            break;
                        case 23:
                            break;
                        // Type 24 (hygiene and disinfection): opens Antibacterial with no extras;
                        // attr is never parsed.
                        case 24://卫生消毒
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Antibacterial.class);
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 25 (emergency message): opens Emergency with no extras after the
                        // login check.
                        case 25://应急消息
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, Emergency.class);
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 26 (daily duty): attr is not parsed as JSON; its raw text is the
                        // id.
                        case 26://每日值日
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, DailyDetail.class);
                                            // The whole attr string is passed as tci_id, so this
                                            // type expects the id itself as the attr value: an
                                            // attr of 42 gives a tci_id of 42.
                                            jumpIntent.putExtra("tci_id", attributes);
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Type 28 has an empty case.
                        case 28:
                            break;
                        // Type 29 (work comment reply): attr must be a JSON object with TWR_NO and
                        // SDID, both read in the callback.
                        case 29:
                            final JSONObject attrObject29 = new JSONObject(attributes);
                            http.send(HttpRequest.HttpMethod.POST, Config.getHttp(context.getApplicationContext()) + "://" + Config.getCachedIP_Adress(context.getApplicationContext()) + "/p/account/actmgr/login", params, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    JumpFail(context);
                                    Toast.makeText(context.getApplicationContext(), R.string.Re_login_t, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    JSONObject lOginJson;
                                    try {
                                        lOginJson = new JSONObject(arg0.result);
                                        int LoginOut = lOginJson.getInt("action");
                                        if (LoginOut == 0) {
                                            jumpIntent = new Intent(context, WorkComment_Back.class);
                                            // attr is logged again just before its keys are read,
                                            // so a missing key can be matched against the payload
                                            // in the log.
                                            Log.i(TAG, "attr:" + attributes);
                                            jumpIntent.putExtra("TWR_NO", attrObject29.getString("TWR_NO"));
                                            // This SDID comes from the push attr, not from the
                                            // cached user id sent as sdid in the login body.
                                            jumpIntent.putExtra("SDID", attrObject29.getString("SDID"));
                                            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(jumpIntent);
                                        } else {
                                            JumpFail(context);
                                            Toast.makeText(context.getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        // Types with no case, such as 17 and 27, open nothing and send no request.
                        default:
                            break;
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // rich push callbacks are ignored
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The connection state is read with a default of false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        }
    }

    /**
     * Fallback for every failed re-login: opens Login as a new task with CLEAR_TOP, so an existing
     * Login in that task is brought to the front and the activities above it are finished. Callers
     * show their own toast after calling this.
     */
    private void JumpFail(Context context) {
        Intent intent2 = new Intent(context, Login.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent2);
    }

    /**
     * Builds and posts a notification from the push bundle. ALERT becomes the text and
     * NOTIFICATION_CONTENT_TITLE the title, and the sound key in the EXTRA JSON can start one of
     * two bundled sounds. Tapping the notification opens HomePageFragment with the full push
     * bundle. Only the notification-received branch calls it.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The compat builder gives the same builder calls across platform versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String message = bundle.getString("cn.jpush.android.ALERT");// 推送内容
        String leibie = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");// 类别

        // The same EXTRA JSON that the opened branch routes on; here only its sound key is used.
        String extrasJson = bundle.getString("cn.jpush.android.EXTRA");
        // setAutoCancel removes the notification when the user taps it; logo is the small
        // status-bar icon.
        builder.setAutoCancel(true).setContentText(message).setContentTitle(leibie).setSmallIcon(R.mipmap.logo);

        // 设置自定义声音
        if (!TextUtils.isEmpty(extrasJson)) {
            // The sound lookup runs only when EXTRA is non-empty. getString throws when sound is
            // missing, and the empty catch lets the method go on, so the notification is still
            // posted but this method plays no sound.
            try {
                JSONObject extrasJsonObject = new JSONObject(extrasJson);
                // An empty object skips the sound lookup entirely.
                if (extrasJsonObject != null && extrasJsonObject.length() > 0) {
                    String sound = extrasJsonObject.getString("sound");
                    // Only the exact names shenpi.mp3 and tongzhi.mp3 map to raw resources, and
                    // any other name plays nothing. Playback starts right away through
                    // MediaPlayer, before the notification is posted and separately from it.
                    if ("shenpi.mp3".equals(sound)) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.shenpi);
                        // Volume 1 on both channels is full volume relative to the current stream
                        // volume.
                        mp.setVolume(1, 1);
                        mp.start();
                    } else if ("tongzhi.mp3".equals(sound)) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.tongzhi);
                        mp.setVolume(1, 1);
                        mp.start();
                    }
                }
            } catch (JSONException e) {

            }
        }
        // The push's own notification id is reused, so this notification replaces any notification
        // this app already shows under that id.
        int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        // The tap target receives the full push bundle, the same route the opened branch takes
        // when attr is empty.
        Intent mIntent = new Intent(context, HomePageFragment.class);
        mIntent.putExtras(bundle);
        // Request code 0 with no flags; the result becomes the content intent below.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0
        );
        builder.setContentIntent(mPendingIntent);
        // Posted last, after the content intent is set, so the notification can be tapped as soon
        // as it appears.
        notificationManager.notify(notifactionId, builder.build());
    }
}
