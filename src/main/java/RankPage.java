/*
 * A popup page that either hands input to PopupPage (state 1, for setState codes below 10) or runs
 * its own rating flow in state 14. handleInput drives that flow through three sub-states: 0 picks
 * one of three choices and sends a code built by the SmsPurchase, 1 shows a retry prompt, and 2
 * polls SendStatus until a result arrives. The paint overrides draw a 2-pixel frame and the scroll
 * arrows, and they map soft-key codes of 100 and up to the local buttons table.
 * paintActivationPrompt and showActivatedNotice build the activation texts from the value the
 * shared purchasable list reports for the current item.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankPage extends PopupPage {
    /**
     * The same object as the list passed to the constructor, held with its narrower type so that
     * buildFreeCode can be called.
     */
    private SmsPurchase purchase = null;
    public static Image blankImage = Image.createImage(100, 100);
    /**
     * 1 while PopupPage handles input. Otherwise it holds the last setState code of 10 or more,
     * and only 14 is acted on.
     */
    private int state = 0;
    /**
     * 0 means choosing, 1 means the retry prompt, and 2 means waiting for the send result.
     */
    private int subState = 0;
    /**
     * Set true only when the send result is 1, and reset on entering state 14.
     */
    public boolean exitRequested = false;
    /**
     * The rating choice, 0–2, wrapping at both ends.
     */
    public int selectedIndex = 0;
    private static final String[] messages;
    private static String[] buttons;

    static {
        blankImage.getGraphics();
        messages = new String[]{
                "\u79ef\u5206\u699c\u5355", //$NON-NLS-1$
                "\u6b63\u5728\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u6570\u636e...", //$NON-NLS-1$
                "\u6b63\u5728\u4e0a\u4f20\u6570\u636e...", //$NON-NLS-1$
                "\u6392\u540d", //$NON-NLS-1$
                "\u5206\u6570", //$NON-NLS-1$
                "QQ\u6635\u79f0", //$NON-NLS-1$
                "\u4f60\u83b7\u5f97\u7684\u79ef\u5206\u4e3a", //$NON-NLS-1$
                "\u4e0a\u4f20\u79ef\u5206\u5373\u53ef\u4fdd\u5b58\u81f3\u793e\u533a\u5e76\u4e0e\u5176\u4ed6QQ\u6587\u4ef6\u5206\u4eab\uff01", //$NON-NLS-1$
        "\u611f\u8c22\u60a8\u4f7f\u7528QQ\u6e38\u620f\u4e2d\u5fc3\u63d0\u4f9b\u7684\u6b63\u7248\u514d\u8d39\u6e38\u620f\uff0c\u4e3a\u4e86\u8ba9\u6211\u4eec\u63d0\u4f9b\u66f4\u597d\u7684\u670d\u52a1\uff0c\u8bf7\u7ed9\u51fa\u60a8\u7684\u8bc4\u4ef7\uff0c\u8bc4\u4ef7\u4e4b\u540e\u5267\u60c5\u66f4\u52a0\u7cbe\u5f69\uff01", //$NON-NLS-1$
                "\u6ce8\uff1a\u8bc4\u4ef7\u514d\u8d39\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", //$NON-NLS-1$
                "\u8d85\u68d2", //$NON-NLS-1$
                "\u8fd8\u884c", //$NON-NLS-1$
                "\u592a\u5dee", //$NON-NLS-1$
                "\u5f88\u9057\u61be\uff0c\u60a8\u6ca1\u6709\u5bf9\u6b64\u6e38\u620f\u8fdb\u884c\u8bc4\u4ef7\uff0c\u4e0d\u80fd\u7ee7\u7eed\u73a9\u540e\u9762\u7684\u5267\u60c5\u3002", //$NON-NLS-1$
                "\u4e0a\u4f20\u6570\u636e\u5931\u8d25\uff0c\u662f\u5426\u91cd\u65b0\u4e0a\u4f20\uff1f", //$NON-NLS-1$
        };

        buttons = new String[]{
                "\u514d\u8d39\u4e0a\u4f20", //$NON-NLS-1$
                "\u53d6\u6d88", //$NON-NLS-1$
                "QQ\u793e\u533a", //$NON-NLS-1$
                "\u8fd4\u56de\u6e38\u620f", //$NON-NLS-1$
                "\u8bc4\u4ef7", //$NON-NLS-1$
                "\u8bc4\u4ef7\u6e38\u620f", //$NON-NLS-1$
                "\u56de\u4e3b\u83dc\u5355", //$NON-NLS-1$
                "\u91cd\u65b0\u4e0a\u4f20" //$NON-NLS-1$
        };
    }

    public RankPage(
            Display display,
            Displayable displayable,
            int x,
            int y,
            int panelWidth,
            int panelHeight,
            boolean modal, Purchasable list) {
        super(display, displayable, x, y, panelWidth, panelHeight, modal, list, false);
        // Throws ClassCastException unless list is a SmsPurchase.
        this.purchase = (SmsPurchase) list;
        this.setColors(7105127, 16053492, 7850542, 16737160, 16777215);
        this.setSpacing(1, 35);
    }

    public final void paintFrame(Graphics graphics) {
        graphics.setColor(16053492);
        graphics.fillRect(0, 0, this.width, 2);
        graphics.fillRect(0, this.height - 2, this.width, 2);
        graphics.fillRect(0, 0, 2, this.height);
        graphics.fillRect(this.width - 2, 0, 2, this.height);
    }

    public final void paintItem(Graphics graphics, int item, boolean left) {
        // Codes below the SoftKeys label count go to the parent, with 1 swapped for 3. Higher
        // codes index buttons after subtracting 100, so 104 draws buttons[4].
        if (item < SoftKeys.labels.length) {
            if (item == 1) {
                item = 3;
            }

            super.paintItem(graphics, item, left);
        } else {
            String label = buttons[item - 100];
            graphics.setColor(this.colors[this.colorIndex]);
            if (left) {
                graphics.drawString(label, 2, this.height - 2, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                graphics.drawString(
                        label, this.width - 2, this.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }
    }

    public final void paintButton(Graphics graphics, boolean top) {
        if (top) {
            // Both arrows sit 10 pixels left of centre, and the lower one is two line heights
            // above the bottom plus 4.
            Sprites.draw(graphics, Sprites.upArrow, this.width / 2 - 10, 10, true);
        } else {
            Sprites.draw(
                    graphics,
                    Sprites.downArrow,
                    this.width / 2 - 10,
                    this.height - 2 * this.lineHeight + 4,
                    true);
        }
    }

    public final void setState(int newState) {
        if (newState < 10) {
            this.state = 1;
            // Codes under 10 hand control to the parent and switch handleInput to delegating.
            super.setState(newState);
        } else {
            this.state = newState;

            if (newState == 14) {
                this.exitRequested = false;
                this.selectedIndex = 0;
                // Entering 14 restarts the flow at the choice screen with choice 0 selected.
                this.showRatingChoices();
            }

            super.handled = false;
        }
    }

    private void showRatingChoices() {
        // The order of the texts matters: a heading at row 0, then the three choices at rows 1–3
        // that handleInput recolours, then a footnote. Choice 0 starts highlighted.
        this.beginText();
        this.addText(
                messages[8],
                this.colors[this.normalIndex],
                20,
                10,
                this.width - 20);
        this.addText(
                messages[10],
                this.colors[this.highlightIndex],
                20,
                30,
                this.width - 20);
        this.addText(
                messages[11],
                this.colors[this.normalIndex],
                20,
                30,
                this.width - 20);
        this.addText(
                messages[12],
                this.colors[this.normalIndex],
                20,
                30,
                this.width - 20);
        this.addText(
                messages[9],
                this.colors[this.normalIndex],
                20,
                10,
                this.width - 20);
        this.endText();
        // 104 and 101 label the soft keys with buttons[4] and buttons[1] through paintItem.
        this.setSoftKeys(104, 101);
        this.selectedIndex = 0;
        this.subState = 0;
    }

    private void showRetryPrompt() {
        this.beginText();
        this.addText(
                messages[13],
                this.colors[this.normalIndex],
                20,
                10,
                this.width - 20);
        this.endText();
        this.setSoftKeys(105, 106);
        this.subState = 1;
    }

    private void showSending() {
        this.beginText();
        this.addText("发送中，请稍后...", this.colors[this.normalIndex], 20, 10, this.width - 20);
        this.endText();
        // No soft keys are shown while waiting, so only the send result can move the flow on.
        this.setSoftKeys(0, 0);
        this.subState = 2;
    }

    public final boolean handleInput() {
        if (this.state == 1) {
            return super.handleInput();
        } else {
            if (this.state == 14) {
                int result;
                if (this.subState == 0) {
                    if (super.upPressed || super.downPressed) {
                        this.selectedIndex =
                                (this.selectedIndex + (super.upPressed ? -1 : 1) + 3) % 3;

                        for (int i = 1; i < 4; ++i) {
                            // Column 5 of each row holds its colour: highlight for the selected
                            // choice and normal for the others.
                            super.items[i][5] =
                                    this.colors[this.selectedIndex != i - 1
                                            ? this.normalIndex
                                            : this.highlightIndex];
                        }
                    }

                    if (super.okPressed) {
                        // Switching to subState 2 before the send means the next call polls
                        // SendStatus.
                        this.showSending();
                        String[] codes = this.purchase.buildFreeCode(this.selectedIndex);
                        PopupPage.smsSender.send(codes[0], codes[1], 0, 1);
                    } else if (super.cancelPressed) {
                        this.showRetryPrompt();
                    }
                } else if (this.subState == 1) {
                    if (super.okPressed) {
                        this.showRatingChoices();
                    } else if (super.cancelPressed) {
                        // Cancel on the retry prompt closes the page with exitRequested still
                        // false.
                        return true;
                    }
                } else if (this.subState == 2 && (result = SendStatus.poll()) != -1) {
                    if (result == 1) {
                        this.exitRequested = true;
                        return true;
                    }

                    if (result == 0) {
                        this.showRetryPrompt();
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    public final void paintActivationPrompt() {
        this.addText(
                PopupPage.purchasable.getItem(super.itemIndex),
                super.colors[super.normalIndex],
                20,
                10,
                this.width - 20);
        // 0 offers soft keys 1 and 4 with no extra line, 1 and 2 add a paid notice, and any other
        // value adds a send-failure notice.
        int status = PopupPage.purchasable.getValue(super.itemIndex);
        if (status == 0) {
            this.setSoftKeys(1, 4);
        } else {
            if (status == 1) {
                this.addText(
                        "您已经付费激活此功能，是否现在开启？",
                        this.colors[this.activeIndex],
                        20,
                        10,
                        this.width - 20);
                this.setSoftKeys(2, 4);
            } else if (status == 2) {
                this.addText(
                        "您已经付费并开启此功能。",
                        this.colors[this.activeIndex],
                        20,
                        10,
                        this.width - 20);
                this.setSoftKeys(0, 4);
            } else {
                this.addText(
                        "短信发送失败，请稍后再试。",
                        this.colors[this.activeIndex],
                        20,
                        10,
                        this.width - 20);
                this.setSoftKeys(0, 4);
            }

        }
    }

    public final void showActivatedNotice() {
        this.addText(
                "您已成功激活并开启此功能！本游戏将自动存档。",
                this.colors[this.activeIndex],
                20,
                10,
                this.width - 20);
        this.setSoftKeys(3, 0);
    }
}
