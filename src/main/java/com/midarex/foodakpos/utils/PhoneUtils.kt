/*
 * Splits a phone number into country code, region ISO, national digits and formatted forms, all
 * computed once in init with libphonenumber and Android's PhoneNumberUtils. Parse failures are
 * swallowed, leaving the fallback values each helper sets up.
 */
package com.midarex.foodakpos.utils

import android.telephony.PhoneNumberUtils

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import java.util.Locale

class PhoneUtils(number: String) {
    val nationalNumber: String
    val countryCode: Int
    val countryCodeIso: String
    // Null when the number cannot be formatted for its country, e.g. with no country ISO.
    val formattedE164Number: String?
    val formattedNumber: String?
    val backendNumber: String

    init {
        // A "+" anywhere in the input counts, so one is only prepended when none appears. The
        // helpers below parse with no default region and so need the plus.
        val numberWithPlus = if (number.contains("+")) number else "+$number"
        // -1 when parsing fails.
        countryCode = numberWithPlus.getCountryCode()
        countryCodeIso = numberWithPlus.getCountryCodeIso()
        // On a parse failure this is the plus-prefixed input unchanged.
        nationalNumber = numberWithPlus.deleteCountry()
        formattedE164Number =
            PhoneNumberUtils.formatNumberToE164(nationalNumber, countryCodeIso) //with +
        formattedNumber = formattedE164Number?.let { PhoneNumberUtils.formatNumber(it, Locale.ENGLISH.country) }
        // Country code followed by national digits without "+". For example, 1 and 5551234567 give
        // "15551234567". After a parse failure it starts with "-1".
        backendNumber = "$countryCode$nationalNumber"

    }


    /**
     * Formats the number in NATIONAL style and strips dashes, spaces and parentheses. For example,
     * "(555) 123-4567" becomes "5551234567". Any exception returns the receiver as given.
     */
    fun String.deleteCountry(): String {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            val e164Number = phoneUtil.parse(this, null)
            val nationalNumber = phoneUtil.format(e164Number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            (nationalNumber ?: this).replace("-", "").replace(" ", "").replace("(", "").replace(")", "")
        } catch (e: Exception) {
            this
        }
    }

    fun String.getCountryCode(): Int {
        val phoneUtil = PhoneNumberUtil.getInstance()
        var countryCode = -1
        try {
            val numberProto: Phonenumber.PhoneNumber = phoneUtil.parse(this, "")
            countryCode = numberProto.countryCode
        } catch (ignored: NumberParseException) {
        }


        return countryCode
    }

    /**
     * Stays empty when parsing throws NumberParseException.
     */
    fun String.getCountryCodeIso(): String {
        var countryCodeISO = ""
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            val numberProto: Phonenumber.PhoneNumber = phoneUtil.parse(this, "")
            countryCodeISO = phoneUtil.getRegionCodeForNumber(numberProto)
        } catch (ignored: NumberParseException) {
        }


        return countryCodeISO
    }

}
