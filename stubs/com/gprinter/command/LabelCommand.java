// Stand-in for the printer maker's label command class (com.gprinter.command.LabelCommand), whose
// SDK is not served. Only the drawer pin that EscCommand.addGeneratePlus takes is here.
package com.gprinter.command;

public class LabelCommand {

    /**
     * Drawer kick-out connector pin. The ordinal is the m of ESC p m: 0 is pin 2.
     */
    public enum FOOT {
        F2
    }
}
