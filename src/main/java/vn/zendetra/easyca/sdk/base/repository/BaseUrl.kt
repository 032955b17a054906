package vn.zendetra.easyca.sdk.base.repository

import vn.zendetra.easyca.sdk.EasyCA

enum class BaseUrl(val host: String) {
    UAT("http://203.0.113.10:8668/api/"),
    TEST("http://203.0.113.10:8000/ssa/api/"),
    PROD("https://api-host.example/api/");

    companion object {
        /**
         * HOST is evaluated on each read. Outside prod it always resolves to TEST and never to
         * UAT.
         */
        val HOST: String
            get() = if (EasyCA.isProd()) PROD.host else TEST.host
    }
}
