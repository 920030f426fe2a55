// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the app's key, redirect address and scope.
package com.sina.weibo.sdk.auth

import android.content.Context

class AuthInfo(context: Context, val appKey: String, val redirectUrl: String, val scope: String)
