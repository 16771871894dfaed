/*
 * Holds one process-wide Config. initConfig must run before getConfig, which throws
 * IllegalStateException until then.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.Config

object ConfigService {

    private var config: Config? = null

    /**
     * Config を取得する。
     *
     * @return Config
     */
    fun getConfig(): Config {
        return config ?: throw IllegalStateException(
                    "Config is not initialized. Make sure to call DmmAuthSdk.init(Config) first."
                )
    }

    /**
     * Config を初期化する。
     *
     * @param config Config
     */
    fun initConfig(config: Config) {
        when {
            // A second initConfig call is rejected only when the stored config is not debug; when
            // isDebug is true, any later call replaces it.
            this.config != null && !getConfig().isDebug -> throw IllegalStateException(
                    "Config is already initialized."
                )
            else -> this.config = config
        }
    }

}
