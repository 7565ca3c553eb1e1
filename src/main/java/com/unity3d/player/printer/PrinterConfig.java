/*
 * Holds three shared int constants; only their values are set here.
 */
package com.unity3d.player.printer;

public class PrinterConfig {
    public static final int  CONN_STATE_DISCONN = 7;/**< 无连接 */
    public static final int CONN_PRINTER = 18;
    public static final int PRINTER_COMMAND_ERROR = 0x08;
}
