/*
 * Checks that BacInfo.setPassportNbr strips spaces and pads with '<' to nine characters ("AB
 * 12345" becomes "AB12345<<"), while an eleven-character number is kept as given.
 */
package com.prilaren.nashidmrz

import com.prilaren.nashidmrz.mrtd2.BitiMRTD.Reader.BacInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class BacInfoTest {
    @Test
    fun passportNumberLosesSpacesAndIsPaddedToNine() {
        val bacInfo = BacInfo()
        bacInfo.setPassportNbr("AB 12345")
        assertEquals("AB12345<<", bacInfo.passportNbr)
        bacInfo.setPassportNbr("X1234567890")
        assertEquals("X1234567890", bacInfo.passportNbr)
    }
}
