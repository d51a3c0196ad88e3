/*
 * Holds a user's billing type, pro-feature flag and company name.
 */
package com.midelor.iisdk.control.mediainfo

data class User(val billing_type: String, val pro_features: Boolean, val company_name: String)
