/*
 * Stand-in for the platform's SMS billing SDK (com.qq.sms.QQSMS), which is not served to this
 * project. It holds only the members that SmsPurchase calls, answers plain values, and never
 * reports a payment: whether an SMS went out is the sender's answer alone.
 */
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {

    /** The platform's fee mode: 1 unless a test sets it to 0. */
    public static int feeMode = 1;

    /** The service number that the built SMS texts go to. */
    public static String serviceNumber = "10660000000";

    private final MIDlet midlet;

    public QQSMS(MIDlet midlet) {
        this.midlet = midlet;
    }

    public String getGameCenterUrl() {
        return midlet.getAppProperty("MIDlet-Info-URL");
    }

    /** The platform hands no free code here; SmsPurchase builds its own. */
    public String[] getFreeCode() {
        return null;
    }

    public String getTerm() {
        return "1";
    }

    public int getFeeMode() {
        return feeMode;
    }

    /** Text at 0, number at 1. */
    public String[] requestSMS(int fee) {
        return new String[] { String.valueOf(fee), serviceNumber };
    }

    public String getChannelFirst() {
        return "0";
    }

    public String getChannelSecond() {
        return "0";
    }

    public String getInterChannel() {
        return "0";
    }

    public String getQQ() {
        return "0";
    }

    /** Text at 0, number at 1. */
    public String[] getDoFeeCode(int point, int sessionId) {
        return new String[] { point + " " + sessionId, serviceNumber };
    }
}
