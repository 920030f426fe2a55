// Stand-in for the QQ open SDK (com.tencent.tauth): the error handed to IUiListener.onError.
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)
