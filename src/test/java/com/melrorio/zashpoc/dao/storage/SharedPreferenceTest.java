/*
 * Checks the preference store only through its static calls. Unset keys read back as empty text,
 * false or null. A value written under a key reads back through the getter of its own kind, while
 * a getter of another kind gives that kind's default. Writing null or deleting a key returns it to
 * the unset defaults. The first test relies on no value written by the second one still being
 * present when it runs.
 */
package com.melrorio.zashpoc.dao.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrorio.zashpoc.HostRunner;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
public class SharedPreferenceTest {

    @Test
    public void absentKeysGiveEmptyTextFalseAndNull() {
        assertEquals("", SharedPreference.getStringPreferences("PAYMENT_OPTION"));
        assertFalse(SharedPreference.getBooleanPreferences("IS_REGISTER_OPEN"));
        assertNull(SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class));
        // An unset list key gives null rather than an empty list, so a caller has to check for
        // null before iterating.
        assertNull(SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType()));
    }

    @Test
    public void storedValuesComeBackByTheirKindAndOtherKindsGiveDefaults() {
        SharedPreference.updatePreferences("PAYMENT_OPTION", "SUM_UP");
        SharedPreference.updatePreferences("LOCK_DEVICE", true);
        // The second constructor argument is the value that reads back as macAddress.
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER", new Printer("TSP100", "AA:BB", "TCP:1"));
        SharedPreference.updatePreferences("SP_PRINTERS", Arrays.asList(new Printer("a", "M1", "p"), new Printer("b", "M2", "p")));
        // An empty list is stored on purpose: it must come back as a list and not as the null of
        // an unset key.
        SharedPreference.updatePreferences("SP_PRINTERS_KITCHEN", new ArrayList<Printer>());

        assertEquals("SUM_UP", SharedPreference.getStringPreferences("PAYMENT_OPTION"));
        assertTrue(SharedPreference.getBooleanPreferences("LOCK_DEVICE"));
        assertEquals("AA:BB", SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class).macAddress);
        List<Printer> printers = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        assertEquals("M2", printers.get(1).macAddress);
        List<Printer> kitchen = SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType());
        kitchen.add(new Printer()); // a stored empty list stays a list, and it is mutable
        assertEquals(1, kitchen.size());

        // Each key below is read with a getter of another kind: the boolean gives empty text, the
        // string gives false, and a plain string gives no Printer object, all without throwing.
        assertEquals("", SharedPreference.getStringPreferences("LOCK_DEVICE"));
        assertFalse(SharedPreference.getBooleanPreferences("PAYMENT_OPTION"));
        assertNull(SharedPreference.getObjectPreferences("PAYMENT_OPTION", Printer.class));

        // Writing null under a key has the same effect as deleting it: the getters give their
        // unset defaults again.
        SharedPreference.updatePreferences("PAYMENT_OPTION", null);
        SharedPreference.deletePreference("LOCK_DEVICE");
        assertEquals("", SharedPreference.getStringPreferences("PAYMENT_OPTION"));
        assertFalse(SharedPreference.getBooleanPreferences("LOCK_DEVICE"));
    }
}
