package com.evmedor.app.utils;

import com.evmedor.app.bean.Select_PBean2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Builds {"select_pbean2":[{sdid,name,dept_name,tdid,type},...]}; an empty list gives an empty
     * array, and a null list throws.
     */
    public static String changeArrayDateToJson(ArrayList<Select_PBean2> stoneList) {
        String jsonArray=null;
        try {
            JSONArray array = new JSONArray();
            JSONObject result = new JSONObject();

            for (int i = 0; i < stoneList.size(); i++) {
                Select_PBean2 stone = stoneList.get(i);
                String sdid = stone.getSdid();
                String name = stone.getName();
                String dept_name = stone.getDept_name();
                String tdid = stone.getTdid();
                String type = stone.getType();
                JSONObject stoneObject = new JSONObject();
                // org.json drops a key whose value is null, so a missing field is left out of that
                // element instead of written as null.
                stoneObject.put("sdid",sdid);
                stoneObject.put("name", name);
                stoneObject.put("dept_name",dept_name);
                stoneObject.put("tdid",tdid);
                stoneObject.put("type",type );
                array.put(stoneObject);

            }
            result.put("select_pbean2", array);
            jsonArray = result.toString();

       } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on a JSON error, so callers must handle null.
            return null;
       }
        return jsonArray;
    }
}
