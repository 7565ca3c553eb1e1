/*
 * Carries an examination record as public fields with no behavior: exam values, patient details,
 * text summaries and a set of int flags. Every String field starts as null and every int as 0, so
 * a reader has to allow for fields that were never set.
 */
package com.unity3d.player.printer;

/**
 * 打印机参数结构体
 */
public class PrinterCheckData {
    public int PrintType;

    public String exam_leftperiod;
    public String exam_rightperiod;
    public String exam_eyesperiod;
    public int exam_leftposcorrectnum;
    public int exam_leftnegcorrectnum;
    public int exam_rightposcorrectnum;
    public int exam_rightnegcorrectnum;
    public int exam_eyesposcorrectnum;
    public int exam_eyesnegcorrectnum;
    public String exam_eyesSightParam;
    public String exam_leftSightParam;
    public String exam_rightSightParam;
    public String exam_rh_divide;
    public String exam_rh_fucou;
    public String exam_stere;
    public String exam_nra;
    public String exam_pra;

    public String title;
    public String PrintDate;
    public String createtime;
    public String realname;
    public String sex;
    public String birthday;
    public int age;
    public String telphone;

    public String lrighteye;
    public String llefteye;
    public String jrighteye;
    public String jlefteye;
    public String rquguang;
    public String lquguang;
    public String verticalpos;

    public String ldc;
    public String rdc;
    public String lds;
    public String rds;

    public String sdifficult;
    public String ldifficult;
    public String rdifficult;
    public String levelpos;

    /**
     * Each of these summary fields holds a prepared String. No code in this class builds or checks
     * them, so their content is whatever the code filling this object puts there.
     */
    public String checkprastr;
    public String checknrastr;
    public String checksterestr;
    public String checkeyeposlstr;
    public String checkeyeposvstr;
    public String checkfusionstr;
    public String checktssrestr;
    public String checkradjuststr;
    public String checkladjuststr;
    public String checkbadjuststr;


    /**
     * 检测情况
     */
    public int hadadjust=0;
    /**
     * These flags are explicitly initialised to 0, which is the same as the Java default for int.
     */
    public int hadtss=0;
    public int hadep=0;
    public int hadrh=0;
    public int hadlts=0;
    public int hadnrapra=0;

    public String exam_tongshishi;

}
