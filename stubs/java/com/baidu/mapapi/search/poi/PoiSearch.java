// Stand-in for the Baidu map SDK's PoiSearch: the map service is not rebuilt. searchNearby answers,
// on the main looper, the points of interest that the system property "baidu.poi" lists
// ("name|address|latitude|longitude" items separated by ";") lying within the asked radius,
// nearest first, one page of them.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The keyword is never read here, unlike the real search, which matches places against it;
     * every listed place within the radius qualifies.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<>();
        String setting = System.getProperty("baidu.poi", "");
        for (String item : setting.split(";")) {
            String[] f = item.split("\\|");
            if (f.length < 4) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.name = f[0].trim();
            info.address = f[1].trim();
            info.location = new LatLng(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
            if (distance(option.location, info.location) <= option.radius) {
                found.add(info);
            }
        }
        // Under comprehensive sorting the places keep the property's order, whereas the real
        // service ranks them itself.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            found.sort(Comparator.comparingDouble(p -> distance(option.location, p.location)));
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Great-circle distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
