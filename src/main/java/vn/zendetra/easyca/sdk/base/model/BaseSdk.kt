package vn.zendetra.easyca.sdk.base.model

/**
 * Interface representing the base for SDK request classes.
 */
interface BaseSdk {

    /**
     * Interface representing the base for response classes.
     */
    interface Response : Base.Response

    /**
     * Interface representing the base for request classes.
     */
    interface Request : Base.Request

    /**
     * Interface representing pagination information for response classes.
     */
    interface Pagination : Base.Pagination

}
