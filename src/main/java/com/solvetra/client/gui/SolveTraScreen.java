/*
 * Lets the user edit six message templates, each row being an enable checkbox, a text box and a
 * Test button that renders the box's current text through TemplateEngine with sample names and
 * hands it to ClientEvents.showPreview. init builds the rows, taking values from MessageTemplates
 * on the first build or from the previous widgets on a rebuild, then relayoutForm and layoutRow
 * place them under the help panel and return the y for the footer buttons. Reset only fills the
 * widgets with built-in defaults; nothing is stored until Save & Exit writes every value to
 * MessageTemplates and, when connected, sends them all to the server in one C2SAdminPushTemplates
 * message.
 */
package com.solvetra.client.gui;

import com.solvetra.ClientEvents;
import com.solvetra.MessageTemplates;
import com.solvetra.Net;
import com.solvetra.TemplateEngine;
import com.solvetra.msg.C2SAdminPushTemplates;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Main (client-only) screen for editing message templates and toggles.
 * 中文说明
 * - 每行：启用复选框 + 模板文本框 + Test 预览。
 * - 支持变量与颜色标签：%p %role %f %a 以及 %red %yellow %pink %blue %black %purple %green %gray %aqua
 * - 包含 Death (No Killer) 模板与 Achievement 模板；帮助面板列出变量、颜色与提示。
 * - 模板长度上限 256。
 * - 自动重新布局：控件跟随窗口大小自适应，文本框在保留“Test”按钮的同时尽量放宽，避免遮挡。
 */
public class SolveTraScreen extends Screen {
    private final Screen parent;

    // Checkboxes
    private Checkbox joinEn, leaveEn, deathEn, deathNoKillEn, advEn, sendEn;

    // Editors
    private EditBox joinBox, leaveBox, deathBox, deathNoKillBox, advBox, sendBox;

    // 单独测试按钮以获取稳定引用
    private Button joinTest, leaveTest, deathTest, deathNoKillTest, advTest, sendTest;

    /**
     * Character limit applied to every template box through setMaxLength.
     */
    private static final int MAX_TEMPLATE_LEN = 256;

    // Defaults
    private static final boolean DEF_JOIN_EN = true, DEF_LEAVE_EN = true, DEF_DEATH_EN = true, DEF_DEATH_NOKILL_EN = true, DEF_ADV_EN = true, DEF_SEND_EN = true;
    /**
     * Values the Reset dialog puts into the widgets; they reach MessageTemplates only if the user
     * then presses Save & Exit.
     */
    private static final String DEF_JOIN_TXT = "%green[+]/%green [%role] %p joined the server";
    private static final String DEF_LEAVE_TXT = "%yellow[-]/%yellow [%role] %p left the server";
    private static final String DEF_DEATH_TXT = "%red[X]/%red [%role] %p was slain by %f";
    private static final String DEF_DEATH_NOKILL_TXT = "%red[X]/%red [%role] %p died";
    /**
     * Unlike the others this is a prefix placed before a chat message body, which is why its Test
     * button appends sample text after it.
     */
    private static final String DEF_SEND_PREFIX = "[%role] %p %gray>>/%gray ";
    private static final String DEF_ADV_TXT = "%blue[*]/%blue [%role] %p earned the advancement: %a";

    // Help lines
    private static final String[] HELP_LINES = new String[]{
            "Placeholders:",
            "  %p    - Target player",
            "          join/leave: the entering/leaving player",
            "          chat: the sender | death: the victim",
            "  %f    - Killer / source (death with killer only); empty when none",
            "  %role - Role tag (auto-colored by the role’s color)",
            "  %a    - Advancement title",
            "Colors:",
            "  %red %yellow %pink %blue %black %purple %green %gray %aqua",
            "  %white %orange %darkred %darkgreen %darkblue %darkaqua",
            "  (close with /%red, etc.)",
            "  If you don’t close a color, it continues to the end of the message ",
            "Tips:",
            "  Use \\n inside templates to insert a line break",
            "  Placeholders only work for system messages; typing them in chat does nothing",
            "  Empty placeholders are omitted; leading/trailing spaces are trimmed"
    };

    /**
     * Leaves parent null, so Save & Exit calls setScreen(null), which closes the GUI instead of
     * returning to another screen.
     */
    public SolveTraScreen() {
        this(null);
    }

    public SolveTraScreen(Screen parent) {
        super(Component.literal("Belph Chat"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Must match the panel height in render: 14 for the heading, 11 per help line and 10 of
        // padding; with the 16 lines above that is 14 + 176 + 10 = 200, so the first row starts at
        // 24 + 200 + 12 = 236.
        int panelY = 24, panelH = 14 + HELP_LINES.length * 11 + 10;
        int gapBelowHelp = 12, startY = panelY + panelH + gapBelowHelp;

        // 先创建复选框（宽度自适应）
        // A rebuild (back from the Reset dialog or a child screen) keeps the values the widgets held.
        this.joinEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Join Text"), 20, Component.literal("Join Text"), joinEn == null ? MessageTemplates.JOIN_ENABLED.get() : joinEn.selected(), true));
        // The old text is read before the field is reassigned, because afterwards joinBox points
        // at the new, empty box.
        String joinText = joinBox == null ? MessageTemplates.JOIN_TEXT.get() : joinBox.getValue();
        this.joinBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        // The limit is set before the value because EditBox cuts any value to its current limit,
        // which defaults to 32 characters, so a longer stored template would otherwise lose its
        // tail.
        joinBox.setMaxLength(MAX_TEMPLATE_LEN); joinBox.setValue(joinText);
        // The lambda reads joinBox when pressed, so it previews the unsaved text with player
        // "Player", no killer, and role "Role" in dark purple.
        this.joinTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            MutableComponent c = TemplateEngine.render(joinBox.getValue(),
                    new TemplateEngine.Ctx("Player", null, "Role", ChatFormatting.DARK_PURPLE));
            ClientEvents.showPreview(c);
        }).bounds(0, 0, 70, 20).build());

        this.leaveEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Leave Text"), 20, Component.literal("Leave Text"), leaveEn == null ? MessageTemplates.LEAVE_ENABLED.get() : leaveEn.selected(), true));
        String leaveText = leaveBox == null ? MessageTemplates.LEAVE_TEXT.get() : leaveBox.getValue();
        this.leaveBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        leaveBox.setMaxLength(MAX_TEMPLATE_LEN); leaveBox.setValue(leaveText);
        this.leaveTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            MutableComponent c = TemplateEngine.render(leaveBox.getValue(),
                    new TemplateEngine.Ctx("Player", null, "Role", ChatFormatting.DARK_PURPLE));
            ClientEvents.showPreview(c);
        }).bounds(0, 0, 70, 20).build());

        this.deathEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Death Text"), 20, Component.literal("Death Text"), deathEn == null ? MessageTemplates.DEATH_ENABLED.get() : deathEn.selected(), true));
        String deathText = deathBox == null ? MessageTemplates.DEATH_TEXT.get() : deathBox.getValue();
        this.deathBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        deathBox.setMaxLength(MAX_TEMPLATE_LEN); deathBox.setValue(deathText);
        this.deathTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            // Both names are filled so %f shows "Killer"; the no-killer row below passes null in
            // that place instead.
            MutableComponent c = TemplateEngine.render(deathBox.getValue(),
                    new TemplateEngine.Ctx("Victim", "Killer", "Role", ChatFormatting.DARK_PURPLE));
            ClientEvents.showPreview(c);
        }).bounds(0, 0, 70, 20).build());

        this.deathNoKillEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Death (No Killer)"), 20, Component.literal("Death (No Killer)"), deathNoKillEn == null ? MessageTemplates.DEATH_NOKILL_ENABLED.get() : deathNoKillEn.selected(), true));
        String deathNoKillText = deathNoKillBox == null ? MessageTemplates.DEATH_NOKILL_TEXT.get() : deathNoKillBox.getValue();
        this.deathNoKillBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        deathNoKillBox.setMaxLength(MAX_TEMPLATE_LEN); deathNoKillBox.setValue(deathNoKillText);
        this.deathNoKillTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            MutableComponent c = TemplateEngine.render(deathNoKillBox.getValue(),
                    new TemplateEngine.Ctx("Victim", null, "Role", ChatFormatting.DARK_PURPLE));
            ClientEvents.showPreview(c);
        }).bounds(0, 0, 70, 20).build());

        this.advEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Achievement Text"), 20, Component.literal("Achievement Text"), advEn == null ? MessageTemplates.ADV_ENABLED.get() : advEn.selected(), true));
        String advText = advBox == null ? MessageTemplates.ADV_TEXT.get() : advBox.getValue();
        this.advBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        advBox.setMaxLength(MAX_TEMPLATE_LEN); advBox.setValue(advText);
        this.advTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            MutableComponent c = TemplateEngine.render(advBox.getValue(),
                    new TemplateEngine.Ctx("Player", null, "Role", ChatFormatting.DARK_PURPLE, "Stone Age"));
            ClientEvents.showPreview(c);
        }).bounds(0, 0, 70, 20).build());

        this.sendEn = this.addRenderableWidget(new Checkbox(0, 0, checkboxWidth("Send Text"), 20, Component.literal("Send Text"), sendEn == null ? MessageTemplates.SEND_ENABLED.get() : sendEn.selected(), true));
        String sendText = sendBox == null ? MessageTemplates.SEND_PREFIX.get() : sendBox.getValue();
        this.sendBox = this.addRenderableWidget(new EditBox(this.font, 0, 0, 100, 20, Component.empty()));
        sendBox.setMaxLength(MAX_TEMPLATE_LEN); sendBox.setValue(sendText);
        this.sendTest = this.addRenderableWidget(Button.builder(Component.literal("Test"), b -> {
            // The prefix is rendered alone and a sample body appended after it, so the preview
            // shows the prefix followed by an example message.
            MutableComponent pr = TemplateEngine.render(sendBox.getValue(),
                    new TemplateEngine.Ctx("Player", null, "Role", ChatFormatting.DARK_PURPLE));
            MutableComponent demoBody = Component.literal(" Example Message");
            MutableComponent full = Component.empty().append(pr).append(demoBody);
            ClientEvents.showPreview(full);
        }).bounds(0, 0, 70, 20).build());

        // 首次布局
        int footerY = relayoutForm(startY);

        // 底部按钮布局：优先单行，放不下则分两行
        final int gap = 8;
        // One row needs 80 + 80 + 80 + 130 + 3 × 8 = 394 pixels; with a 20-pixel margin kept on
        // each side it fits only when the screen is at least 434 wide.
        final int wRoles = 80, wUsers = 80, wReset = 80, wSave = 130;
        int totalW = wRoles + wUsers + wReset + wSave + gap * 3;
        int available = this.width - 40;

        if (totalW <= available) {
            int startX = (this.width - totalW) / 2;
            this.addRenderableWidget(Button.builder(Component.literal("Roles"), b -> openRoles()).bounds(startX, footerY, wRoles, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Users"), b -> openUsers()).bounds(startX + wRoles + gap, footerY, wUsers, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Reset"), b -> openResetConfirm()).bounds(startX + wRoles + gap + wUsers + gap, footerY, wReset, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Save & Exit"), b -> saveAndClose()).bounds(startX + wRoles + wUsers + wReset + gap * 3, footerY, wSave, 20).build());
        } else {
            // Fallback layout: Roles, Users and Reset centred on the first row, 256 pixels wide in
            // total, and Save & Exit centred alone 24 pixels lower.
            int y2 = footerY + 24;
            int totalW1 = wRoles + wUsers + wReset + gap * 2;
            int startX1 = (this.width - totalW1) / 2;
            this.addRenderableWidget(Button.builder(Component.literal("Roles"), b -> openRoles()).bounds(startX1, footerY, wRoles, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Users"), b -> openUsers()).bounds(startX1 + wRoles + gap, footerY, wUsers, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("Reset"), b -> openResetConfirm()).bounds(startX1 + wRoles + wUsers + gap * 2, footerY, wReset, 20).build());
            int startX2 = (this.width - wSave) / 2;
            this.addRenderableWidget(Button.builder(Component.literal("Save & Exit"), b -> saveAndClose()).bounds(startX2, y2, wSave, 20).build());
        }
    }

    /**
     * 依据当前窗口大小，重新布局左右各区域控件。
     * 优先保证“Test”按钮显示，在窗口过窄时隐藏以给编辑框让位。
     */
    private int relayoutForm(int startY) {
        // Each row runs left margin, checkbox column, gap, edit box, gap, Test button, right
        // margin.
        final int left = 20, right = 20;
        final int colGap = 8;
        final int rowH = 20;

        // 根据文本长度估算复选框宽度
        int chkW = Math.max(checkboxWidth(joinEn.getMessage().getString()),
                Math.max(checkboxWidth(leaveEn.getMessage().getString()),
                        Math.max(checkboxWidth(deathEn.getMessage().getString()),
                                Math.max(checkboxWidth(deathNoKillEn.getMessage().getString()),
                                        Math.max(checkboxWidth(advEn.getMessage().getString()), checkboxWidth(sendEn.getMessage().getString()))))));
        // 期望按钮宽度（随窗口略微增长）
        int baseBtnW = Math.max(60, Math.min(110, this.width / 10));

        // All rows use the widest label's checkbox width so the edit boxes line up at one x; the
        // button width is a tenth of the screen clamped to 60..110, e.g. 854 wide gives 85.
        int y = startY;
        y = layoutRow(y, joinEn, joinBox, joinTest, chkW, baseBtnW, left, right, colGap, rowH);
        y = layoutRow(y, leaveEn, leaveBox, leaveTest, chkW, baseBtnW, left, right, colGap, rowH);
        y = layoutRow(y, deathEn, deathBox, deathTest, chkW, baseBtnW, left, right, colGap, rowH);
        y = layoutRow(y, deathNoKillEn, deathNoKillBox, deathNoKillTest, chkW, baseBtnW, left, right, colGap, rowH);
        y = layoutRow(y, advEn, advBox, advTest, chkW, baseBtnW, left, right, colGap, rowH);
        y = layoutRow(y, sendEn, sendBox, sendTest, chkW, baseBtnW, left, right, colGap, rowH);

        // Adds 12 pixels below the last row's 28-pixel step before the footer buttons begin.
        y += 12;
        return y; // 返回底部按钮起始 y
    }

    private int layoutRow(int y, Checkbox cb, EditBox box, Button test,
                          int chkW, int btnWBase, int left, int right, int colGap, int rowH) {
        int btnW = btnWBase;
        int btnX = this.width - right - btnW;
        int editX = left + chkW + colGap;
        // Example at width 427 with a 100-pixel checkbox column: the base button width is 60 at x
        // 347, the box starts at 128 and gets 347 − 8 − 128 = 211.
        int editW = btnX - colGap - editX;

        // 若放不下，先缩小按钮宽度，再考虑隐藏按钮
        if (editW < 100) {
            btnW = 60;
            btnX = this.width - right - btnW;
            editW = btnX - colGap - editX;
        }
        if (editW < 80) {
            btnW = 48;
            btnX = this.width - right - btnW;
            editW = btnX - colGap - editX;
        }
        boolean showTest = true;
        if (editW < 60) {
            showTest = false; // 极窄时隐藏“Test”，给文本框让空间
            btnW = 0;
            btnX = this.width - right;
            editW = btnX - editX;
        }

        // 复选框
        cb.setX(left);
        cb.setY(y);
        cb.setWidth(chkW);

        // 文本框
        box.setX(editX);
        box.setY(y);
        // Floors the box width at 60 whatever space was computed.
        box.setWidth(Math.max(60, editW));

        // 按钮
        test.visible = showTest;
        if (showTest) {
            test.setX(btnX);
            test.setY(y);
            test.setWidth(btnW);
        }

        // The next row starts rowH plus colGap lower, 28 pixels with the values relayoutForm
        // passes.
        return y + rowH + colGap; // 下一行
    }

    /** 估算复选框含文字在内的宽度：CHECKBOX_WIDTH(20) + textWidth + padding(4) */
    private int checkboxWidth(String label) {
        final int CHECKBOX_WIDTH = 20;
        final int PADDING = 4;
        return CHECKBOX_WIDTH + font.width(label) + PADDING;
    }

    private void openRoles() {
        this.minecraft.setScreen(new RolesScreen(this));
    }

    private void openUsers() {
        this.minecraft.setScreen(new UsersScreen(this));
    }

    private void openResetConfirm() {
        // Without a client reference there is nothing to switch screens with, so the dialog is not
        // opened.
        if (this.minecraft == null) return;
        this.minecraft.setScreen(new ConfirmScreen(
                result -> {
                    // Reopening this screen runs init again, which rebuilds the widgets with the
                    // values they held, so a cancel keeps unsaved edits. Defaults then go into the
                    // rebuilt widgets.
                    if (this.minecraft != null) this.minecraft.setScreen(this);
                    if (Boolean.TRUE.equals(result)) {
                        applyDefaultsToUI();
                    }
                },
                Component.literal("Reset to defaults"),
                Component.literal("Are you sure you want to reset all templates and toggles to their default values?")
        ));
    }

    /**
     * Changes only what the widgets show; nothing is stored until saveAndClose runs.
     */
    private void applyDefaultsToUI() {
        setCheckbox(joinEn, DEF_JOIN_EN);
        setCheckbox(leaveEn, DEF_LEAVE_EN);
        setCheckbox(deathEn, DEF_DEATH_EN);
        setCheckbox(deathNoKillEn, DEF_DEATH_NOKILL_EN);
        setCheckbox(advEn, DEF_ADV_EN);
        setCheckbox(sendEn, DEF_SEND_EN);
        joinBox.setValue(DEF_JOIN_TXT);
        leaveBox.setValue(DEF_LEAVE_TXT);
        deathBox.setValue(DEF_DEATH_TXT);
        deathNoKillBox.setValue(DEF_DEATH_NOKILL_TXT);
        advBox.setValue(DEF_ADV_TXT);
        sendBox.setValue(DEF_SEND_PREFIX);
    }

    /**
     * The state is changed through onPress, which toggles it, so the press happens only when the
     * current state differs from the target; a null checkbox is left alone.
     */
    private static void setCheckbox(Checkbox cb, boolean desired) {
        if(cb != null && cb.selected() != desired) cb.onPress();
    }

    /**
     * Writes all twelve values, six toggles and six texts, to MessageTemplates first, then sends
     * the same twelve to the server only when a connection exists; the screen returns to parent in
     * both cases.
     */
    private void saveAndClose() {
        MessageTemplates.JOIN_ENABLED.set(joinEn.selected());
        MessageTemplates.LEAVE_ENABLED.set(leaveEn.selected());
        MessageTemplates.DEATH_ENABLED.set(deathEn.selected());
        MessageTemplates.DEATH_NOKILL_ENABLED.set(deathNoKillEn.selected());
        MessageTemplates.ADV_ENABLED.set(advEn.selected());
        MessageTemplates.SEND_ENABLED.set(sendEn.selected());
        MessageTemplates.JOIN_TEXT.set(joinBox.getValue());
        MessageTemplates.LEAVE_TEXT.set(leaveBox.getValue());
        MessageTemplates.DEATH_TEXT.set(deathBox.getValue());
        MessageTemplates.DEATH_NOKILL_TEXT.set(deathNoKillBox.getValue());
        MessageTemplates.ADV_TEXT.set(advBox.getValue());
        MessageTemplates.SEND_PREFIX.set(sendBox.getValue());

        Minecraft mc = this.minecraft;
        if (mc != null && mc.getConnection() != null) {
            // Argument order is the six toggles then the six texts, each group in join, leave,
            // death, death-no-killer, advancement, send order.
            Net.CHANNEL.sendToServer(new C2SAdminPushTemplates(
                    joinEn.selected(), leaveEn.selected(), deathEn.selected(), deathNoKillEn.selected(), advEn.selected(), sendEn.selected(),
                    joinBox.getValue(), leaveBox.getValue(), deathBox.getValue(), deathNoKillBox.getValue(), advBox.getValue(), sendBox.getValue()
            ));
        }

        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.renderBackground(g);

        String title = this.title.getString();
        g.drawString(this.font, title, this.width / 2 - this.font.width(title) / 2, 8, 0xFFFFFF, false);

        // Uses the same height formula as init; if the two differ, the form rows no longer start
        // just below the panel.
        int panelX = 16, panelY = 24, panelW = this.width - 32, panelH = 14 + HELP_LINES.length * 11 + 10;
        // The 0x88 alpha makes the panel background translucent; the next four fills draw a
        // one-pixel grey border along its edges.
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0x88000000);
        g.fill(panelX, panelY, panelX + panelW, panelY + 1, 0xFF333333);
        g.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF333333);
        g.fill(panelX, panelY, panelX + 1, panelY + panelH, 0xFF333333);
        g.fill(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF333333);

        // Heading sits 6 below the panel top, then help lines start 14 lower at 11-pixel steps,
        // matching the 14 + 11 × lines part of the height.
        int ty = panelY + 6;
        g.drawString(this.font, "Template variables, colors & tips:", panelX + 6, ty, 0xFFD7D7D7, false);
        ty += 14;
        for (String line : HELP_LINES) {
            g.drawString(this.font, line, panelX + 8, ty, 0xFFEFEFEF, false);
            ty += 11;
        }

        // Widgets are drawn last so they appear above the panel and title.
        super.render(g, mouseX, mouseY, partialTicks);
    }
}
