/*
 * Carries the patient header fields and the item list that PrintTrainContent.getReceipt turns into
 * a printed training record.
 */
package com.unity3d.player.printer;

import java.util.ArrayList;

/**
 * 打印机参数结构体
 */
public class PrinterTrainData {
    public int PrintType;
    public String PrintDate;
    public String Name;
    public String Sex;
    public int Age;
    public String Telphone;
    public String HospitalName;

    public ArrayList<PrinterTrainItemData> ItemList;

}
