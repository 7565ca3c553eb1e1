/*
 * Builds the ESC/POS byte stream for a printed vision-check report from one PrinterCheckSelfData
 * record. getReceipt appends commands to a single EscCommand in print order: a centered title and
 * check time, patient details in two columns, a name/result header, acuity and refraction rows,
 * then an optional block for each test whose flag field equals 1, and finally a print-time footer,
 * paper feed, pulse, cut and a raw command. Most test blocks split a semicolon-separated argument
 * string and read its fields through GetArrIndex, which turns a missing field into an empty
 * string, so a short string prints blank values instead of throwing.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

/**
 * Has no fields and only static members, so no instance is ever needed.
 */
public class PrintCheckSelfContent
{
    /**
     * Reads arr[index] but returns "" for a null array, a negative index, an index past the end,
     * or a null element. For example, "7;8".split(";") gives two elements, so index 3 returns "".
     * Java's split also drops trailing empty strings, so "a;;" yields only ["a"], and index 1
     * returns "" through the length check rather than the null check.
     */
    private static String GetArrIndex(String[] arr, int index)
    {
        if(arr==null)
            return "";

        if(index<0)
            return "";

        // Uses <= because an index equal to the length is already one past the last element.
        if(arr.length<=index)
            return "";

        if(arr[index]==null)
            return "";

        return arr[index];
    }


    /**
     * Each EscCommand call appends to the stream, and a mode it sets stays in effect until a later
     * call changes it. The order of calls is therefore the printed layout. Rows pair a label at
     * position 30 with a value at position 300, and addPrintAndLineFeed ends each line. Fields of
     * data are read directly, with no checks.
     */
    public static Vector<Byte> getReceipt(PrinterCheckSelfData data) {
        EscCommand esc = new EscCommand();
        // Initializing first returns the printer to its default modes, so formatting left over
        // from an earlier job does not affect this report.
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText(data.title);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // Font B is selected after the modes are reset and applies to the rest of the report,
        // because it is never changed back.
        esc.addSelectCharacterFont(EscCommand.FONT.FONTB);
        esc.addText("------------检查时间:"+data.createtime+"------------");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // Patient details print two per line: a left item, then a jump to absolute position 300
        // for the second. The left items here use a relative move of 30, while the later rows use
        // absolute position 30.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetRelativePrintPositon((short) 30);
        esc.addText("姓名:"+data.realname);
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText("性别:"+data.sex);
        esc.addPrintAndLineFeed();
        esc.addSetRelativePrintPositon((short) 30);
        esc.addText("年龄:"+data.age);
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText("出生年月:"+data.birthday);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("名称");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText("结果");
        esc.addPrintAndLineFeed();
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        // Each acuity row is followed by an extra blank feed, which spaces the four rows apart.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("裸眼视力OD");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(data.lrighteye);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("裸眼视力OS");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(data.llefteye);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("矫正视力OD");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(data.jrighteye);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("矫正视力OS");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(data.jlefteye);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        // The right-eye values print above the label and the left-eye values below it. The label
        // therefore sits between its two values, a pattern the later blocks repeat.
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText("右眼:"+data.rds+"DS/"+data.rdc+"DC/"+data.rquguang);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("屈光状态");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText("左眼:"+data.lds+"DS/"+data.ldc+"DC/"+data.lquguang);
        esc.addPrintAndLineFeed();
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        // Only the value 1 prints the block; any other flag value skips it entirely. For example,
        // with "a;b;c;d" the block prints SC:a and CC:b under the D: sub-label, then the label,
        // then SC:c and CC:d under N:. The sub-labels sit at 215, left of the value column.
        if(data.hirschbeng==1) {
            String[] str = data.hirschbengarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("SC:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);
            esc.addText("D:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("CC:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("角膜映光法");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("SC:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);
            esc.addText("N:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("CC:" + GetArrIndex(str, 3));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Uses the same four-field layout as the block above, but with ACT/UCT prefixes and
        // covertestarg.
        if(data.covertest==1) {
            String[] str = data.covertestarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("ACT:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);
            esc.addText("D:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("UCT:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("遮盖试验");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("ACT:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);
            esc.addText("N:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("UCT:" + GetArrIndex(str, 3));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Uses two fields, one printed above the label line and one below it. With "3" only, the
        // vonGraefe line prints with an empty value.
        if(data.dlp==1) {
            String[] str = data.dlparg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("PACT:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("远距水平隐斜视");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("vonGraefe:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Matches the block above, except that it reads nlparg.
        if(data.nlp==1) {
            String[] str = data.nlparg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("PACT:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("近距水平隐斜视");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("vonGraefe:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Fields are printed out of index order: index 1 above the label, index 0 on the label
        // line, and index 2 below. The string "x;y;z" prints +1.00D:y, then AC/A :x, then
        // -1.00D:z.
        if(data.aca==1) {
            String[] str = data.acaarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("+1.00D:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("AC/A");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText(":" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("-1.00D:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // bccarg is printed whole without being split, so any semicolons in it appear as they are.
        if(data.bcc==1) {
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("调节反应(BCC)");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText(data.bccarg);
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Both fields go on the label's line, joined by a slash. For example, "1.5" alone prints
        // "1.5/".
        if(data.nrapra==1) {
            String[] str = data.nrapraarg.split(";");
            esc.addSetAbsolutePrintPosition((short)30);
            esc.addText("NRA/PRA");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText(GetArrIndex(str, 0)+"/"+GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // The label shares its line with the OS value, so OD appears above it and OU below it.
        if(data.amp==1) {
            String[] str = data.amparg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OD:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("调节幅度(AMP)");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OS:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OU:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Uses the same three-field OD/OS/OU layout as the block above, but reads
        // senadjustmentarg.
        if(data.senadjustment==1) {
            String[] str = data.senadjustmentarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OD:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("调节灵敏度");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OS:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("OU:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        if(data.npc==1) {
            esc.addSetAbsolutePrintPosition((short)30);
            esc.addText("集合近点(NPC)");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText(data.npcarg);
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        if(data.rifr==1) {
            String[] str = data.rifrarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("BI:"+GetArrIndex(str, 0)+"/"+GetArrIndex(str, 1)+"/"+GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("远距融像范围(5m)");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("BO:"+GetArrIndex(str, 3)+"/"+GetArrIndex(str, 4)+"/"+GetArrIndex(str, 5));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Matches the block above, but reads crfrarg.
        if(data.crfr==1) {
            String[] str = data.crfrarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("BI:" + GetArrIndex(str, 0) + "/" + GetArrIndex(str, 1) + "/" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("近距融像范围(40cm)");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("BO:" + GetArrIndex(str, 3) + "/" + GetArrIndex(str, 4) + "/" + GetArrIndex(str, 5));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Six distance readings print, three above the label and three below. Unlike the other
        // blocks, this one ends without a dashed separator, so the footer follows directly.
        if(data.worth4==1) {
            String[] str = data.worth4arg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("33cm:" + GetArrIndex(str, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("1m:" + GetArrIndex(str, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("2m:" + GetArrIndex(str, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);
            esc.addText("Worth 4 Dots");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("3m:" + GetArrIndex(str, 3));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("4m:" + GetArrIndex(str, 4));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);
            esc.addText("5m:" + GetArrIndex(str, 5));
            esc.addPrintAndLineFeed();
        }

        // The footer restores default line spacing and centers the print time. Justification is
        // still left at this point, from the test rows.
        esc.addSelectDefualtLineSpacing();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addPrintAndLineFeed();
        esc.addText("打印时间:"+data.PrintDate);
        esc.addPrintAndLineFeed();
        esc.addPrintAndFeedLines((byte) 8);//走纸8行
        // The pulse is queued before the cut, so it goes out ahead of the cut in the byte stream.
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);//开钱箱
//是否切纸
        esc.addCutPaper();
        // These bytes are appended unchanged and are the last command in the stream, after the
        // cut.
        byte[] bt = new byte[]{0x1D, 0x72, 0x01};
//激活状态返回
        esc.addUserCommand(bt);
        // Returns every command accumulated above as one vector of bytes, in the order they were
        // added.
        return esc.getCommand();
    }
}
