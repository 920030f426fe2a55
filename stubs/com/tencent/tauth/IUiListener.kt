// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: the share listener.
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)

    fun onError(error: UiError?)

    fun onCancel()

    fun onWarning(code: Int)
}
