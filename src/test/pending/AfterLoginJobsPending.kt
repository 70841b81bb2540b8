// Tests of AfterLoginJobsTest that fail when run after the others (state left between tests); not yet in the build.

    @Test
    fun unknownDeviceReminderAcknowledgesTheDevicesOrOpensBindEmail() {
        val account = account(null)
        SdkConfig.getInstance().currentAccountEntity = account
        after.devices[account.uid] = JSONArray().put(JSONObject().put("device_model", "Pixel 9").put("created_at", 1700000000))
        DeviceSafeManager.instance.deviceRemind(null)
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val remind = open(next())
        content<DeviceRemindLayout>(remind).bindEmail.performClick()
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindEmailActivity", next().getStringExtra("model"))
        content<DeviceRemindLayout>(remind).mainButton.performClick()
        idleUntil { result != null && after.acked.isNotEmpty() }
        assertEquals(1L, after.acked[account.uid])
    }

    @Test
    fun ageGateRefusesAnImpossibleAgeAndAcceptsABirthday() {
        SdkConfig.getInstance().tempAccountEntity = account("age@mail.test")
        val view = content<AgeInputLayout>(open("com.dalvivex.sdk.platform.module.other.AgeInputActivity") {
            putExtra("age_gate_ticket", "t1"); putExtra("age_gate_payload", "p1")
        })
        view.year.setText((Calendar.getInstance().get(Calendar.YEAR) - 1).toString())
        view.month.setText("1")
        view.mainButton.performClick()
        assertEquals(OSTools.getString("account_age_date_invalid"), toast())
        view.year.setText("1990")
        view.mainButton.performClick()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        click(ShadowDialog.getLatestDialog().window!!.decorView, OSTools.getString("tips_confirm"))
        idleUntil { result != null }
        assertEquals(SdkConfig.getInstance().currentAccountEntity.uid, result!!.uid)
    }

    @Test
    fun accountWithoutEmailIsPromptedToBindOne() {
        ConfigCenter.prodConfig().config["email_bind_remind"] = true
        ConfigCenter.prodConfig().config["email_bind_remind_interval"] = 1
        SdkConfig.getInstance().deviceRemindShown = false
        val account = account(null)
        LoginManager.getInstance().afterLogin(false, false, false, false, account, null, null, null)
        assertNull(result)
        assertEquals("com.dalvivex.sdk.platform.module.bind.BindEmailActivity", next().getStringExtra("model"))
    }

    @Test
    fun userCenterPageReportsTheSwitchBackToItsCaller() {
        SdkConfig.getInstance().currentAccountEntity = account("uc@mail.test")
        var answer: String? = null
        UserCenterManager.getInstance().openUserCenter(object : UserCenterCallback {
            override fun onSuccess(message: String) { answer = message }
            override fun onFailed(code: Int, message: String) {}
        })
        val web = open(next()).baseModel as WebActivity
        web.webView.webClient.shouldOverrideUrlLoading(web.webView.webView, "uniwebview://switch_account")
        assertEquals("Switch Account", answer)
        assertNull(SdkConfig.getInstance().currentAccountEntity)
    }

