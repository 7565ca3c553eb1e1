/*
 * Builds the printer command stream for one patient's training record. getReceipt writes the
 * title, the patient rows and a column header, then hands each item to one of four private block
 * writers chosen from its traintype. All writers append to the same EscCommand, so settings such
 * as justification and line spacing carry over from one call to the next. The finished byte vector
 * is returned to the caller; nothing here sends it to a printer.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.ArrayList;
import java.util.Vector;

public class PrintTrainContent {

    /**
     * data and data.ItemList must not be null, because the header fields are read directly and the
     * list is iterated. Null String fields print as the text null through string concatenation. An
     * empty list prints only the header, the footer and the cut.
     */
    public static Vector<Byte> getReceipt(PrinterTrainData data) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 1);//空一行
        //标题打印
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        // 选择大号字体
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText(data.HospitalName+"训练记录");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // 选择小号字体
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // 选择字体B
        esc.addSelectCharacterFont(EscCommand.FONT.FONTB);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        // Absolute horizontal positions 30 and 380 put name and age in a left column and sex and
        // phone in a right column on the same printed line.
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("姓名:"+data.Name);
        esc.addSetAbsolutePrintPosition((short) 380);
        esc.addText("性别:"+data.Sex);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 30);
        esc.addText("年龄:"+data.Age);
        esc.addSetAbsolutePrintPosition((short) 380);
        esc.addText("电话:"+data.Telphone);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        // The headings start at 0, 165 and 350, and every item writer reuses these three positions
        // so that the time, the training name and the results line up under them.
        esc.addSetAbsolutePrintPosition((short) 0);
        esc.addText("训练时间");
        esc.addSetAbsolutePrintPosition((short) 165);
        esc.addText("训练项目");
        esc.addSetAbsolutePrintPosition((short) 350);
        esc.addText("参数/结果");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        ArrayList<PrinterTrainItemData> datalist = data.ItemList;
        // 设置行间距为90个点
        esc.addSetLineSpacing((byte) 90);
        for (PrinterTrainItemData item : datalist) {
            // Integer division groups types by their tens digit: traintype 12 gives 1 and goes to
            // PrintAdjust, and 37 gives 3 and goes to PrintBlend. Values below 10, 50 and up, and
            // negatives match no branch, so the item is skipped without any output.
            int itemtype = item.traintype / 10;
            if (itemtype == 1) {
                PrintAdjust(esc, item);
            } else if (itemtype == 2) {
                PrintYNMT(esc, item);
            } else if (itemtype == 3) {
                PrintBlend(esc, item);
            } else if (itemtype == 4) {
                PrintStereopsis(esc, item);
            }
        }
        esc.addSelectDefualtLineSpacing();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addPrintAndLineFeed();
        esc.addText("打印时间:"+data.PrintDate);
        esc.addPrintAndLineFeed();

        // The feed, the drawer pulse, the cut and the raw bytes are queued after all the text, so
        // they run in that order once everything is printed.
        esc.addPrintAndFeedLines((byte) 8);
        //打开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
        //切纸
        esc.addCutPaper();
        // These bytes are appended unchanged after the cut through addUserCommand rather than
        // being built by an EscCommand helper.
        byte[] bytes = new byte[]{0x1d,	0x72,1};

        esc.addUserCommand(bytes);
        return esc.getCommand();
    }

    /**
     * Writes the block for traintype 10–19. The first rows fill only the result column. The date
     * and the block name share a line with the left-eye lens row, and the hour shares the
     * right-eye row.
     */
    private static void PrintAdjust(EscCommand esc, PrinterTrainItemData item) {
        // Each writer resets to left because the header or the previous block's separator leaves
        // justification at center.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("总时长:"+item.sumtime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("实际时长:"+item.traintime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        // eyeNMT 0 prints the left eye and 1 the right eye; any other value, negatives included,
        // prints both eyes.
        if(item.eyeNMT==0){
            esc.addText("眼别:左眼");
        }else if(item.eyeNMT==1){
            esc.addText("眼别:右眼");
        }else{
            esc.addText("眼别:双眼");
        }
        esc.addPrintAndLineFeed();
        // picsize indexes this four-entry list, so it must be 0–3. For example, 2 prints 0.6, and
        // 4 throws IndexOutOfBoundsException.
        ArrayList<String> sumlist = new ArrayList<>(4);
        sumlist.add("0.4");
        sumlist.add("0.5");
        sumlist.add("0.6");
        sumlist.add("0.8");
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("视标大小:"+sumlist.get(item.picsize));
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("使用度数:");
        esc.addPrintAndLineFeed();
        // All four lens fields index this twelve-entry table and must be 0–11, or
        // ArrayIndexOutOfBoundsException is thrown. For example, lefteyepositive 2 with
        // lefteyenegative 3 prints 左眼:-1.50D/+1.50D.
        String arrChoose[]={"遮挡","红蓝","-1.50D","+1.50D","-2.0D","+2.0D","-2.50D","+2.50D","-3.0D","+3.0D","-4.0D","-5.0D",};
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtime);
        esc.addSetAbsolutePrintPosition((short) (165));
        esc.addText("调节训练");
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("左眼:"+arrChoose[item.lefteyepositive]+"/"+arrChoose[item.lefteyenegative]);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtimehour);
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("右眼:"+arrChoose[item.righteyepositive]+"/"+arrChoose[item.righteyenegative]);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("周期数:"+item.averageperiod+"cpm/分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("正确率:"+item.accuracy);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("训练评分:"+item.score);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
    }
    /**
     * Writes the block for traintype 20–29. It has no eye row before the date, so the eye label
     * shares the date line and the accuracy shares the hour line.
     */
    private static void PrintYNMT(EscCommand esc, PrinterTrainItemData item) {
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("总时长:"+item.sumtime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("实际时长:"+item.traintime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtime);
        esc.addSetAbsolutePrintPosition((short) (165));
        esc.addText("同时视训练");
        esc.addSetAbsolutePrintPosition((short) (350));
        // Any eyeNMT other than 0 or 1 prints the alternating label.
        if(item.eyeNMT==0){
            esc.addText("眼别:左眼抑制");
        }else if(item.eyeNMT==1){
            esc.addText("眼别:右眼抑制");
        }else{
            esc.addText("眼别:交替抑制");
        }
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtimehour);
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("正确率:"+item.accuracy);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("训练评分:"+item.score);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
    }
    private static void PrintBlend(EscCommand esc, PrinterTrainItemData item) {
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("总时长:"+item.sumtime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("实际时长:"+item.traintime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        if(item.eyeNMT==0){
            esc.addText("眼别:左眼");
        }else if(item.eyeNMT==1){
            esc.addText("眼别:右眼");
        }else{
            esc.addText("眼别:双眼");
        }
        esc.addPrintAndLineFeed();
        // Here picsize must be 0 or 1, printing 5度 or 3度, although PrintAdjust accepts 0–3 for the
        // same field. A value of 2 or more throws ArrayIndexOutOfBoundsException.
        String arrlevel[]={"5度","3度",};
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("视标大小:"+arrlevel[item.picsize]);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtime);
        esc.addSetAbsolutePrintPosition((short) (165));
        esc.addText("融合训练");
        esc.addSetAbsolutePrintPosition((short) (350));
        // A value of 999 prints a lone dash. Any other value gets its sign added here, so
        // exam_rh_divide 12 prints -12° and exam_rh_fucou 20 prints +20°.
        esc.addText("分开破裂值:"+(item.exam_rh_divide==999?"-":"-"+item.exam_rh_divide+"°"));
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtimehour);
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("辐辏破裂值:"+(item.exam_rh_fucou==999?"-":"+"+item.exam_rh_fucou+"°"));
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("正确率:"+item.accuracy);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("训练评分:"+item.score);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
    }
    private static void PrintStereopsis(EscCommand esc, PrinterTrainItemData item) {
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("总时长:"+item.sumtime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("实际时长:"+item.traintime+"分钟");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        // Only 0 and 1 print a label. For any other eyeNMT the row stays empty, but the line feed
        // still prints a blank line.
        if(item.eyeNMT==0){
            esc.addText("眼别:近立体");
        }else if(item.eyeNMT==1){
            esc.addText("眼别:远立体");
        }
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtime);
        esc.addSetAbsolutePrintPosition((short) (165));
        esc.addText("立体视训练");
        esc.addSetAbsolutePrintPosition((short) (350));
        // A value of 999 prints a dash. Otherwise the number is followed by a double-quote mark,
        // so exam_stere 60 prints 立体锐度:60".
        esc.addText("立体锐度:"+(item.exam_stere==999?"-":item.exam_stere+"\""));
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText(item.createtimehour);
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("正确率:"+item.accuracy);
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (350));
        esc.addText("训练评分:"+item.score);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
    }
}
