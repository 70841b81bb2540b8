// Stand-in for the renamed LanreVan (BluePay) payment SDK: its table of user-facing texts (only the ones the pages show).
package com.lanrevan.data;

public class g {
    public static String a(byte id) {
        switch (id) {
            case 9: return "Network timeout, please try again later";
            case 42: return "Select payment channel";
            default: return "";
        }
    }
}
