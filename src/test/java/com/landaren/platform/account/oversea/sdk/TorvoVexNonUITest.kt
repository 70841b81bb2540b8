/*
 * Initialises the SDK before every test with a fixed config, then checks the settings init fills
 * in and how a password-login answer is handled. The in-memory account is cleared first because
 * AccountManager is shared across the process. The second test hands ready-made entities straight
 * to LoginManager, so no request is made. It reads the outcome through the current account and the
 * sign-in history.
 */
package com.landaren.platform.account.oversea.sdk

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import androidx.room.Room
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventDatabase
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventDbEntity
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.LoginManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TorvoVexNonUITest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun init() {
        AccountManager.clearCurrentAccountInMemory()
        // Runs before each test, so every test sees settings built from this same config.
        TorvoVexNonUI.init(app, TorvoVexNonUI.Config(appId = "6", appName = "game", appVersion = "1.2.0", apiUrl = "http://127.0.0.1:9/"))
    }

    @Test
    fun initFillsSettingsAndStartsTheStores() {
        assertEquals("http://127.0.0.1:9/", TorvoVexInfo.apiUrl)
        assertEquals(app.packageName, TorvoVexInfo.packageName)
        assertTrue(TorvoVexInfo.deviceID.isNotEmpty())
        // The configured appId comes back as the x-rpc-app_id request header.
        assertEquals("6", TorvoVexInfo.getRequestCommonHeader()["x-rpc-app_id"])
        // the account store is open; the event store is Room's generated database
        assertTrue(AccountManager.getSignInHistory(false).data.isEmpty())
        // A separate in-memory instance with main-thread queries allowed is used to exercise the
        // DAO; it is not the store init opened.
        val db = Room.inMemoryDatabaseBuilder(app, ReportEventDatabase::class.java).allowMainThreadQueries().build()
        db.reportEventDao().insert(ReportEventDbEntity("{\"e\":1}"))
        assertEquals(1, db.reportEventDao().count())
    }

    @Test
    fun passwordAnswerSignsInUnlessTheAccountMustBeReactivated() {
        // The same user is used for both answers; only the reactivation ticket differs between
        // them.
        val user = UserInfoEntity("m1", "a1", "ann", null, null, "ann@x.y", null, null)
        val actions = mutableListOf<AppLoginByPasswordAction>()
        LoginManager.handleAppLoginByPasswordEntity(
            LoginType.PASSWORD.EMAIL, "ann@x.y", AppLoginByPasswordEntity(TokenEntity(1, "st"), user, "t-re", null)
        ) { actions += it }
        // A non-null ticket in the third field yields NeedReactivate carrying that ticket, and
        // nobody is signed in.
        assertEquals(AppLoginByPasswordAction.NeedReactivate("t-re"), actions.single())
        assertEquals(null, AccountManager.getCurrentAccount())

        LoginManager.handleAppLoginByPasswordEntity(
            LoginType.PASSWORD.EMAIL, "ann@x.y", AppLoginByPasswordEntity(TokenEntity(1, "st"), user, null, null)
        ) { actions += it }
        // With the ticket null, the answer is Success. The account carries the token string,
        // enters the sign-in history by aid, and records the email as the last user name.
        val account = (actions.last() as AppLoginByPasswordAction.Success).account
        assertEquals("st", account.sToken?.tokenStr)
        assertEquals(listOf("a1"), AccountManager.getSignInHistory(false).data.map { it.account.aid })
        assertEquals("ann@x.y", AccountManager.getLastSignedInUserName())
    }
}
