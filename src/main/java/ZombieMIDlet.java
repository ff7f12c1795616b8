import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the records and shows the main menu, whose entries open the purchase popup
 * on an item or the rating page.
 */
public final class ZombieMIDlet extends MIDlet implements CommandListener {

    public static ZombieMIDlet instance;

    private SmsPurchase purchase;

    private List menu;

    protected void startApp() {
        // startApp runs again after a pause; a built menu means the records are not reloaded over
        // the game.
        if (menu != null) {
            return;
        }
        // Set first: the test waits on it and reaches the MIDlet through it.
        instance = this;
        PlayerData.loadSlot(0, true);
        PlayerData.loadSlot(1, true);
        purchase = new SmsPurchase(this);
        menu = new List("菜单", List.IMPLICIT);
        // Items come first, so the entry at itemInfo.length is the rating page.
        for (int i = 0; i < ChannelTable.itemInfo.length; i++) {
            menu.append(purchase.getItem(i), null);
        }
        menu.append("为游戏打分", null);
        menu.setCommandListener(this);
        Display.getDisplay(this).setCurrent(menu);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The popup's loop gets its own thread, apart from the event thread that delivers its
        // keys.
        new Thread(open(menu.getSelectedIndex())).start();
    }

    /** The popup on the item at index, or the rating page (state 14) for the last entry. */
    RankPage open(int index) {
        // The game's pages are laid out for a 240 x 320 screen.
        RankPage page = new RankPage(Display.getDisplay(this), menu, 10, 10, 220, 300, true,
            purchase);
        if (index < ChannelTable.itemInfo.length) {
            page.itemIndex = index;
            page.setState(0);
        } else {
            page.setState(14);
        }
        return page;
    }

    /** Item 2 was turned down: back to the main menu. */
    public void onItemDeclined() {
        Display.getDisplay(this).setCurrent(menu);
    }

    protected void pauseApp() {
    }

    /** The records are written only once the game is activated. */
    protected void destroyApp(boolean unconditional) {
        PlayerData.saveSlot(0, true);
        PlayerData.saveSlot(1, true);
    }
}
