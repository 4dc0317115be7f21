// Compile-time stand-in for the combo box UI of the Windows JDKs' Windows look and feel. It is
// used only to compile WindowsComboBoxUIExt; it is not packaged, and JComboBoxExt loads the real
// class only on Windows.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
