// Replacement for the core SDK's error events (not served), with the members this library calls.
package finos.sdk.core.define

enum class EKYCErrorEvent {
    ESIGN_ERROR
}
