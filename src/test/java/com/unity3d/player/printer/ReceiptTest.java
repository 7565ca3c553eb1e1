/*
 * Fills data objects directly and renders them with each content class's getReceipt. The resulting
 * bytes are decoded as GB18030, and checks look for the labels and values expected in the text. It
 * covers training items, check sections and self-check sections, including the marker values and
 * flags that leave text out.
 */
package com.unity3d.player.printer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.TestSupport;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Vector;

/** The rules the receipts rest on, read back from the bytes sent to the printer. */
public class ReceiptTest {

    /**
     * Uses the same charset EscCommand.addText encodes with, so the Chinese labels match. Command
     * bytes stay in the string, and contains ignores them.
     */
    private static String text(Vector<Byte> command) {
        return new String(TestSupport.bytes(command), Charset.forName("GB18030"));
    }

    /**
     * Only traintype is set, and every other field keeps its default.
     */
    private static PrinterTrainItemData item(int traintype) {
        PrinterTrainItemData item = new PrinterTrainItemData();
        item.traintype = traintype;
        return item;
    }

    @Test
    public void trainItemTypesPickTheirLayoutAnd999PrintsADash() {
        PrinterTrainData data = new PrinterTrainData();
        data.ItemList = new ArrayList<>();
        data.ItemList.add(item(11));
        data.ItemList.add(item(23));
        PrinterTrainItemData blend = item(31);
        // A value of 999 is expected to print as a bare "-", while a normal value such as 8 prints
        // as "+8°".
        blend.exam_rh_divide = 999;
        blend.exam_rh_fucou = 8;
        data.ItemList.add(blend);
        PrinterTrainItemData stereopsis = item(42);
        stereopsis.exam_stere = 999;
        data.ItemList.add(stereopsis);
        data.ItemList.add(item(55));
        String receipt = text(PrintTrainContent.getReceipt(data));
        assertTrue(receipt.contains("调节训练"));
        assertTrue(receipt.contains("同时视训练"));
        assertTrue(receipt.contains("融合训练"));
        // The trailing newline checks that nothing else follows the dash on that line.
        assertTrue(receipt.contains("分开破裂值:-\n"));
        assertTrue(receipt.contains("辐辏破裂值:+8°"));
        assertTrue(receipt.contains("立体视训练"));
        assertTrue(receipt.contains("立体锐度:-\n"));
        // Four "训练评分" occurrences split into five pieces, as long as text follows the last one.
        // The fifth item, of type 55, adds none.
        assertTrue(receipt.split("训练评分").length == 5); // type 5 prints nothing
    }

    @Test
    public void checkSectionsPrintOnlyWhenTheirFlagIsOne() {
        PrinterCheckData data = new PrinterCheckData();
        // A flag of 1 prints its section, while 2 or the default 0 leaves it out.
        data.hadtss = 1;
        data.hadlts = 2;
        data.hadrh = 1;
        data.exam_rh_divide = "-20Δ";
        String receipt = text(PrintCheckContent.getReceipt(data));
        assertTrue(receipt.contains("近worth4点"));
        assertTrue(receipt.contains("分开破裂点:-20Δ"));
        assertFalse(receipt.contains("近立体视"));
        assertFalse(receipt.contains("调节灵敏度"));
        assertFalse(receipt.contains("近眼位"));
        assertFalse(receipt.contains("正负相对调节"));
    }

    @Test
    public void selfCheckSectionsFollowTheirFlagsAndShortArgsPrintBlank() {
        PrinterCheckSelfData data = new PrinterCheckSelfData();
        data.nrapra = 1;
        // An argument without ";" is expected to print its value followed by "/" and an empty
        // field.
        data.nrapraarg = "1.50";
        data.rifr = 1;
        // The expected output shows BI with its first two values and a blank third, and BO with
        // all three fields blank.
        data.rifrarg = "1;2;;";
        // A flag of 0 suppresses the section even though its argument is filled in.
        data.covertest = 0;
        data.covertestarg = "1;2;3;4";
        String receipt = text(PrintCheckSelfContent.getReceipt(data));
        assertTrue(receipt.contains("1.50/\n"));
        assertTrue(receipt.contains("BI:1/2/\n"));
        assertTrue(receipt.contains("BO://\n"));
        assertFalse(receipt.contains("遮盖试验"));
        // Left out because its flag keeps the default value.
        assertFalse(receipt.contains("角膜映光法"));
    }
}
