/*
 * Holds app-wide constants and static getters and setters that keep login, server, profile, VPN
 * and other settings in one private SharedPreferences file named by APP_ID. Every setter opens an
 * editor, puts one string and calls commit, which writes synchronously on the calling thread; its
 * success flag is discarded. Every getter reads one key and returns null when the key is absent,
 * except getVehicleDatil, which returns an empty string. Each getter and setter pair must use the
 * same key string, and clearData wipes every key in the file at once.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
    /**
     * Used as the name of the preferences file, so changing it makes every previously saved value
     * unreachable.
     */
    public final static String APP_ID = "com.evmedor.utils";
    /**
     * The value is a host and port with no scheme, so callers must add one when building a request
     * URL.
     */
    public final static String HTTP_URL = "192.168.6.158:8043";
    public final static String HomePage_UpdateUI = "com.evmedor.app.mainframe.homepage";//更新ui
    public static final int VehicleApplyNow =0x11;
    /**
     * 获取本地的用户ID
     * @param context
     * @return
     */
    public static String getCachedUserID(Context context){
        // Returns null until cacheUserID has stored a value, or after clearData.
        return context.getSharedPreferences(Config.APP_ID, Context.MODE_PRIVATE)
                .getString("userID", null);
    }

    /**
     * 把用户ID保存在本地（手机）
     * @param context
     * @param userID
     */
    public static void cacheUserID(Context context,String userID){
        // context.MODE_PRIVATE reaches the static constant through the instance and is the same
        // value as Context.MODE_PRIVATE.
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("userID", userID);
        e.commit();
    }

    /**
     * 获取推送用的tag（读取的是本地存储的用户ID）
     * @param context
     * @return
     */
    public static String getCachedJPushTag(Context context){

        // Reads the "userID" key, so it returns whatever cacheUserID last stored.
        return context.getSharedPreferences(Config.APP_ID, Context.MODE_PRIVATE)
                .getString("userID", null);
    }

    /**
     * 把推送用的tag保存在本地
     * @param context
     * @param jPushTag
     */
    public static void cacheJPushTag(Context context,String jPushTag){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                Context.MODE_PRIVATE).edit();
        e.putString("jPushTag", jPushTag);
        e.commit();
    }
  /**
     * 获取本地的用户名
     * @param context
     * @return
     */
    public static String getCachedUserName(Context context){
        // Returns the "userName" entry, or null if nothing was cached.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("userName",null);
    }

    /**
     * 把用户名保存在本地（手机）
     * @param context
     * @param userPSW
     */
    public static void cacheUserName(Context context,String userPSW){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("userName", userPSW);
        e.commit();
    }

    /**
     * 获取本地的密码
     * @param context
     * @return
     */
    public static String getCachedUserPSW(Context context){
        // Returns the "userPSW" entry, or null if nothing was cached.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("userPSW",null);
    }

   /**
     * 把密码保存在本地（手机）
     * @param context
     * @param userPSW
     */
    public static void cacheUserPSW(Context context,String userPSW){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("userPSW", userPSW);
        e.commit();
    }

    /**
     * 获取本地的IP
     * @param context
     * @return
     */
    public static String getCachedIP_Adress(Context context){
        // The key is spelled "ip_adress" here and in cacheIP_Adress, so both must change together.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("ip_adress",null);
    }

    /**
     * 把IP保存在本地（手机）
     * @param context
     * @param ip_address
     */
    public static void cacheIP_Adress(Context context,String ip_address){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("ip_adress", ip_address);
        e.commit();
    }
    /**
     * Reads the "tdid" key and returns null if cacheTDID has not run.
     */
    public static String getCachedTDID(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("tdid",null);
    }

    public static void cacheTDID(Context context,String tdid){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("tdid", tdid);
        e.commit();
    }
    // 获取真实姓名
    public static String getRealName(Context context){
        // Reads "realname". getTitleName and getDeptName below read "titlename" and "deptname" the
        // same way.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("realname",null);
    }
    // 保存真实姓名
    public static void cacheRealName(Context context,String realname){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("realname", realname);
        e.commit();
    }
    // 获取titlename
    public static String getTitleName(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("titlename",null);
    }
    // 保存titlename
    public static void cacheTitleName(Context context,String realname){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("titlename", realname);
        e.commit();
    }
    // 获取dept_name名
    public static String getDeptName(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("deptname",null);
    }
    // 保存dept_name名
    public static void cacheDeptName(Context context,String deptname){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("deptname", deptname);
        e.commit();
    }

    // 获取 http
    public static String getHttp(Context context){
        // The "http" key is separate from HTTP_URL; this returns only what cacheHttp stored, or
        // null.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("http",null);
    }
    // 保存 http
    public static void cacheHttp(Context context,String http){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("http", http);
        e.commit();
    }


    //VPN
    public static String getVPNName(Context context){
        // The VPN methods below follow the same pattern with the keys vpnname, vpnip, vpnusername,
        // vpnpassword and auto_connect.
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("vpnname",null);
    }

    public static void cacheVPNName(Context context,String vpnname){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("vpnname", vpnname);
        e.commit();
    }
    public static String getVPNIp(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("vpnip",null);
    }
    public static void cacheVPNIp(Context context,String vpnip){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("vpnip", vpnip);
        e.commit();
    }
    public static String getVPNUserName(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("vpnusername",null);
    }
    public static void cacheVPNUserName(Context context,String vpnusername){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("vpnusername", vpnusername);
        e.commit();
    }
    public static String getVPNPassWord(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("vpnpassword",null);
    }
    public static void cacheVPNPassWord(Context context,String vpnpassword){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("vpnpassword", vpnpassword);
        e.commit();
    }
    /**
     * The auto-connect flag is kept as a string, not a boolean, so callers compare text values.
     */
    public static String getVPNAuto_Connect(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("auto_connect",null);
    }
    public static void cacheVPNAuto_Connect(Context context,String auto_connect){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("auto_connect", auto_connect);
        e.commit();
    }
    /**
     * Stores any caller-chosen key in the same file as the fixed keys. A key such as "userID"
     * passed here would overwrite the cached user ID, and clearData removes these entries too.
     */
    public static void putVehicleDatil(Context mContext, String key, String value) {
        SharedPreferences sp =mContext.getSharedPreferences(Config.APP_ID,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }


    /**
     * Unlike the other getters, a missing key yields an empty string, so callers cannot tell an
     * absent value from a stored empty one.
     */
    public static String getVehicleDatil(Context mContext, String key) {
        return mContext.getSharedPreferences(Config.APP_ID,
                Context.MODE_PRIVATE).getString(key, "");
    }
    /**
     * 获取本地的蒙版背景图
     * @param context
     * @return
     */
    public static String getCachedHeadBG(Context context){
        return context.getSharedPreferences(Config.APP_ID,Context.MODE_PRIVATE)
                .getString("headID",null);
    }

    /**
     * 把蒙版背景保存在手机上
     * @param context
     * @param userID
     */
    public static void cacheHeadBG(Context context,String userID){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                context.MODE_PRIVATE).edit();
        e.putString("headID", userID);
        e.commit();
    }


    /**
     * clear() removes every key in the APP_ID file on commit, including user, server, VPN and
     * putVehicleDatil entries.
     */
    public static void clearData(Context context){
        SharedPreferences.Editor e = context.getSharedPreferences(Config.APP_ID,
                Context.MODE_PRIVATE).edit().clear();
        e.commit();
    }


}
