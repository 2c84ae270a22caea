package com.garbevan.purchase;

/**
 * The store's answer to a billing request, in the order of the numbers that the store sends.
 */
public enum GooglePlayResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static GooglePlayResponseCode valueOf(int index) {
        GooglePlayResponseCode[] values = values();
        if (index < 0 || index >= values.length) {
            return RESULT_ERROR;
        }
        return values[index];
    }
}
