/*
 * Drives the kitchen and park-label screens that Settings opens, as an owner whose plan has
 * kitchen management. The single test adds two entries to each list through the add dialog, checks
 * that an empty kitchen name or a repeated label keeps the dialog open with an error on its field,
 * deletes the first row after a yes, and compares the rows on screen with what the backend stored.
 * It then turns the label screen on, stocks one item, and checks that parking a POS basket offers
 * the remaining label but not the deleted one.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.CatalogueSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.KitchenManageListActivity;
import com.melrorio.zashpoc.main.activity.LabelManageListActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J8: kitchens and park labels, from Settings -> KitchenManageList / LabelManageList. */
public class KitchensLabelsTest extends JobTestBase {
    /**
     * Kept from settings() so the test can come back to the home screen and open POS after the
     * label checks.
     */
    private MainActivity main;

    /** An owner whose plan has kitchen management (sold, so enabled before signing in). */
    private SettingsActivity settings() {
        owner(false);
        // The flag is changed on the backend after sign-up, so signInAgain reloads UserData from a
        // fresh login and the plan with kitchen management is the one the screens read.
        server.setPlanFlag(email, "isKitchenManagementDisabled", false);
        signInAgain();
        main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        settle();
        return settings;
    }

    /** Types into the add dialog on top and taps its save button; answers the dialog. */
    private static Dialog add(String text) {
        // The add dialog is the latest shown; it is returned so the caller can check it stayed
        // open and read its field's error after a refused name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputET)).setText(text);
        dialog.findViewById(R.id.saveBtn).performClick();
        idle();
        return dialog;
    }

    private List<String> stored(String list) {
        // "kitchens" reads the top-level kitchens array of the account's snapshot; any other
        // argument reads settings.labels.
        JsonArray a = list.equals("kitchens") ? server.snapshot(email).getAsJsonArray("kitchens")
                : server.snapshot(email).getAsJsonObject("settings").getAsJsonArray("labels");
        List<String> names = new ArrayList<>();
        // Kitchens come back as objects with a name and labels as plain strings, so each element
        // is read by its shape.
        for (JsonElement e : a) names.add(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
        return names;
    }

    private static List<String> shown(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Both lists use labelTV for the row text, so one helper serves both; the names keep
            // adapter order.
            names.add(((android.widget.TextView) row(rv, i).findViewById(R.id.labelTV)).getText().toString());
        }
        return names;
    }

    @Test
    public void kitchensAndParkLabelsAddedAndRemoved() {
        SettingsActivity settings = settings();

        click(settings, R.id.manageKitchenView);
        KitchenManageListActivity kitchens = next(settings, KitchenManageListActivity.class);
        settle();
        click(kitchens, R.id.addBtn);
        // An empty name must be refused in place: the same dialog stays showing with an error
        // instead of closing.
        Dialog dialog = add("");
        assertTrue("an empty name is refused in place", dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.inputET)).getError());
        // That refused dialog is still the latest, so "Grill" is typed into it and saved.
        add("Grill");
        settle();
        click(kitchens, R.id.addBtn);
        add("Bar");
        settle();
        RecyclerView kitchenRV = kitchens.findViewById(R.id.kitchenRV);
        // Rows appear in the order added, Grill then Bar.
        assertEquals(List.of("Grill", "Bar"), shown(kitchenRV));
        // Deleting asks for confirmation first; picking the yes text answers it, and only then
        // does the backend drop Grill.
        row(kitchenRV, 0).findViewById(R.id.deleteIV).performClick();
        pick(kitchens.getString(R.string.action_yes));
        settle();
        assertEquals(List.of("Bar"), stored("kitchens"));
        assertEquals(List.of("Bar"), shown(kitchenRV));

        // Settings is still alive under the kitchens screen, so its label entry can be clicked
        // directly.
        click(settings, R.id.referenceView);
        LabelManageListActivity labels = next(settings, LabelManageListActivity.class);
        click(labels, R.id.addBtn);
        add("Window");
        settle();
        click(labels, R.id.addBtn);
        add("Terrace");
        settle();
        click(labels, R.id.addBtn);
        // "Window" is already stored, so the dialog stays up with labels_error_exists and is
        // dismissed by hand before the rows are read.
        dialog = add("Window");
        assertEquals(labels.getString(R.string.labels_error_exists), ((EditText) dialog.findViewById(R.id.inputET)).getError().toString());
        dialog.dismiss();
        RecyclerView labelRV = labels.findViewById(R.id.labelRV);
        assertEquals(List.of("Window", "Terrace"), shown(labelRV));
        row(labelRV, 0).findViewById(R.id.deleteIV).performClick();
        pick(labels.getString(R.string.action_yes));
        settle();
        assertEquals(List.of("Terrace"), stored("labels"));
        assertEquals(List.of("Terrace"), shown(labelRV));

        // With the label screen on, POS offers the labels when a basket is parked.
        click(settings, R.id.referenceSwitch);
        // Lets the switch's effect settle before the catalogue is stocked.
        settle();
        // The category is made through ApiClient; its categoryID from the answer is what the Tea
        // item is filed under.
        int drinks = call(l -> ApiClient.getInstance().addCategory("Drinks", "20", -1, 6, 2, "/media/icons/drinks/tea.png", l))
                .getAsJsonObject("category").get("categoryID").getAsInt();
        call(l -> ApiClient.getInstance().createUpdateItem(new Item(-1, drinks, "Tea", "", "", "", "", -1, "", 20, "2", "1", "50", 2.4f, 1), l));
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        settle();
        // Tapping the first item row puts Tea in the basket, so parking has something to park.
        row(pos.findViewById(R.id.itemsRV), 0).performClick();
        click(pos, R.id.parkBtn);
        // The park dialog's decor view is searched: Terrace must be offered, the deleted Window
        // must not.
        View dialogRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialogRoot, "Terrace"));
        assertNull(find(dialogRoot, "Window"));
    }
}
