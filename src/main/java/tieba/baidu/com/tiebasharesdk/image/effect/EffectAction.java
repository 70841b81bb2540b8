/*
 * Named image operation with a string parameter, so that a list of effects can be stored,
 * serialized or sent as JSON and rebuilt later.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectAction implements Serializable {
    // 操作名
    public String actionName;
    // 操作参数
    public String actionParam;

    /**
     * Returns null instead of throwing if the JSON put fails.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionName", actionName);
            jsonObject.put("actionParam", actionParam);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null object leaves both fields unchanged. With optString, a missing key becomes an empty
     * string rather than null.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        actionName = jsonObject.optString("actionName");
        actionParam = jsonObject.optString("actionParam");
    }
}
