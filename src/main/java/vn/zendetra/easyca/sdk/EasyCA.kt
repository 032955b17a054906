/*
 * Joins six modules into one interface and hands out one cached EasyCAImpl; its companion also
 * converts models to and from maps through JSON via Base.gson.
 */
package vn.zendetra.easyca.sdk

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.model.Base.Companion.toJson
import vn.zendetra.easyca.sdk.base.module.Auth
import vn.zendetra.easyca.sdk.base.module.Cert
import vn.zendetra.easyca.sdk.base.module.Common
import vn.zendetra.easyca.sdk.base.module.Device
import vn.zendetra.easyca.sdk.base.module.Session
import vn.zendetra.easyca.sdk.base.module.Sign
import vn.zendetra.easyca.sdk.base.utils.CommonUtil

/**
 * interface kế thừa các module của EasyCA
 */
interface EasyCA : Auth, Cert, Common, Device, Session, Sign {
    companion object {
        private var instance: EasyCA? = null

        var isProd = false

        /**
         * Hàm tạo một instance của lớp EasyCA, triển khai Singleton Pattern
         * @return instance EasyCA
         */
        fun getInstance(context: Context): EasyCA {
            // The first call builds and stores EasyCAImpl; later calls return that object and
            // ignore their context.
            return instance ?: EasyCAImpl(context).also {
                instance = it
            }
        }

        fun <T> convertModelToJson(data: T): Map<*, *> {
            // Round-trips data through JSON text so nested objects come back as maps and lists.
            return Base.gson.fromJson<Map<*, *>>(data.toJson(), object : TypeToken<Map<*, *>>() {}.type)
        }

        inline fun <reified T : Any> convertJsonToModel(data: Map<*, *>): T {
            // Reified T keeps the full generic type inside the TypeToken at runtime.
            return Base.gson.fromJson(data.toJson(), object : TypeToken<T>() {}.type)
        }
    }

    @VisibleForTesting
    fun clean() {
        CommonUtil.clean()
    }
}
