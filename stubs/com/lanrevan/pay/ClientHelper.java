// Stand-in for the renamed LanreVan (BluePay) payment SDK: transaction ids.
package com.lanrevan.pay;

import java.util.UUID;

public class ClientHelper {
    public static String generateTid() {
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
