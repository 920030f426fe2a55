// Stand-in for the Sensors Data SDK's persistent store: the first-install record, kept in memory.
package com.sensorsdata.analytics.android.sdk.data.persistent

class PersistentLoader private constructor() {
    val firstInstallationPst = PersistentFirstTrackInstallation()

    companion object {
        private val instance = PersistentLoader()

        @JvmStatic
        fun getInstance(): PersistentLoader = instance
    }
}

class PersistentFirstTrackInstallation {
    private var value: Boolean? = null

    fun get(): Boolean? = value

    fun commit(value: Boolean?) {
        this.value = value
    }
}
