/*
 * Receives the result of a product info lookup: the list, or an error message.
 */
package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductInfoEntity;

import java.util.List;

public interface GetProductInfosCallback {
    void onSuccess(List<ProductInfoEntity> productInfos);

    void onFailed(String str);
}
