/*
 * Carries a self-check record as public fields with no behavior: patient details, eye values and a
 * series of checks.
 */
package com.unity3d.player.printer;

/**
 * 打印机参数结构体
 */
public class PrinterCheckSelfData {

    public String title;
    public String PrintDate;
    public String createtime;
    public String realname;
    public String sex;
    public String birthday;
    public int age;
    public String telphone;

    public String  lrighteye;
    public String  llefteye;
    public String  jrighteye;
    public String  jlefteye;
    public String  rquguang;
    public String  lquguang;
    public String  ldc;
    public String  rdc;
    public String  lds;
    public String  rds;

    /**
     * From here on, each check is an int field followed by a String field with the same name plus
     * arg. No code in this class ties a pair together.
     */
    public int nrapra;
    public String nrapraarg;
    public int nlp;
    public String nlparg;
    public int crfr;
    public String crfrarg;
    public int rifr;
    public String rifrarg;
    public int npc;
    public String npcarg;
    public int hirschbeng;
    public String hirschbengarg;
    public int worth4;
    public String worth4arg;
    public int dlp;
    public String dlparg;
    public int covertest;
    public String covertestarg;
    public int aca;
    public String acaarg;
    public int amp;
    public String amparg;
    public int senadjustment;
    public String senadjustmentarg;
    public int bcc;
    public String bccarg;
}
