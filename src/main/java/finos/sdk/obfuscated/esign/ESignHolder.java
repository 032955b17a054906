/*
 * Declares an empty final class, with no fields, no methods and only the implicit default
 * constructor.
 */
package finos.sdk.obfuscated.esign;

public final class ESignHolder{}
