/*
 * Lists the ESC, TSC and CPCL command languages as enum constants.
 */
package com.unity3d.player.printer;

/**
 * 打印机命令方式
 */
public enum PrinterCommand {
    ESC,TSC,CPCL
}
