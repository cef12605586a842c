/*
 * Carries the account being registered from one screen to the next by writing its five strings to
 * a Parcel and reading them back into a new bean.
 */
package com.hikvision.hikconnect.account.register.base

import android.os.Parcel
import android.os.Parcelable

/** The account being registered, handed to the verification step. */
class RegisterBean : Parcelable {
    var accountType: String? = null
    var email: String? = null
    var password: String? = null
    var phone: String? = null
    var stateCode: String? = null

    override fun describeContents() = 0

    /**
     * The writes must stay in the same order as the reads in createFromParcel: accountType, email,
     * password, phone, stateCode. A null string is written as null and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = listOf(accountType, email, password, phone, stateCode).forEach(dest::writeString)

    companion object CREATOR : Parcelable.Creator<RegisterBean> {
        override fun createFromParcel(source: Parcel) = RegisterBean().apply {
            accountType = source.readString()
            email = source.readString()
            password = source.readString()
            phone = source.readString()
            stateCode = source.readString()
        }

        override fun newArray(size: Int) = arrayOfNulls<RegisterBean>(size)
    }
}
