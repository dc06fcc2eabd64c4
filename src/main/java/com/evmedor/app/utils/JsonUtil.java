/*
 * Turns a list of Select_PBean2 entries, in list order, into a JSON string shaped
 * {"select_pbean2":[{"sdid":…,"name":…,"dept_name":…,"tdid":…,"type":…}]}. It returns null if
 * building the JSON throws a JSONException.
 */
package com.evmedor.app.utils;

import com.evmedor.app.bean.Select_PBean2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String changeArrayDateToJson(ArrayList<Select_PBean2> people) {
        String json=null;
        try {
            JSONArray array = new JSONArray();
            JSONObject result = new JSONObject();

            // An empty list yields {"select_pbean2":[]}. A null list throws a
            // NullPointerException, which the catch does not handle.
            for (int i = 0; i < people.size(); i++) {
                Select_PBean2 person = people.get(i);
                String sdid = person.getSdid();
                String name = person.getName();
                String dept_name = person.getDept_name();
                String tdid = person.getTdid();
                String type = person.getType();
                JSONObject personObject = new JSONObject();
                // org.json's put removes the key when the value is null, so a null field leaves
                // its key out of that person's object.
                personObject.put("sdid",sdid);
                personObject.put("name", name);
                personObject.put("dept_name",dept_name);
                personObject.put("tdid",tdid);
                personObject.put("type",type );
                array.put(personObject);

            }
            result.put("select_pbean2", array);
            json = result.toString();

       } catch (JSONException e) {
            e.printStackTrace();
            return null;
       }
        return json;
    }
}
