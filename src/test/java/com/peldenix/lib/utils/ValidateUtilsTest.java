package com.peldenix.lib.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidateUtilsTest {

    @Test
    public void mobileNumbersStartWith1ThenThreeToNineAndHaveElevenDigits() {
        assertTrue(ValidateUtils.isPhoneValid("13812345678"));
        assertFalse(ValidateUtils.isPhoneValid("12812345678"));
        assertFalse(ValidateUtils.isPhoneValid("1381234567"));
        assertEquals("138****5678", ValidateUtils.maskPhone("13812345678"));
    }

    @Test
    public void idCardCheckDigitIsVerified() {
        assertTrue(ValidateUtils.isIdCard("11010519491231002X"));
        assertFalse(ValidateUtils.isIdCard("110105194912310021"));
    }
}
