// Compile-time stand-in for the combo box UI of the macOS JDKs' Aqua look and feel. It is used
// only to compile ComAquaComboBoxUIExt; it is not packaged, and JComboBoxExt loads the real class
// only on macOS.
package com.apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI {
}
