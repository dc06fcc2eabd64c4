// The OA backend stand-in's vehicle endpoints: the fleet (cars table, the person in charge named
// from users) and the borrow records (car_borrows table).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class DocsArea {

    private DocsArea() {
    }

    static void register(OaServer s) {
        // The cars, filtered by id, plate (a part of it), kind (tci_type) and state ("1" free, "2" out;
        // "0" or "" all); the state comes back as its label.
        s.service("QueryCarList", req -> {
            List<JSONObject> list = new ArrayList<>();
            String state = req.p("tci_state");
            for (JSONObject car : s.rows("cars")) {
                if ((req.p("tci_id").isEmpty() || req.p("tci_id").equals(car.optString("tci_id")))
                        && car.optString("tci_code").contains(req.p("tci_code"))
                        && (req.p("tci_type").isEmpty() || req.p("tci_type").equals(car.optString("tci_type")))
                        && (state.isEmpty() || state.equals("0") || state.equals(car.optString("tci_state")))) {
                    JSONObject user = s.find("users", "sdid", car.optString("tci_sdid"));
                    list.add(new JSONObject(car.toString())
                            .put("tci_state", car.optString("tci_state").equals("2") ? "外出中" : "空闲中")
                            .put("tci_sdidname", user == null ? "" : user.optString("name")));
                }
            }
            return OaServer.ok(list);
        });
        // The borrow records, filtered by record code and plate when given.
        s.service("QueryBorrowCar", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : s.rows("car_borrows")) {
                if ((req.p("tcb_code").isEmpty() || req.p("tcb_code").equals(b.optString("tcb_code")))
                        && (req.p("tci_code").isEmpty() || req.p("tci_code").equals(b.optString("tci_code")))) {
                    list.add(b);
                }
            }
            return OaServer.ok(list);
        });
    }
}
