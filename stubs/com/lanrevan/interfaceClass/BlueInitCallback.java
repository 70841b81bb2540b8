// Stand-in for the renamed LanreVan (BluePay) payment SDK: init result callback.
package com.lanrevan.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String loginResult, String resultDesc);
}
