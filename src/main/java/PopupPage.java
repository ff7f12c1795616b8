import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's popup: a panel of wrapped texts with scroll arrows and two soft keys, drawn over the
 * screen it was opened from. Pages below 10 sell the item at itemIndex through purchasable:
 * 0 the prompt, 1 sending, 2 the activated notice. While shown, run() handles the keys and
 * repaints about every 50 ms, and gives the screen back once handleInput answers true.
 */
public abstract class PopupPage extends Canvas implements Runnable {

    /**
     * Static, so each new popup replaces the list for every popup.
     */
    public static Purchasable purchasable;

    /**
     * Not final, so the test can put in a sender that reports a fixed outcome.
     */
    public static SendStatus smsSender = new SendStatus();

    private final Display display;
    private final Displayable displayable;
    private final int x;
    private final int y;
    private final Font font = Font.getDefaultFont();

    public int width;
    public int height;

    /** Background, frame, highlight, active and normal text, as given to setColors. */
    public int[] colors = new int[5];
    public int colorIndex = 1;
    public int normalIndex = 4;
    public int highlightIndex = 2;
    public int activeIndex = 3;
    public int lineHeight;
    private int bottomSpace;

    public boolean handled = false;
    public boolean upPressed = false;
    public boolean downPressed = false;
    public boolean okPressed = false;
    public boolean cancelPressed = false;

    /** One entry an addText call: x, y, first line, line count, right, colour. */
    public int[][] items = new int[0][];
    private Vector lines = new Vector();
    private int textHeight;
    private int scroll;
    /**
     * Built by beginText and addText and swapped in whole by endText, so paint never draws a
     * half-built page.
     */
    private Vector newItems;
    private Vector newLines;
    private int newHeight;

    public int itemIndex = 0;
    private int page = 0;
    private int leftKey = 0;
    private int rightKey = 0;

    /** modal and the last flag ask nothing of the popups here. */
    public PopupPage(
            Display display,
            Displayable displayable,
            int x,
            int y,
            int panelWidth,
            int panelHeight,
            boolean modal,
            Purchasable list,
            boolean flag) {
        this.display = display;
        this.displayable = displayable;
        this.x = x;
        this.y = y;
        this.width = panelWidth;
        this.height = panelHeight;
        this.lineHeight = font.getHeight();
        purchasable = list;
        // The popup draws its own soft key labels.
        setFullScreenMode(true);
        // Shown at once, before run handles any key.
        display.setCurrent(this);
    }

    public abstract void paintFrame(Graphics graphics);

    /** Draws the up (top) or down scroll arrow. */
    public abstract void paintButton(Graphics graphics, boolean top);

    /** Adds the prompt's texts for the item and sets its soft keys. */
    public abstract void paintActivationPrompt();

    /** Adds the notice's texts once the item is applied and sets its soft keys. */
    public abstract void showActivatedNotice();

    public void setColors(int background, int frame, int highlight, int active, int normal) {
        colors = new int[] { background, frame, highlight, active, normal };
    }

    /** Pixels between lines, and the panel's bottom space left to the arrow and soft keys. */
    public void setSpacing(int lineSpacing, int bottomSpace) {
        this.lineHeight = font.getHeight() + lineSpacing;
        this.bottomSpace = bottomSpace;
    }

    public void beginText() {
        newItems = new Vector();
        newLines = new Vector();
        newHeight = 0;
    }

    /** Adds text wrapped between x and right, top pixels below the text before. */
    public void addText(String text, int colour, int x, int top, int right) {
        int first = newLines.size();
        int start = 0;
        // Breaks wherever the next character would pass right - x, not at spaces. With 12 px
        // characters and 100 px, 9 characters measure 108, so a line holds 8.
        for (int end = 1; end <= text.length(); end++) {
            // The end check comes first, so substringWidth is never asked past the text's end.
            // Empty text adds no lines but still adds top.
            if (end == text.length()
                    || font.substringWidth(text, start, end + 1 - start) > right - x) {
                newLines.addElement(text.substring(start, end));
                start = end;
            }
        }
        int count = newLines.size() - first;
        newItems.addElement(new int[] { x, newHeight + top, first, count, right, colour });
        // For example, top 10 and 3 lines of 20 px put the next text 70 px lower.
        newHeight += top + count * lineHeight;
    }

    public synchronized void endText() {
        items = new int[newItems.size()][];
        newItems.copyInto(items);
        lines = newLines;
        textHeight = newHeight;
        scroll = 0;
        repaint();
    }

    public void setSoftKeys(int left, int right) {
        leftKey = left;
        rightKey = right;
    }

    public void paintItem(Graphics graphics, int label, boolean left) {
        graphics.setColor(colors[colorIndex]);
        graphics.drawString(
                SoftKeys.labels[label],
                left ? 2 : width - 2,
                height - 2,
                Graphics.BOTTOM | (left ? Graphics.LEFT : Graphics.RIGHT));
    }

    /**
     * Each state rebuilds the whole text; any state but 0 and 1 shows the notice.
     */
    public void setState(int newState) {
        page = newState;
        beginText();
        if (newState == 0) {
            paintActivationPrompt();
        } else if (newState == 1) {
            addText("发送中，请稍后...", colors[normalIndex], 20, 10, width - 20);
            // Label 0 is empty, so no soft keys show while sending.
            setSoftKeys(0, 0);
        } else {
            showActivatedNotice();
        }
        endText();
    }

    /** Answers true when the popup is done. */
    public boolean handleInput() {
        // One line a pass; up wins when both are held. Down works only while text runs below the
        // clipped bottom.
        if (upPressed && scroll > 0) {
            scroll -= lineHeight;
        } else if (downPressed && textHeight - scroll > height - bottomSpace) {
            scroll += lineHeight;
        }
        if (page == 0) {
            // OK acts only while getValue is 0.
            if (okPressed && purchasable.getValue(itemIndex) == 0) {
                purchasable.select(itemIndex);
                String[] codes = purchasable.getItems();
                // No codes: the prompt stays.
                if (codes != null) {
                    // codes[0] is the number and codes[1] the text; one message goes out.
                    smsSender.send(codes[1], codes[0], 0, 1);
                    setState(1);
                }
            } else if (cancelPressed) {
                purchasable.setItem(itemIndex, false, 0);
                return true;
            }
        } else if (page == 1) {
            // poll answers -1 until the sending ends, so the page waits; each result is taken
            // once.
            int result = SendStatus.poll();
            if (result == 1) {
                purchasable.setItem(itemIndex, true, purchasable.getStatus(itemIndex));
                setState(2);
            } else if (result == 0) {
                // Back to the prompt, where OK sends again.
                setState(0);
            }
        } else {
            // Only OK closes the notice.
            return okPressed;
        }
        return false;
    }

    protected void keyPressed(int keyCode) {
        // -6 and -7 are taken as the left and right soft keys; other codes go through
        // getGameAction.
        if (keyCode == -6) {
            okPressed = true;
        } else if (keyCode == -7) {
            cancelPressed = true;
        } else {
            int action = getGameAction(keyCode);
            // Or-ed in, so a press between passes waits for the next handleInput.
            okPressed |= action == FIRE;
            upPressed |= action == UP;
            downPressed |= action == DOWN;
        }
    }

    public void run() {
        while (!handled) {
            handled = handleInput();
            okPressed = false;
            cancelPressed = false;
            upPressed = false;
            downPressed = false;
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt still gives the screen back.
                break;
            }
        }
        display.setCurrent(displayable);
    }

    /**
     * Synchronized with endText, so items, lines and textHeight are read as one set.
     */
    protected synchronized void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.translate(x, y);
        graphics.setColor(colors[0]);
        graphics.fillRect(0, 0, width, height);
        paintFrame(graphics);
        int bottom = height - bottomSpace;
        // Scrolled text is clipped above the bottom space and never covers the arrows or soft
        // keys.
        graphics.setClip(0, 0, width, bottom);
        graphics.setFont(font);
        for (int i = 0; i < items.length; i++) {
            graphics.setColor(items[i][5]);
            for (int j = 0; j < items[i][3]; j++) {
                graphics.drawString(
                        (String) lines.elementAt(items[i][2] + j),
                        items[i][0],
                        items[i][1] + j * lineHeight - scroll,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, width, height);
        // Same rules as handleInput's, so an arrow shows exactly when that way can scroll.
        if (scroll > 0) {
            paintButton(graphics, true);
        }
        if (textHeight - scroll > bottom) {
            paintButton(graphics, false);
        }
        paintItem(graphics, leftKey, true);
        paintItem(graphics, rightKey, false);
    }
}
