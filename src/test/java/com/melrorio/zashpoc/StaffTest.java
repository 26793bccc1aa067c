/*
 * Exercises staff management from Settings. The first test adds, searches, edits and deletes
 * members, then locks the device and unlocks it with a new member's PIN. The second test checks
 * required-field errors, refuses a PIN already in use, and confirms the signed-in owner cannot
 * delete their own entry. Each change is checked twice: in the staff list rows, and on the server
 * through user(name), which reads a fresh server snapshot on every call.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.PeopleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.PinActivity;
import com.melrorio.zashpoc.main.activity.SettingsActivity;
import com.melrorio.zashpoc.main.activity.StaffActivity;
import com.melrorio.zashpoc.main.dialog.StaffDetailActivity;

import org.junit.Test;

public class StaffTest extends JobTestBase {

    private JsonObject user(String name) {
        // Only an exact match on the first-name field counts, so "Dan" still finds the member
        // after the surname edit.
        for (var u : server.snapshot(email).getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("name").getAsString().equals(name)) return u.getAsJsonObject();
        }
        // Returns null when no member has that name; the tests use this to prove a deletion or a
        // refused save.
        return null;
    }

    /** Fills the member form (a null role or PIN is left as it is) and saves. */
    private static void fill(StaffDetailActivity d, String name, String surname, String role, String pin) {
        type(d, R.id.nameET, name);
        type(d, R.id.surnameET, surname);
        type(d, R.id.emailET, name.toLowerCase() + "@shop.test");
        // Skipping the role leaves the one already chosen. The second fill for Cara relies on this
        // to keep Cashier after the PIN error.
        if (role != null) {
            click(d, R.id.roleET);
            pick(role);
        }
        if (pin != null) type(d, R.id.pinET, pin);
        click(d, R.id.saveBtn);
        // Lets the save request come back before the caller reads errors or results.
        settle(d);
    }

    @Test
    public void staffAreAddedEditedDeletedAndANewMemberUnlocksThePinScreen() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        settle(settings);
        click(settings, R.id.staffManagementView);
        StaffActivity staff = next(settings, StaffActivity.class);
        settle(staff);
        // At the start, the owner is the only member and holds the Admin role.
        assertEquals("Admin", rowText(row(staff, R.id.staffRV, R.id.nameTV, "Ann Owner"), R.id.roleTV));

        click(staff, R.id.addBtn);
        StaffDetailActivity detail = next(staff, StaffDetailActivity.class);
        fill(detail, "Cara", "Lee", "Cashier", "56");
        // A two-digit PIN is refused on the form itself, and the form stays open for a second try.
        assertEquals(detail.getString(R.string.error_pin_length), ((EditText) detail.findViewById(R.id.pinET)).getError());
        // The same form is refilled with a four-digit PIN, keeping the Cashier role chosen before.
        fill(detail, "Cara", "Lee", null, "5678");
        returnResult(staff, detail);
        click(staff, R.id.addBtn);
        detail = next(staff, StaffDetailActivity.class);
        fill(detail, "Dan", "Ray", "Manager", "4321");
        returnResult(staff, detail);
        settle(staff);
        // Three rows: the owner, Cara and Dan.
        assertEquals(3, rows(staff, R.id.staffRV).size());
        assertEquals("Cashier", rowText(row(staff, R.id.staffRV, R.id.nameTV, "Cara Lee"), R.id.roleTV));
        // The server stores the PIN exactly as typed, in the pincode field.
        assertEquals("5678", user("Cara").get("pincode").getAsString());
        // search, then the clear icon
        search(staff, R.id.searchET, "lee");
        settle(staff);
        assertEquals("Cara Lee", rowText(rows(staff, R.id.staffRV).get(0), R.id.nameTV));
        // Only Cara's row matches "lee"; neither the owner nor Dan Ray does.
        assertEquals(1, rows(staff, R.id.staffRV).size());
        clearSearch(staff, R.id.searchET);
        settle(staff);
        // Clearing the search restores all three rows.
        assertEquals(3, rows(staff, R.id.staffRV).size());

        // edit Dan: another surname and role, a new PIN
        row(staff, R.id.staffRV, R.id.nameTV, "Dan Ray").performClick();
        detail = next(staff, StaffDetailActivity.class);
        fill(detail, "Dan", "Raymond", "Cashier", "8765");
        returnResult(staff, detail);
        settle(staff);
        assertEquals("Cashier", rowText(row(staff, R.id.staffRV, R.id.nameTV, "Dan Raymond"), R.id.roleTV));
        assertEquals("8765", user("Dan").get("pincode").getAsString());
        // and delete him
        row(staff, R.id.staffRV, R.id.nameTV, "Dan Raymond").performClick();
        detail = next(staff, StaffDetailActivity.class);
        click(detail, R.id.deleteBtn);
        // Deleting asks for confirmation, and yes() accepts it before the result is returned.
        yes();
        settle(detail);
        returnResult(staff, detail);
        settle(staff);
        assertEquals(2, rows(staff, R.id.staffRV).size());
        // The member is gone from the server as well as from the list.
        assertEquals(null, user("Dan"));

        // lock: a wrong PIN is refused, Cara's PIN unlocks as Cara, who cannot manage staff
        click(settings, R.id.lockDeviceView);
        PinActivity pin = next(settings, PinActivity.class);
        // Syncing first lets the PIN screen check against the current staff, which now includes
        // Cara.
        click(pin, R.id.tvSync);
        settle(pin);
        type(pin, R.id.pinET, "9999");
        assertEquals("invalid pin", snackbar(pin));
        type(pin, R.id.pinET, "5678");
        // A matching PIN opens the main screen straight away, with no further step.
        main = next(pin, MainActivity.class);
        click(main, R.id.menuSettingsView);
        settings = next(main, SettingsActivity.class);
        // Signed in as a cashier, Cara sees neither staff management nor cash management.
        assertEquals(View.GONE, settings.findViewById(R.id.staffManagementView).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.cashManagementView).getVisibility());
        assertNotNull(user("Cara"));
    }

    @Test
    public void anIncompleteMemberIsNotSentAUsedPinIsRefusedAndTheOwnerKeepsTheirEntry() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.staffManagementView);
        StaffActivity staff = next(settings, StaffActivity.class);
        settle(staff);

        click(staff, R.id.addBtn);
        StaffDetailActivity detail = next(staff, StaffDetailActivity.class);
        // Saving an empty form must mark every missing field at once.
        click(detail, R.id.saveBtn);
        for (int id : new int[]{R.id.nameET, R.id.surnameET, R.id.emailET, R.id.pinET}) {
            assertEquals(detail.getString(R.string.error_field_required), ((EditText) detail.findViewById(id)).getError());
        }
        // The role picker has its own message, separate from the required-field text.
        assertEquals(detail.getString(R.string.staff_detail_error_role), ((EditText) detail.findViewById(R.id.roleET)).getError());
        // the owner's PIN is taken
        fill(detail, "Eve", "Stone", "Manager", PIN);
        assertEquals("This PIN is already used by another staff member.", snackbar(detail));
        assertEquals(null, user("Eve"));

        // the signed-in owner cannot delete their own entry; an empty PIN keeps theirs
        row(staff, R.id.staffRV, R.id.nameTV, "Ann Owner").performClick();
        detail = next(staff, StaffDetailActivity.class);
        // The delete button is hidden for the signed-in owner's own entry.
        assertEquals(View.GONE, detail.findViewById(R.id.deleteBtn).getVisibility());
        type(detail, R.id.surnameET, "Owner-Smith");
        // The PIN field is left empty, and the next asserts check that the owner's PIN stays as it
        // was.
        click(detail, R.id.saveBtn);
        settle(detail);
        assertEquals("Owner-Smith", user("Ann").get("surname").getAsString());
        assertEquals(PIN, user("Ann").get("pincode").getAsString());
    }
}
