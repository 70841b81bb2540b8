/*
 * Checks that each APIException flag follows its own code. A code sets only its own flag: 148 does
 * not raise the restrict flag, and 149 does not raise the token flag.
 */
package com.landaRen.support.http

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class APIExceptionTest {
    // 148/149 are PaymentAgeValidator's age-gate codes, -210 LoginManager's token-invalid code.
    @Test
    fun codesTheCallersUseMapToTheirRules() {
        assertTrue(APIException(148, "").isAgeGateNeedVPC)
        assertTrue(APIException(149, "").isAgeGateRestrict)
        assertTrue(APIException(-210, "").isTokenInvalid)
        assertFalse(APIException(148, "").isAgeGateRestrict || APIException(149, "").isTokenInvalid)
    }
}
