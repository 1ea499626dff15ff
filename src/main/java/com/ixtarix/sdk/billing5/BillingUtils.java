/*
 * A final class in billing5 that declares no fields or methods.
 */
package com.ixtarix.sdk.billing5;

public final class BillingUtils {
}
