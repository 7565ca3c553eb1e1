// Stand-in for the printer maker's ESC/POS command builder (com.gprinter.command.EscCommand), whose
// SDK is not served. Each add method appends the ESC/POS bytes of its command; getCommand returns
// them all in order. Only the members and constants the receipts call are here.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;
    private static final Charset TEXT_CHARSET = Charset.forName("GB18030");

    /** The ordinal is the command's n: 0 left, 1 centre. */
    public enum JUSTIFICATION {
        LEFT, CENTER
    }

    /** The ordinal is the command's n: 0 font A, 1 font B. */
    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    public enum UNDERLINE_MODE {
        OFF(0), UNDERLINE_2DOT(2);

        private final int value;

        UNDERLINE_MODE(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... values) {
        for (int value : values) {
            command.add((byte) value);
        }
    }

    private void addBytes(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, '@');
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(ESC, 'd', n);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, 'a', justification.ordinal());
    }

    /** ESC ! n: bit 0 font B, bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = font.ordinal();
        if (emphasized == ENABLE.ON) n |= 0x08;
        if (doubleHeight == ENABLE.ON) n |= 0x10;
        if (doubleWidth == ENABLE.ON) n |= 0x20;
        if (underline == ENABLE.ON) n |= 0x80;
        add(ESC, '!', n);
    }

    /** ESC M n */
    public void addSelectCharacterFont(FONT font) {
        add(ESC, 'M', font.ordinal());
    }

    /** ESC $ nL nH, in dots from the start of the line. */
    public void addSetAbsolutePrintPosition(short n) {
        add(ESC, '$', n, n >> 8);
    }

    /** ESC \ nL nH, in dots from the current position. */
    public void addSetRelativePrintPositon(short n) {
        add(ESC, '\\', n, n >> 8);
    }

    /** ESC 3 n */
    public void addSetLineSpacing(byte n) {
        add(ESC, '3', n);
    }

    /** ESC 2 */
    public void addSelectDefualtLineSpacing() {
        add(ESC, '2');
    }

    /** ESC - n */
    public void addTurnUnderlineModeOnOrOff(UNDERLINE_MODE mode) {
        add(ESC, '-', mode.value);
    }

    /** ESC p m t1 t2: a pulse of t1 x 2 ms on, t2 x 2 ms off, on the given drawer pin. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(ESC, 'p', foot.ordinal(), t1, t2);
    }

    /** GS V 0: full cut. */
    public void addCutPaper() {
        add(GS, 'V', 0);
    }

    /** The text in the Chinese code page receipt printers use; a null text adds nothing. */
    public void addText(String text) {
        if (text != null) {
            addBytes(text.getBytes(TEXT_CHARSET));
        }
    }

    public void addUserCommand(byte[] bytes) {
        addBytes(bytes);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
