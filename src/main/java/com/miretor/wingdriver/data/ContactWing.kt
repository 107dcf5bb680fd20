package com.miretor.wingdriver.data

/**
 * Contact details of the service, as the contact_us endpoint gives them.
 */
class ContactWing {
    var email: String? = null
    var phoneNumber: String? = null
    var address: String? = null
}
