/**
 * The game's running state that the purchases read and set.
 */
public final class GameState {

    /** Handed over by the platform; fee mode 1 parses it as a number. */
    public static String sessionId = "0";

    public static String productUserId = "0";

    /** Set when a bought item's effect has been applied. */
    public static boolean itemApplied = false;

    /**
     * Set by applyItemOne; buying item 1 turns it on without setting itemApplied.
     */
    public static boolean item1Active = false;

    /**
     * Turns on once item 3 is bought.
     */
    public static boolean item3Active = false;

    public static boolean item4Active = false;

    /** 按编号格式化的道具名称，例如 "道具" 与 3 得到 "道具3"。 */
    public static String formatItemName(String name, int index) {
        return name + index;
    }

    /** Item 1's effect. */
    public static void applyItemOne() {
        item1Active = true;
    }
}
