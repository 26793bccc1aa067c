package com.melrorio.zashpoc.star;

import com.starmicronics.starioextension.StarIoExt;

/**
 * The Star printer models the app can drive, by index. The index is stored with each printer
 * (Printer.modelIndex), so entries are only ever added at the end: an index keeps its model for
 * good. PrinterAddActivity relies on 6 being the SP700 (210 dots wide) and 13 the BSC10 (512 dots).
 */
public class ModelCapability {

    private static final String PORT_SETTINGS_DESKTOP = "";
    private static final String PORT_SETTINGS_ESC_POS = "escpos";
    private static final String PORT_SETTINGS_ESC_POS_MOBILE = "mini";
    private static final String PORT_SETTINGS_STAR_PORTABLE = "Portable";

    private static class Model {
        final String title;
        final StarIoExt.Emulation emulation;
        final String portSettings;
        final boolean canSetDrawerOpenStatus;
        /** Beginnings of the model names that a printer search reports for this model. */
        final String[] namePrefixes;

        Model(String title, StarIoExt.Emulation emulation, String portSettings, boolean canSetDrawerOpenStatus, String... namePrefixes) {
            this.title = title;
            this.emulation = emulation;
            this.portSettings = portSettings;
            this.canSetDrawerOpenStatus = canSetDrawerOpenStatus;
            this.namePrefixes = namePrefixes;
        }
    }

    private static final Model[] MODELS = {
            /* 0 */ new Model("mPOP", StarIoExt.Emulation.StarPRNT, PORT_SETTINGS_DESKTOP, false, "POP10", "mPOP"),
            /* 1 */ new Model("FVP10", StarIoExt.Emulation.StarLine, PORT_SETTINGS_DESKTOP, true, "FVP10"),
            /* 2 */ new Model("TSP100", StarIoExt.Emulation.StarGraphic, PORT_SETTINGS_DESKTOP, true, "TSP113", "TSP143", "TSP100"),
            /* 3 */ new Model("TSP650II", StarIoExt.Emulation.StarLine, PORT_SETTINGS_DESKTOP, true, "TSP654", "TSP651", "TSP650"),
            /* 4 */ new Model("TSP700II", StarIoExt.Emulation.StarLine, PORT_SETTINGS_DESKTOP, true, "TSP743", "TSP700"),
            /* 5 */ new Model("TSP800II", StarIoExt.Emulation.StarLine, PORT_SETTINGS_DESKTOP, true, "TSP847", "TSP800"),
            /* 6 */ new Model("SP700", StarIoExt.Emulation.StarDotImpact, PORT_SETTINGS_DESKTOP, true, "SP712", "SP717", "SP742", "SP747", "SP700"),
            /* 7 */ new Model("SM-S210i", StarIoExt.Emulation.EscPosMobile, PORT_SETTINGS_ESC_POS_MOBILE, false, "SM-S210i"),
            /* 8 */ new Model("SM-S220i", StarIoExt.Emulation.EscPosMobile, PORT_SETTINGS_ESC_POS_MOBILE, false, "SM-S220i"),
            /* 9 */ new Model("SM-S230i", StarIoExt.Emulation.EscPosMobile, PORT_SETTINGS_ESC_POS_MOBILE, false, "SM-S230i"),
            /* 10 */ new Model("SM-T300i", StarIoExt.Emulation.EscPosMobile, PORT_SETTINGS_ESC_POS_MOBILE, false, "SM-T300i"),
            /* 11 */ new Model("SM-T400i", StarIoExt.Emulation.EscPosMobile, PORT_SETTINGS_ESC_POS_MOBILE, false, "SM-T400i"),
            /* 12 */ new Model("SM-L200", StarIoExt.Emulation.StarPRNTL, PORT_SETTINGS_STAR_PORTABLE, false, "SM-L200"),
            /* 13 */ new Model("BSC10", StarIoExt.Emulation.EscPos, PORT_SETTINGS_ESC_POS, true, "BSC10"),
            /* 14 */ new Model("SM-L300", StarIoExt.Emulation.StarPRNTL, PORT_SETTINGS_STAR_PORTABLE, false, "SM-L300"),
            /* 15 */ new Model("mC-Print2", StarIoExt.Emulation.StarPRNT, PORT_SETTINGS_DESKTOP, true, "MCP20", "MCP21", "mC-Print2"),
            /* 16 */ new Model("mC-Print3", StarIoExt.Emulation.StarPRNT, PORT_SETTINGS_DESKTOP, true, "MCP30", "MCP31", "mC-Print3"),
            /* 17 */ new Model("TSP100IV", StarIoExt.Emulation.StarPRNT, PORT_SETTINGS_DESKTOP, true, "TSP143IV", "TSP100IV"),
            /* 18 */ new Model("TUP500", StarIoExt.Emulation.StarLine, PORT_SETTINGS_DESKTOP, true, "TUP592", "TUP542", "TUP500"),
    };

    /**
     * Index of the model whose known name beginning matches modelName (as a printer search reports
     * it, e.g. "TSP143IIILAN (STR_T-001)"), the longest match winning; -1 when none matches.
     */
    public static int getModel(String modelName) {
        if (modelName == null) {
            return -1;
        }
        String name = modelName.trim().toUpperCase(java.util.Locale.US);
        int found = -1;
        int foundLength = 0;
        for (int i = 0; i < MODELS.length; i++) {
            for (String prefix : MODELS[i].namePrefixes) {
                if (name.startsWith(prefix.toUpperCase(java.util.Locale.US)) && prefix.length() > foundLength) {
                    found = i;
                    foundLength = prefix.length();
                }
            }
        }
        return found;
    }

    /**
     * Display name of the model, or null for an unknown index. Indexes are consecutive from 0, so
     * the first index without a title ends the list.
     */
    public static String getModelTitle(int index) {
        Model model = get(index);
        return model == null ? null : model.title;
    }

    /**
     * The portSettings string StarIOPort.getPort needs for the model ("" for an unknown index).
     */
    public static String getPortSettings(int index) {
        Model model = get(index);
        return model == null ? PORT_SETTINGS_DESKTOP : model.portSettings;
    }

    /**
     * True when the model drives an external cash drawer whose open-sensor level can be chosen;
     * false for portable printers, the mPOP's built-in drawer and an unknown index.
     */
    public static boolean canSetDrawerOpenStatus(int index) {
        Model model = get(index);
        return model != null && model.canSetDrawerOpenStatus;
    }

    /**
     * Command emulation for StarIoExt.createCommandBuilder. An unknown index gets StarLine, the
     * emulation of most Star desktop printers.
     */
    public static StarIoExt.Emulation getEmulation(int index) {
        Model model = get(index);
        return model == null ? StarIoExt.Emulation.StarLine : model.emulation;
    }

    private static Model get(int index) {
        return index >= 0 && index < MODELS.length ? MODELS[index] : null;
    }
}
