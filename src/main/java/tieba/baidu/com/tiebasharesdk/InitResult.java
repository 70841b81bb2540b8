/*
 * Parses the JSON reply of the initialization request into a share-allowed flag and an error
 * message.
 */
package tieba.baidu.com.tiebasharesdk;

import org.json.JSONObject;

import tieba.baidu.com.tiebasharesdk.util.StringUtils;

/**
 * 第三方接入tbs初始化返回结果
 */
public class InitResult {
    public boolean isSuccess;    //如果true,游戏可以分享;否则不能
    public String errmsg = "unknown";

    /**
     * Empty input keeps the defaults of false and unknown; unparsable text keeps them too, because
     * the JSONObject constructor throws before any field is assigned.
     */
    public InitResult(String result) {

        if (StringUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject data = new JSONObject(result);
            this.isSuccess = data.optInt("error_code") == 0;
            this.errmsg = data.optString("error_msg");
            // Overrides the error-code result above: success depends only on info.can_share being
            // 1. A reply with error_code 0 but can_share 0, or with no info object, yields false.
            if (data.optJSONObject("info") == null || data.optJSONObject("info").optInt("can_share") != 1) {
                this.isSuccess = false;
            } else {
                this.isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
