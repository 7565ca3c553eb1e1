/*
 * Builds one ESC/POS byte stream for a printed examination report from a PrinterCheckData record,
 * in a single linear pass over one EscCommand buffer. The report has a header (title, check time,
 * name, sex, age, birth date) and a column heading. Up to six optional test sections follow, each
 * printed only when its flag equals 1, then the print time, a paper feed and a cut. Justification,
 * font, underline and line spacing all persist from one appended command to the next, so each
 * section's look depends on what was last set before it. The finished bytes are returned for the
 * caller to send to the printer.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

public class PrintCheckContent {

	/**打印测量单**/
	public static Vector<Byte> getReceipt(PrinterCheckData cData) {

		EscCommand esc = new EscCommand();
		// Initialising first resets the printer's modes, so this report does not inherit
		// justification, font or spacing left by an earlier job on the same printer.
		esc.addInitializePrinter();

		//行尾
		esc.addPrintAndFeedLines((byte) 1);

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
		esc.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.OFF);
		esc.addText(cData.title);
		esc.addPrintAndLineFeed();
		esc.addPrintAndLineFeed();
		// Three feeds after the title leave blank space between the title and the check-time line.
		esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA,
                EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);

		// Font B stays selected for the rest of the report, since no later call selects another
		// font.
		esc.addSelectCharacterFont(EscCommand.FONT.FONTB);
		esc.addText("------------检查时间:"+cData.createtime+"------------");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

		// The left column is indented 30 units relative to the current position. The second column
		// is placed at absolute position 300, so sex and birth date line up at the same spot
		// whatever the length of the name or age text.
		esc.addSetRelativePrintPositon((short)30);
		esc.addText("姓名:"+cData.realname);
		esc.addSetAbsolutePrintPosition((short)300);
        esc.addText("性别:"+cData.sex);
        esc.addPrintAndLineFeed();
		esc.addSetRelativePrintPositon((short)30);
        esc.addText("年龄:"+cData.age);
        esc.addSetAbsolutePrintPosition((short)300);
        esc.addText("出生年月:"+cData.birthday);
        esc.addPrintAndLineFeed();


        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        // The column heading uses stops 0, 215 and 400. The test rows below put their labels at 0,
        // their measured values at 185 and the normal range at 400.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetAbsolutePrintPosition((short)0);
        esc.addText("检查名称/参数");
		esc.addSetAbsolutePrintPosition((short)215);
		esc.addText("检查结果");
		esc.addSetAbsolutePrintPosition((short)400);
        esc.addText("正常值");
        esc.addPrintAndLineFeed();
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
        // This block covers three eyes in turn: OD, OS and OU. Each gets a sight-parameter row, a
        // period row with its normal value (≥11cpm for single eyes, ≥8cpm for OU) and a
        // difficult-lens row. The words of the left-hand label are scattered over separate rows at
        // position 0, between those rows, rather than printed on one line.
        if(1==cData.hadadjust){
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetLineSpacing((byte)90);
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("眼别:OD");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("视标参数:"+cData.exam_rightSightParam);
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("周期数:"+cData.exam_rightperiod);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("≥11cpm");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("调节灵敏度");
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("困难镜片:"+cData.rdifficult);
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("眼别:OS");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("视标参数:"+cData.exam_leftSightParam);
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("参数:");
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("周期数:"+cData.exam_leftperiod);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("≥11cpm");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("镜片:±2.00D");
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("困难镜片:"+cData.ldifficult);
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("眼别:OU");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("视标参数:"+cData.exam_eyesSightParam);
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("周期数:"+cData.exam_eyesperiod);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("≥8cpm");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("困难镜片:"+cData.sdifficult);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The advice heading is drawn as an underlined run of spaces at 0, the word 建议 at 265,
            // then a second underlined run at 380. Underline must be turned OFF around the word
            // and after the second run, or the heading and the advice text below it would be
            // underlined too. The same pattern repeats in every section.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short)265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The three adjustment advice strings go on separate lines, each from position 0, in
            // the order right, left, both.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkradjuststr);
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkladjuststr);
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkbadjuststr);
            esc.addPrintAndLineFeed();

            // The closing rule is centred, so each following section sets LEFT again before
            // placing its columns.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // This section never sets line spacing. It prints with 90 if the adjustment block ran, or
        // with the printer's initial spacing otherwise.
        if(1==cData.hadtss) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText("近worth4点");
            esc.addSetAbsolutePrintPosition((short) 185);
            esc.addText("近:" + cData.exam_tongshishi);
            esc.addSetAbsolutePrintPosition((short) 400);
            esc.addText("4点");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short) 265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short) 380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText(cData.checktssrestr);
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();

        }

        // Line spacing 0 applies to the horizontal row, the 近眼位 label row and the vertical row.
        // The spacing is switched back to 90 just before the vertical row's feed, so that feed and
        // everything after it use 90 again.
        if(1==cData.hadep){
            esc.addSetLineSpacing((byte)0);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("水平:"+cData.levelpos);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("-3Δ~+3Δ");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("近眼位");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("垂直:"+cData.verticalpos);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("-1Δ~+1Δ");
            esc.addSetLineSpacing((byte)90);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The same advice heading is drawn here, followed by two advice strings: the
            // horizontal one first, then the vertical one.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short)265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkeyeposlstr);
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkeyeposvstr);
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // This block follows the same layout as the eye-position block: a divergence break-point
        // row, a label row and a convergence break-point row at spacing 0. The spacing returns to
        // 90 before the last feed. Each value row carries its own normal range at 400.
        if(1==cData.hadrh){
            esc.addSetLineSpacing((byte)0);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("分开破裂点:"+cData.exam_rh_divide);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("分开:-17Δ~-25Δ");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("近融合");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("辐辏破裂点:"+cData.exam_rh_fucou);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("辐辏:15Δ~27Δ");
            esc.addSetLineSpacing((byte)90);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short)265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // Only one fusion advice string is printed, at position 0.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkfusionstr);
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();

        }

        // This section is a single row: the label at 0, the stereo acuity at 185 and the limit
        // ≤60" at 400, where the escaped quote prints as a literal double quote. Like the second
        // section, it inherits whatever line spacing is current.
        if(1==cData.hadlts){
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText("近立体视");
            esc.addSetAbsolutePrintPosition((short) 185);
            esc.addText("立体锐度:" + cData.exam_stere);
            esc.addSetAbsolutePrintPosition((short) 400);
            esc.addText("≤60\"");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The advice heading is drawn here too, followed by one stereo advice string and a
            // closing rule.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short) 265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short) 380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short) 0);
            esc.addText(cData.checksterestr);
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();

        }

        // This block uses the two-row pattern at spacing 0: NRA with range +2.00D~+2.50D, the
        // label row, then PRA with ≥-2.50D. Spacing returns to 90 before the final feed, as in the
        // eye-position and fusion blocks.
        if(1==cData.hadnrapra){
            esc.addSetLineSpacing((byte)0);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("NRA:"+cData.exam_nra);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("+2.00D~+2.50D");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("正负相对调节");
            esc.addPrintAndLineFeed();

            esc.addSetAbsolutePrintPosition((short)185);
            esc.addText("PRA:"+cData.exam_pra);
            esc.addSetAbsolutePrintPosition((short)400);
            esc.addText("≥-2.50D");
            esc.addSetLineSpacing((byte)90);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addSetAbsolutePrintPosition((short)265);
            esc.addText("建议");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.UNDERLINE_2DOT);
            esc.addSetAbsolutePrintPosition((short)380);
            esc.addText("                     ");
            esc.addTurnUnderlineModeOnOrOff(EscCommand.UNDERLINE_MODE.OFF);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The two advice strings are printed NRA first, then PRA, each on its own line from
            // position 0.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checknrastr);
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText(cData.checkprastr);
            esc.addPrintAndLineFeed();

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();

        }

		// Restoring the default spacing here keeps the footer from printing with 0 or 90 left over
		// from whichever section ran last.
		esc.addSelectDefualtLineSpacing();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addPrintAndLineFeed();
        esc.addText("打印时间:"+cData.PrintDate);
        esc.addPrintAndLineFeed();

        // Eight extra line feeds push the last printed line past the cutter before the cut.
        esc.addPrintAndFeedLines((byte) 8);

		// Both timing arguments are 0xFF, which is -1 as a Java byte but is sent as the raw byte
		// value 255.
		esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 0xFF, (byte) 0xFF);
        // The cut comes after the feeds, so the footer stays on this receipt.
        esc.addCutPaper();
        // These three raw bytes are appended unchanged after the cut, through the library's
        // user-command hook.
        esc.addUserCommand(new byte[]{0x1d,'r',1});
        // Returns every command appended above, in the order it was added.
        return esc.getCommand();
	}
}
