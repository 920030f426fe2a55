// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the result of IWBAPI.registerApp.
package com.sina.weibo.sdk.openapi

interface SdkListener {
    fun onInitSuccess()

    fun onInitFailure(e: Exception?)
}
