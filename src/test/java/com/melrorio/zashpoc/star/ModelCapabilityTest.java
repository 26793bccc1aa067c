/*
 * Pins the printer model table. getModel turns a search name into a model index, or -1 for an
 * unknown or null name. The index getters must keep answering the same model for indexes that are
 * already stored. An index outside the table gives a null title, empty port settings, StarLine
 * emulation and no drawer status.
 */
package com.melrorio.zashpoc.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.starmicronics.starioextension.StarIoExt;

import org.junit.Test;

public class ModelCapabilityTest {

    @Test
    public void searchNamesMapToModelsAndUnknownToMinusOne() {
        // The search name carries a suffix after the model name, so the match is on part of the
        // text, not the whole of it.
        assertEquals(2, ModelCapability.getModel("TSP143IIILAN (STR_T-001)"));
        assertEquals(17, ModelCapability.getModel("TSP143IV (STR-001)")); // the longest match wins
        assertEquals(16, ModelCapability.getModel("MCP31L"));
        assertEquals(-1, ModelCapability.getModel("TM-T88V"));
        assertEquals(-1, ModelCapability.getModel(null));
    }

    @Test
    public void storedIndexesKeepTheirModelAndTheListEndsWithNull() {
        assertEquals("SP700", ModelCapability.getModelTitle(6)); // PrinterAddActivity: paper 210
        assertEquals(StarIoExt.Emulation.StarDotImpact, ModelCapability.getEmulation(6));
        assertEquals("BSC10", ModelCapability.getModelTitle(13)); // paper 512
        assertEquals("escpos", ModelCapability.getPortSettings(13));
        assertTrue(ModelCapability.canSetDrawerOpenStatus(1));
        assertFalse(ModelCapability.canSetDrawerOpenStatus(0));
        // Walks the indexes up to the first null title, so the count checks the size of the table.
        int i = 0;
        while (ModelCapability.getModelTitle(i) != null) {
            i++;
        }
        // Nineteen models use indexes 0 to 18, so an entry added or removed anywhere makes this
        // fail.
        assertEquals(19, i);
        assertNull(ModelCapability.getModelTitle(-1));
        assertEquals("", ModelCapability.getPortSettings(i));
        assertEquals(StarIoExt.Emulation.StarLine, ModelCapability.getEmulation(i));
        assertFalse(ModelCapability.canSetDrawerOpenStatus(i));
    }
}
