package vn.zendetra.easyca.sdk.base.repository

import vn.zendetra.easyca.sdk.EasyCA

enum class BaseUrl(val host: String) {
    UAT("http://203.0.113.10:8668/api/"),
    TEST("http://203.0.113.10:8000/ssa/api/"),
    PROD("https://api-host.example/api/");

    companion object {
        /**
         * The system property easyca.host, when set, points every controller at that server.
         * HOST is evaluated on each read. Otherwise, outside prod it always resolves to TEST and
         * never to UAT.
         */
        val HOST: String
            get() = System.getProperty("easyca.host") ?: if (EasyCA.isProd) PROD.host else TEST.host
    }
}
