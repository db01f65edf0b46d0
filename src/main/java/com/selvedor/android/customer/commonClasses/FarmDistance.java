// 距离筛选项，由 api/config/getDistance 返回的一项 {id, distance, name, value} 构造
package com.selvedor.android.customer.commonClasses;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmDistance {
    private int id;
    private String name;

    /**
     * Reads id with getInt and name with getString. A missing key, or an id that cannot be read as
     * an int, throws JSONException out of the constructor. Any other keys in the object are
     * ignored.
     */
    public FarmDistance(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        name = jsonObject.getString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
