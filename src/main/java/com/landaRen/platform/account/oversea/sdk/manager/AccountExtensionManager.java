package com.landaren.platform.account.oversea.sdk.manager;

/** What a sign-in that stopped half way (reactivate, bind third party) keeps in memory for the step that finishes it. */
public final class AccountExtensionManager {
    private AccountExtensionManager() {}

    public static MemoryFields memoryFields;
    public static String bindThirdPartyActionTicket;

    public static MemoryFields getMemoryFields() { return memoryFields; }

    public static void setMemoryFields(MemoryFields fields) { memoryFields = fields; }

    public static void clear() {
        memoryFields = null;
        bindThirdPartyActionTicket = null;
    }
}
