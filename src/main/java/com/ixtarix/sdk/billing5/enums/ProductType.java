package com.ixtarix.sdk.billing5.enums;

/**
 * Kind of product a fetch or purchase is about: in-app (consumable or not), subscription, or both.
 */
public enum ProductType {
    INAPP,
    SUBS,
    COMBINED
}
