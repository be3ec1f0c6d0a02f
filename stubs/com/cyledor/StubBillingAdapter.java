package com.cyledor;

import com.Callalin.DunfightENGF360.ItarosActivity;

/**
 * Stand-in for the carriers' billing SDKs (China Mobile, Unicom, Telecom, 360), which are not
 * part of this build. Every purchase answers unpaid unless a test's own call to setPaid(true)
 * makes it pay.
 */
public class StubBillingAdapter implements IAPWrapper.IAPAdapter {
    private static boolean paid = false;

    private final String modeName;

    public StubBillingAdapter(String modeName) {
        this.modeName = modeName;
    }

    /** For tests only. */
    public static void setPaid(boolean pay) {
        paid = pay;
    }

    public String getModeName() {
        return modeName;
    }

    public void buyItem(String pointId, int payMode) {
        IAPWrapper.buyItemResult(paid ? IAPWrapper.BuyResult.RQF_PAY_SUCCEED : IAPWrapper.BuyResult.RQF_PAY_FAILED,
                pointId, "");
    }

    public void exit() {
        ((ItarosActivity) Wrapper.getActivity()).ExitGame();
    }

    public boolean checkBGMusic() {
        return true;
    }
}
