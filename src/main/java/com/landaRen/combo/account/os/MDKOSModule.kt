package com.landaren.combo.account.os
