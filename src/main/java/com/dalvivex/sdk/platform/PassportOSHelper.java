/*
 * Every account method asks isOpenPassport at call time and then goes either to the passport
 * module's AccountManager or to the local AccountEntityDaoImpl, so one call never mixes the two
 * stores. The module class is looked up by name on each check, so a build without it makes
 * isOpenPassport false and every call falls back to the local store. reactivateInfo is one static
 * slot for the whole process: setReactivateInfo stores the details of a reactivation and the
 * getters read them until the slot is replaced or set to null.
 */
package com.dalvivex.sdk.platform;

import com.landaRen.support.utils.PreferenceTools;
import com.landaren.platform.account.oversea.sdk.manager.LoginType;
import com.torvinor.module.passport.platform.os.IPassportOSWebHelper;
import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal;
import com.torvinor.openapi.ComboApplication;
import com.torvovex.AccountManager;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.entity.AccountEntity;

import java.util.List;

/** Switch between the passport account SDK and the SDK's own account store, and the account list of whichever is on. */
public class PassportOSHelper {
    /**
     * Null until set; getReactivateUserName then returns null.
     */
    public static ReactivateInfo reactivateInfo;

    /**
     * All fields are final, so a change means building a new instance and storing it with
     * setReactivateInfo.
     */
    public static class ReactivateInfo {
        public final LoginType loginType;
        public final String reactivateActionTicket;
        public final String reactivateAccountName;
        public final String thirdPartyToken;
        public final Long thirdPartySignInTime;

        public ReactivateInfo(LoginType loginType, String reactivateActionTicket, String reactivateAccountName,
                              String thirdPartyToken, Long thirdPartySignInTime) {
            this.loginType = loginType;
            this.reactivateActionTicket = reactivateActionTicket;
            this.reactivateAccountName = reactivateAccountName;
            this.thirdPartyToken = thirdPartyToken;
            this.thirdPartySignInTime = thirdPartySignInTime;
        }
    }

    public static ReactivateInfo getReactivateInfo() { return reactivateInfo; }

    public static void setReactivateInfo(ReactivateInfo info) { reactivateInfo = info; }

    public static String getReactivateUserName() {
        // Null both when nothing is stored and when the stored name itself is null.
        return reactivateInfo == null ? null : reactivateInfo.reactivateAccountName;
    }

    /** The passport module object, when its class is in the build. */
    public static IPassportPlatformOSModuleInternal passportPlatform() {
        try {
            // The implementation is loaded by name, so the class may be absent from the build; its
            // static INSTANCE field is read with a null receiver.
            Class<?> c = Class.forName("com.torvinor.module.passport.platform.os.PassportPlatformOSModule");
            return (IPassportPlatformOSModuleInternal) c.getField("INSTANCE").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    public static boolean isOpenPassport() {
        IPassportPlatformOSModuleInternal p = passportPlatform();
        // Off when the module is absent or reports itself disabled.
        return p != null && p.isEnabled();
    }

    public static IPassportOSWebHelper getPassportWebHelper() {
        // passportPlatform is looked up a second time here; it is non-null because isOpenPassport
        // has just returned true.
        return isOpenPassport() ? passportPlatform().getWebHelper() : null;
    }

    public static String getPassportAppId() {
        // Empty string, not null, when the passport is off.
        return isOpenPassport() ? passportPlatform().passportAppId() : "";
    }

    public static boolean isGoogleCredentialEnable() {
        // True only when the passport is on, the A/B config exists and its login type is
        // CREDENTIAL; the config getter is called twice, once for the null check and once for the
        // type.
        return isOpenPassport() && com.torvinor.module.passport.platform.os.abtest.ABTestHandler.INSTANCE.getGoogleLoginTypeConfig() != null
                && com.torvinor.module.passport.platform.os.abtest.ABTestHandler.INSTANCE.getGoogleLoginTypeConfig().getGoogleLoginType()
                == com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity.GoogleLoginType.CREDENTIAL;
    }

    /** Marks the player as logged out, so the next login shows the account list instead of verifying the stored account. */
    public static void clearLoginStatus() {
        // Only this preference flag changes, written as true under login_status_os through the
        // ComboApplication context; the stored accounts stay.
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
    }

    public static void clearLastLoginAccountName() {
        // Only the passport store keeps a last-login name here; with passport off this does
        // nothing.
        if (isOpenPassport()) passportPlatform().clearLastLoginAccountName();
    }

    public static AccountEntity getFirstAccount() {
        // The flag is false here and true in getFirstAccountExcludeThirdParty; the local store has
        // no type filter in this case.
        return isOpenPassport() ? AccountManager.INSTANCE.getFirstAccountEntity(false) : new AccountEntityDaoImpl().getFirstAccountEntity();
    }

    public static AccountEntity getFirstAccountExcludeThirdParty() {
        // Locally the filter is explicit: only TYPE_ACCOUNT and TYPE_GUEST rows are considered.
        return isOpenPassport() ? AccountManager.INSTANCE.getFirstAccountEntity(true)
                : new AccountEntityDaoImpl().getFirstAccountEntityByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST);
    }

    public static AccountEntity getFirstAccountByAid(String aid) {
        // Locally the lookup is a uid query in the database; with the passport store the aid is
        // compared to each account's uid below.
        if (!isOpenPassport()) return new AccountEntityDaoImpl().getFirstAccountEntityByUid(aid);
        List<AccountEntity> list = AccountManager.INSTANCE.getAccountList(false);
        // Scans the unfiltered list (flag false) in order and returns the first uid match; a null
        // aid or null list gives null, and calling equals on aid keeps a null uid from throwing.
        if (list != null) for (AccountEntity a : list) if (aid != null && aid.equals(a.getUid())) return a;
        return null;
    }

    public static List<AccountEntity> getAccountListExcludeThirdParty() {
        return isOpenPassport() ? AccountManager.INSTANCE.getAccountList(true)
                : new AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(2, 3);
    }

    public static long getAccountListCountExcludeThirdParty() {
        if (!isOpenPassport()) return new AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST);
        List<AccountEntity> list = AccountManager.INSTANCE.getAccountList(true);
        // A null passport list counts as 0; the local count comes straight from the database.
        return list == null ? 0 : list.size();
    }

    public static void deleteAccount(AccountEntity account) {
        // Null is ignored; otherwise the account is removed from whichever store is on now, by
        // entity for the passport and by uid locally.
        if (account == null) return;
        if (isOpenPassport()) AccountManager.INSTANCE.deleteAccount(account);
        else new AccountEntityDaoImpl().deleteByUid(account.getUid());
    }
}
