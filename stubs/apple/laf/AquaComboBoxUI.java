// Compile-time stand-in for the combo box UI of the older macOS JDKs' Aqua look and feel. It is
// used only to compile AquaComboBoxUIExt; it is not packaged, and JComboBoxExt loads the real
// class only on macOS.
package apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class AquaComboBoxUI extends BasicComboBoxUI {
}
