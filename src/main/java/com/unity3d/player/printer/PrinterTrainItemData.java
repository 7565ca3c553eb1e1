/*
 * Holds one training entry. getReceipt picks its printed layout from traintype / 10, and the int
 * index fields select labels from fixed arrays. A value of 999 in an exam field prints as a dash.
 */
package com.unity3d.player.printer;

public class PrinterTrainItemData {
    public int traintype;
    public String createtime;
    public String createtimehour;
    public String sumtime;
    public String traintime;
    public int eyeNMT;
    public int picsize;
    public int lefteyepositive;
    public int lefteyenegative;
    public int righteyepositive;
    public int righteyenegative;
    public int averageperiod;
    public String accuracy;
    public int score;

    public int exam_rh_divide;
    public int exam_rh_fucou;
    public int exam_stere;
    public int exam_tongshishi;
}
