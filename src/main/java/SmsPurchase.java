/*
 * Builds SMS billing messages for purchasable items and applies what a bought item grants. select
 * asks the SMS SDK object for a message according to its fee mode and stores the number and text
 * in smsCodes, which getItems and getCount then expose, so select must run first. buildFreeCode
 * builds a free-code message separately, using a fixed fallback when the SDK returns nothing. The
 * other methods read item data from ChannelTable and PlayerData, and setItem credits slot amounts
 * and turns on item effects in GameState.
 */
import com.qq.sms.QQSMS;

import javax.microedition.midlet.MIDlet;

public final class SmsPurchase implements Purchasable {

    /**
     * Created once in the constructor; every billing value and channel field used here comes from
     * this object.
     */
    private QQSMS sms;

    /** 0=目标号码, 1=短信内容 */
    private String[] smsCodes = new String[2];
    /**
     * Holds the fee from the last successful select and is returned by getCount; it stays 1 until
     * then.
     */
    private int fee = 1;

    /** 各计费点附加在短信末尾的编码 */
    private static final String[] ITEM_SUFFIX = {
        "01 01", "03 02", "03 03", "10 04", "06 05", "01 06"
    };

    /** 各计费点的计费编号 */
    private static final int[] ITEM_POINTS = { 4, 2, 2, 1, 3, 4 };

    /** 免费码的类型标识 */
    private static final String[] RATING_LABEL = { "W", "M", "B" };

    public SmsPurchase(MIDlet midlet) {
        sms = new QQSMS(midlet);
    }

    public String getGameCenterUrl() {
        return sms.getGameCenterUrl();
    }

    /**
     * Unlike smsCodes, the returned array keeps the text at index 0 and the number at index 1.
     */
    public String[] buildFreeCode(int rating) {
        // Any out-of-range rating falls back to 0, which keeps the RATING_LABEL index valid.
        if (rating < 0 || rating > 2) {
            rating = 0;
        }
        String[] result = sms.getFreeCode();
        if (result != null) {
            // The array from the SDK has its text entry extended in place with session, user,
            // term, rating label and a fixed tail.
            result[0] = (new StringBuffer().append(result[0]).append(" ").append(GameState.sessionId).append(" ").append(GameState.productUserId).append(" ").append(sms.getTerm()).append(" ").append(RATING_LABEL[rating]).append(" ").append("Z600")).toString();
        } else {
            result = (new String[] {
                (new StringBuffer()).append("901 ").append(GameState.sessionId).append(" ").append(GameState.productUserId).append(" ").append(sms.getTerm()).append(" ").append(RATING_LABEL[rating]).append(" ").append("Z600").toString(), "10660000000"
            });
        }
        return result;
    }

    /**
     * A fee mode other than 0 or 1 leaves smsCodes and fee as they were from the previous call.
     */
    public void select(int itemIndex) {
        int feeType = sms.getFeeMode();
        if (feeType == 0) {
            // Mode 0 uses the channel's current fee as it is, while mode 1 takes the fee from the
            // item table and writes it back to currentFee.
            fee = ChannelTable.currentFee;
            String[] result = sms.requestSMS(fee);
            if (result != null) {
                // itemIndex must be between 0 and 5, because ITEM_SUFFIX has only six entries.
                result[0] = (new StringBuffer()).append(result[0]).append(" ").append(GameState.sessionId).append(" ").append(GameState.productUserId).append(" ").append("Z600").append(" ").append(sms.getChannelFirst()).append(" ").append(sms.getChannelSecond()).append(" ").append(sms.getInterChannel()).append(" ").append(sms.getTerm()).append(" ").append(sms.getQQ()).append(" ").append(ITEM_SUFFIX[itemIndex]).append(" ").append("Z600").toString();
                // The SDK result has the text at 0 and the number at 1, while smsCodes stores them
                // the other way round.
                smsCodes[0] = result[1];
                smsCodes[1] = result[0];
            } else {
                // Clearing both entries makes getItems return null after a failed request.
                smsCodes[0] = null;
                smsCodes[1] = null;
                return;
            }
        } else if (feeType == 1) {
            fee = ChannelTable.itemInfo[itemIndex][0];
            ChannelTable.currentFee = fee;
            // Integer.parseInt throws NumberFormatException if sessionId is not a decimal number;
            // for item 3 the point code passed is 1.
            String[] result = sms.getDoFeeCode(
                ITEM_POINTS[itemIndex], Integer.parseInt(GameState.sessionId));
            if (result != null) {
                smsCodes[0] = result[1];
                smsCodes[1] = result[0];
            } else {
                smsCodes[0] = null;
                smsCodes[1] = null;
                return;
            }
        }
    }

    public String[] getItems() {
        // This returns the internal array itself, so a later select call changes what callers
        // hold.
        if (smsCodes[0] != null) {
            return smsCodes;
        }
        return null;
    }

    public String getItem(int index) {
        // Column 3 of the item row is a name index, and its sign chooses plain or formatted
        // lookup.
        byte nameIdx = ChannelTable.itemInfo[index][3];
        if (nameIdx >= 0) {
            return ChannelTable.itemNames[nameIdx];
        }
        // 负索引表示需要按编号格式化的名称
        return GameState.formatItemName(ChannelTable.itemNames[-nameIdx], index);
    }

    public String getTitle() {
        return "";
    }

    /**
     * Returns the fee chosen by the last select, not an item count.
     */
    public int getCount() {
        return fee;
    }

    public int getStatus(int itemType) {
        return ChannelTable.itemInfo[itemType][0];
    }

    public int getIconAt(int itemType) {
        return PlayerData.getSlotValue(itemType);
    }

    /**
     * Only types 0, 3 and 4 can give 2, once the slot value reaches the item's column-0 value; for
     * example, a value of 5 against a threshold of 4 gives 2, and any other type gives 0.
     */
    public int getValue(int itemType) {
        int bonus = 0;
        if (itemType == 0) {
            int count = PlayerData.getSlotValue(itemType);
            if (count >= ChannelTable.itemInfo[itemType][0]) {
                bonus = 2;
            }
        } else if (itemType == 4 || itemType == 3) {
            int count = PlayerData.getSlotValue(itemType);
            if (count >= ChannelTable.itemInfo[itemType][0]) {
                bonus = 2;
            }
        }
        return bonus;
    }

    public void setItem(int itemType, boolean show, int contribution) {
        if (contribution > 0) {
            int current = PlayerData.getSlotValue(itemType);
            byte newAmount = (byte)(current + contribution);
            int ppsID = ChannelTable.itemInfo[itemType][0];
            // The cap is the largest multiple of the column-0 value not above 100; for example, 3
            // gives 100/3*3 = 99, and a value of zero or less uses 100. An amount over the cap
            // leaves the slot as it was instead of clamping it.
            int maxVal = ppsID > 0 ? 100 / ppsID * ppsID : 100;
            if (newAmount <= maxVal) {
                PlayerData.setSlotValue(itemType, newAmount);
            }
        }
        if (show) {
            GameState.itemApplied = true;
            // Every shown item sets itemApplied, except type 1, which clears it before applying
            // its effect; type 2 adds 5 coins, and types outside 0 to 4 only keep the flag set.
            switch (itemType) {
                case 0:
                    PlayerData.setOptionOn(true);
                    break;
                case 1:
                    GameState.itemApplied = false;
                    GameState.applyItemOne();
                    break;
                case 2:
                    int level = PlayerData.getCoins();
                    PlayerData.setCoins(level + 5);
                    break;
                case 3:
                    GameState.item3Active = true;
                    break;
                case 4:
                    GameState.item4Active = true;
                    break;
            }
        } else if (itemType == 2) {
            ZombieMIDlet.instance.onItemDeclined();
        }
    }
}
