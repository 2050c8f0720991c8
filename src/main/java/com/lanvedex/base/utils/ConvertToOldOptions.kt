package com.lanvedex.base.utils

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

/** Form parameters as APIRequest takes them; a null value is sent as "". */
fun convertToOldOptions(options: List<Pair<String, Any?>>): ArrayList<NameValuePair> =
    options.mapTo(ArrayList()) { BasicNameValuePair(it.first, it.second?.toString() ?: "") }

@JvmName("convertToOldOptionsExtension")
fun List<Pair<String, Any?>>.convertToOldOptions(): ArrayList<NameValuePair> = convertToOldOptions(this)
