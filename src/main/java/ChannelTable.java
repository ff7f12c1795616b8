/**
 * The billing points of the six items.
 */
public final class ChannelTable {

    /** The fee of the last billing point asked for. */
    public static int currentFee = 0;

    /**
     * One row an item: price, 0, 0, name index. A name index below zero names itemNames[-index]
     * formatted with the item's number.
     */
    public static final byte[][] itemInfo = {
        { 1, 0, 0, 0 },
        { 3, 0, 0, -1 },
        { 3, 0, 0, -1 },
        { 10, 0, 0, -1 },
        { 6, 0, 0, -1 },
        { 1, 0, 0, -1 }
    };

    /**
     * Row 0 takes entry 0 as it stands; rows 1 to 5 take entry 1 with their number appended.
     */
    public static final String[] itemNames = { "激活游戏", "道具" };
}
