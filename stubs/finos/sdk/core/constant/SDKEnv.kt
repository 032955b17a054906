// Replacement for the core SDK's environment enum (not served), with the members this library calls.
package finos.sdk.core.constant

enum class SDKEnv {
    PROD,
    TEST
}
