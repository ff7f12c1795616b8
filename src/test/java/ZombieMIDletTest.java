/*
 * Starts the MIDlet once in a headless emulator with in-memory record stores, swaps the popups'
 * SMS sender for one that answers at once, and drives popups by calling keyPressed and handleInput
 * directly rather than through run(). All tests share the one MIDlet, purchase, sender and
 * GameState, so counts are read before an action and compared after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qq.sms.QQSMS;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZombieMIDletTest {

    /** Reports each send with the outcome that the test sets, and keeps what was sent. */
    static class Sender extends SendStatus {
        int outcome;
        int sends;
        String text;
        String number;

        /**
         * No thread is started: finish stores the outcome at once, so the very next
         * SendStatus.poll in handleInput already sees it.
         */
        public void send(String text, String number, int sent, int total) {
            this.text = text;
            this.number = number;
            sends++;
            finish(outcome);
        }
    }

    static final Sender sender = new Sender();
    static List menu;
    static SmsPurchase purchase;

    @BeforeClass
    public static void start() throws InterruptedException {
        // Guards against starting the emulator a second time when the MIDlet already runs.
        if (ZombieMIDlet.instance == null) {
            org.microemu.app.Headless.main(
                new String[] { "--usesystemclassloader", "--rms", "memory", "ZombieMIDlet" });
            // startApp shows the menu on the emulator's own thread, so this waits until the menu
            // is current.
            while ((menu = (List) Display.getDisplay(ZombieMIDlet.instance).getCurrent()) == null) {
                Thread.sleep(10);
            }
        }
        purchase = new SmsPurchase(ZombieMIDlet.instance);
        // The field is static, so every popup opened afterwards sends through the fake.
        PopupPage.smsSender = sender;
    }

    /** One key as the popup's loop hands it on (0: none), then the flags cleared. */
    static boolean key(RankPage page, int keyCode) {
        if (keyCode != 0) {
            page.keyPressed(keyCode);
        }
        boolean done = page.handleInput();
        // Clears the flags as run() does after each pass, so a key counts for one handleInput call
        // only.
        page.okPressed = page.cancelPressed = page.upPressed = page.downPressed = false;
        return done;
    }

    /** The current screen, once it is the one given or 2 s have gone by. */
    static Displayable shown(Displayable screen) throws InterruptedException {
        Display display = Display.getDisplay(ZombieMIDlet.instance);
        // At most 200 waits of 10 ms, about 2 s.
        for (int i = 0; i < 200 && display.getCurrent() != screen; i++) {
            Thread.sleep(10);
        }
        return display.getCurrent();
    }

    @Test
    public void startShowsTheItemsAndTheRatingEntry() {
        String[] names = { "激活游戏", "道具1", "道具2", "道具3", "道具4", "道具5", "为游戏打分" };
        assertEquals(names.length, menu.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], menu.getString(i));
        }
    }

    @Test
    public void boughtItemIsAppliedAndNoticeClosesThePopup() {
        int count = purchase.getIconAt(3);
        RankPage page = ZombieMIDlet.instance.open(3);
        sender.outcome = 1;
        // -6 is the left soft key: okPressed on page 0 selects the item, sends and moves to page
        // 1.
        assertFalse(key(page, -6));
        // The text is what the fee-mode-1 code call builds from the item's fee point and the
        // session id "0".
        assertEquals("1 0", sender.text);
        assertEquals(QQSMS.serviceNumber, sender.number);
        // With no key this pass only polls: the stored outcome 1 applies the item and opens the
        // notice.
        assertFalse(key(page, 0));
        assertEquals(count + 10, purchase.getIconAt(3));
        assertEquals(2, purchase.getValue(3));
        assertTrue(GameState.item3Active);
        // Page 2 returns only okPressed, so -5 must come through getGameAction as FIRE.
        assertTrue(key(page, -5));
    }

    @Test
    public void failedSendGoesBackToThePromptWithNothingApplied() {
        int count = purchase.getIconAt(5);
        RankPage page = ZombieMIDlet.instance.open(5);
        sender.outcome = 0;
        int sends = sender.sends;
        assertFalse(key(page, -6));
        // Outcome 0 sets the prompt again, so the count stays and a second -6 sends once more.
        assertFalse(key(page, 0));
        assertEquals(count, purchase.getIconAt(5));
        assertFalse(key(page, -6));
        assertEquals(sends + 2, sender.sends);
    }

    @Test
    public void declinedItemTwoReturnsToTheMenu() throws InterruptedException {
        // open() starts no run() loop, so the menu coming back can only come from cancelling item
        // 2 itself.
        RankPage page = ZombieMIDlet.instance.open(2);
        assertSame(page, shown(page));
        assertTrue(key(page, -7));
        assertSame(menu, shown(menu));
    }

    @Test(timeout = 5000)
    public void emulatorSendFails() throws InterruptedException {
        // The emulator cannot send, so the real run() ends with 0; the timeout bounds the poll
        // loop.
        new SendStatus().send("text", "123", 0, 1);
        int result;
        while ((result = SendStatus.poll()) == -1) {
            Thread.sleep(10);
        }
        assertEquals(0, result);
        // poll resets the result, so an outcome is told only once.
        assertEquals(-1, SendStatus.poll());
    }

    @Test
    public void itemEffectsAndCap() {
        int coins = PlayerData.getCoins();
        purchase.setItem(2, true, 3);
        assertEquals(coins + 5, PlayerData.getCoins());
        purchase.setItem(1, true, 3);
        assertTrue(GameState.item1Active);
        assertFalse(GameState.itemApplied);
        PlayerData.setSlotValue(4, 90);
        // Two adds of 6 from 90 end at 96, not 102.
        purchase.setItem(4, false, 6);
        purchase.setItem(4, false, 6);
        assertEquals(96, purchase.getIconAt(4));
    }

    @Test
    public void codesInBothFeeModes() {
        try {
            QQSMS.feeMode = 0;
            ChannelTable.currentFee = 6;
            purchase.select(4);
            assertEquals(QQSMS.serviceNumber, purchase.getItems()[0]);
            assertEquals("6 0 0 Z600 0 0 0 1 0 06 05 Z600", purchase.getItems()[1]);
            QQSMS.feeMode = 1;
            purchase.select(3);
            assertEquals("1 0", purchase.getItems()[1]);
            assertEquals(10, purchase.getCount());
            assertEquals(10, ChannelTable.currentFee);
        } finally {
            QQSMS.feeMode = 1;
        }
    }

    @Test
    public void recordsAreWrittenOnlyOnceTheGameIsActivated() throws Exception {
        ZombieMIDlet.instance.destroyApp(true);
        // Nothing has been activated yet, so no store exists and listRecordStores answers null.
        assertNull(RecordStore.listRecordStores());
        purchase.setItem(0, true, purchase.getStatus(0));
        assertEquals(2, purchase.getValue(0));
        PlayerData.setCoins(42);
        ZombieMIDlet.instance.destroyApp(true);
        PlayerData.setCoins(0);
        PlayerData.setOptionOn(false);
        PlayerData.loadSlot(0, true);
        PlayerData.loadSlot(1, true);
        assertTrue(PlayerData.isOptionOn());
        assertEquals(42, PlayerData.getCoins());
    }

    @Test
    public void ratingHighlightWraps() {
        RankPage page = ZombieMIDlet.instance.open(6);
        int normal = page.colors[page.normalIndex];
        int highlight = page.colors[page.highlightIndex];
        assertEquals(highlight, page.items[1][5]);
        // From the first choice, -1 moves the highlight to the last one, items[3].
        key(page, -1);
        assertEquals(2, page.selectedIndex);
        assertEquals(normal, page.items[1][5]);
        assertEquals(highlight, page.items[3][5]);
        key(page, -2);
        assertEquals(0, page.selectedIndex);
        assertEquals(highlight, page.items[1][5]);
        assertEquals(normal, page.items[3][5]);
    }

    @Test
    public void ratingSendsTheChosenFreeCode() {
        RankPage page = ZombieMIDlet.instance.open(6);
        sender.outcome = 1;
        key(page, -2);
        assertFalse(key(page, -6));
        assertEquals("901 0 0 1 M Z600", sender.text);
        assertEquals("10660000000", sender.number);
        assertTrue(key(page, 0));
        assertTrue(page.exitRequested);
    }

    @Test
    public void failedRatingOffersRetryThenCancelCloses() {
        RankPage page = ZombieMIDlet.instance.open(6);
        sender.outcome = 0;
        assertFalse(key(page, -6));
        assertFalse(key(page, 0));
        // After a failed send the page holds one text; -6 brings back the five-text chooser, and
        // the second -7 closes it without asking to exit.
        assertEquals(1, page.items.length);
        assertFalse(key(page, -6));
        assertEquals(5, page.items.length);
        assertFalse(key(page, -7));
        assertTrue(key(page, -7));
        assertFalse(page.exitRequested);
    }
}
