package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductPriceEntity;

import java.util.List;

/**
 * Receives prices. isIap tells whether store data was obtained or only fallback data.
 */
public interface ProductPriceCallback {
    /**
     * @param list 商品详细信息
     * @param isIap 是否请求到store数据
     */
    void onSuccess(List<ProductPriceEntity> list, boolean isIap);

    /**
     * 获取商品数据失败
     * 
     * @param msg 失败描述
     */
    void onFailed(String msg);
}
