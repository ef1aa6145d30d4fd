// Stand-in for the Amazon Appstore IAP SDK (not served by any registry): the members this project calls.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
