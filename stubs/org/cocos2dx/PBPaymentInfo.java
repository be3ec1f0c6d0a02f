/*
 * Immutable payment record whose toString joins its four fields with spaces.
 */
package org.cocos2dx;

/** Stand-in for the payment analytics SDK's record of one payment. */
public class PBPaymentInfo {
    public final String channelId;
    public final String productId;
    public final float realMoney;
    public final int currencyAmount;

    public PBPaymentInfo(String channelId, String productId, float realMoney, int currencyAmount) {
        this.channelId = channelId;
        this.productId = productId;
        this.realMoney = realMoney;
        this.currencyAmount = currencyAmount;
    }

    @Override
    public String toString() {
        return channelId + " " + productId + " " + realMoney + " " + currencyAmount;
    }
}
