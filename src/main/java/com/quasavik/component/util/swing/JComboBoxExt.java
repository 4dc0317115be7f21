package com.quasavik.component.util.swing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box implementation that allows a non-standard configured combo popup
 * to be used.
 */
public class JComboBoxExt extends JComboBox {

    /**
     * Maps a look and feel class name to the ui class used for it; a Hashtable, so the static
     * methods can be called from any thread.
     */
    private static Map uiClassByLookAndFeel = new Hashtable();

    private ComboPopup comboPopup;

    static {
        // register the ComboBoxUIExt classes whose base ui classes are available

        if (isClassAvailable("javax.swing.plaf.metal.MetalComboBoxUI")) {
            addComboBoxUI(
                    "javax.swing.plaf.metal.MetalLookAndFeel",
                    MetalComboBoxUIExt.class);
        }

        if (isClassAvailable("com.sun.java.swing.plaf.motif.MotifComboBoxUI")) {
            addComboBoxUI(
                    "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
                    MotifComboBoxUIExt.class);
        }

        // The Windows ui is registered only when running on Windows.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1
                && isClassAvailable("com.sun.java.swing.plaf.windows.WindowsComboBoxUI")) {
            addComboBoxUI(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
                    WindowsComboBoxUIExt.class);
        }
        // On Mac OS later entries for the same look and feel name replace earlier ones, so
        // AquaComboBoxUIExt wins over CUIAquaComboBoxExt when both load.
        if (System.getProperty("os.name").startsWith("Mac OS")) {
            // the ui classes are instantiated to test them; anything they
            // print to the error stream meanwhile is swallowed
            PrintStream oldErr = System.err;
            PrintStream out = new PrintStream(new ByteArrayOutputStream());
            System.setErr(out);
            if (isClassAvailable("apple.laf.CUIAquaComboBox")) {
                addComboBoxUI(
                        "apple.laf.AquaLookAndFeel",
                        CUIAquaComboBoxExt.class);
            }
            if (isClassAvailable("apple.laf.AquaComboBoxUI")) {
                addComboBoxUI(
                        "apple.laf.AquaLookAndFeel",
                        AquaComboBoxUIExt.class);
            }
            if (isClassAvailable("com.apple.laf.AquaComboBoxUI")) {
                addComboBoxUI(
                        "com.apple.laf.AquaLookAndFeel",
                        ComAquaComboBoxUIExt.class);
            }
            // The old error stream is put back even if nothing was registered.
            System.setErr(oldErr);
            out.close();
        }
    }

    /**
     * A class counts as available only if it loads and has a public no argument constructor that
     * runs without error.
     */
    private static boolean isClassAvailable(String className) {
        try {
            Class aClass = Class.forName(className);
            aClass.newInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the popup used by the combo box.
     */
    public void setPopup(ComboPopup popup) {
        comboPopup = popup;
        // The ui is rebuilt at once so the new popup takes effect.
        updateUI();
    }

    /**
     * Sets the UI according to the current look and feel.
     */
    public void updateUI() {
        // Until a popup is set, the normal ui chosen by the superclass is installed, also when
        // the superclass constructor calls this.
        if (comboPopup == null) {
            super.updateUI();
            return;
        }
        String laf = UIManager.getLookAndFeel().getClass().getName();
        Class uiClass = getComboBoxUI(laf);
        if (uiClass != null) {
            // Any failure building or casting the registered ui falls through to the default ui.
            try {
                ComboBoxUI ui = (ComboBoxUI) uiClass.newInstance();
                ((ComboBoxUIExt) ui).setComboPopup(comboPopup);
                setUI(ui);
                return;
            } catch (Exception e) {
            }
        }
        DefaultComboBoxUIExt ui = new DefaultComboBoxUIExt();
        ui.setComboPopup(comboPopup);
        setUI(ui);
    }

    /**
     * Stores the respective ui class for the specified look and feel.
     * If you write custom ui classes and want to have them used by the JComboBoxExt,
     * you need to add them to the look and feel -> ui map using this method or modify
     * the JComboBoxExt class.
     */
    public static void addComboBoxUI(String lookAndFeel, Class uiClass) {
        uiClassByLookAndFeel.put(lookAndFeel, uiClass);
    }

    /**
     * Removes the ui class for the respective look and feel.
     */
    public static void removeComboBoxUI(String lookAndFeel) {
        uiClassByLookAndFeel.remove(lookAndFeel);
    }

    /**
     * Returns a ui class for the given look and feel.
     */
    public static Class getComboBoxUI(String lookAndFeel) {
        return (Class) uiClassByLookAndFeel.get(lookAndFeel);
    }
}
