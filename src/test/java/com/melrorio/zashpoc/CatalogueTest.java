/*
 * Drives the catalogue screens end to end, starting each test with owner(false), then seeding data
 * through the API or building it through the forms, and checking both what the screens show and
 * what the backend snapshot holds afterwards. itemsScreen opens Main and then Items; open, fill
 * and save chain a row tap, typed fields and the save button, so each step leaves the next screen,
 * or the closed form, ready for the following one. find reads the stored catalogue by name, and
 * every test uses it to confirm that a form's values reached the backend. The long test runs
 * create, edit, reorder and delete in one sequence, so each later step counts rows that the
 * earlier steps left behind.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.CatalogueSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.main.activity.CategoryActivity;
import com.melrorio.zashpoc.main.activity.ItemDetailActivity;
import com.melrorio.zashpoc.main.activity.ItemsActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.VariantDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J7: the catalogue, from Main -> Items -> Category / ItemDetail -> VariantDetail. */
public class CatalogueTest extends JobTestBase {
    private ItemsActivity itemsScreen() throws Exception {
        deviceStorage();
        // The camera and storage permissions are granted before any screen starts, so the picture
        // steps later find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuItemsView);
        ItemsActivity items = next(main, ItemsActivity.class);
        // The add-category row counts as well, so an empty catalogue passes this wait with a count
        // of 1. The main test later waits for 3 rows after adding two categories.
        waitUntil("the catalogue", () -> categories(items).getAdapter().getItemCount() > 0);
        return items;
    }

    private static RecyclerView categories(Activity items) {
        return items.findViewById(R.id.categoryRV);
    }

    private static RecyclerView grid(Activity items) {
        return items.findViewById(R.id.itemsRV);
    }

    /** Taps a row (or its view with the given id) and follows the screen it opens after its 300 ms guard. */
    private static <T extends Activity> T open(Activity from, RecyclerView rv, int position, int id, Class<T> screen) {
        // An id of 0 taps the whole row; any other id taps that child instead. For example,
        // R.id.itemEditIV opens the existing item, whereas a tap on the add cell opens an empty
        // form.
        View row = row(rv, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // This idles past the row's 300 ms tap guard so the screen has been started before next()
        // follows it. settle() then waits for any loading dialog on the new screen to go.
        idleFor(300);
        T opened = next(from, screen);
        settle();
        return opened;
    }

    /** Types texts into fields: id, text, id, text ... */
    private static void fill(Activity screen, Object... idsAndTexts) {
        // Entries are read in pairs, so an odd-length list throws ArrayIndexOutOfBoundsException
        // at its last id, and an id that is not an Integer throws ClassCastException. fill(screen,
        // nameET, "Drinks", taxET, "20") types the two fields in that order.
        for (int i = 0; i < idsAndTexts.length; i += 2) type(screen, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    private static void save(Activity screen) {
        click(screen, R.id.saveBtn);
        // The wait is on isFinishing rather than on time, because the form closes only once its
        // save has gone through. A form kept open by a validation error never meets this
        // condition.
        waitUntil("the screen to close", screen::isFinishing);
    }

    /**
     * Each call takes a fresh snapshot and returns the first entry in the named array whose name
     * equals the given one exactly, case included. It returns null when there is none, and the
     * delete checks rely on that null.
     */
    private JsonObject find(String list, String name) {
        for (var e : server.snapshot(email).getAsJsonArray(list)) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    @Config(shadows = DeviceImageView.class)
    public void categoriesAndItemsCreatedEditedReorderedDeleted() throws Exception {
        owner(false);
        ItemsActivity items = itemsScreen();

        // A category with a colour, an icon segment and a picture from the gallery ("add image" tile).
        CategoryActivity category = open(items, categories(items), 0, 0, CategoryActivity.class);
        fill(category, R.id.nameET, "Drinks", R.id.taxET, "20");
        click(category, R.id.backgroundET);
        pick("Teal");
        click(category, R.id.iconSegmentET);
        pick("Drinks");
        RecyclerView images = category.findViewById(R.id.imageRV);
        // count - 1 is the final tile, the "add image" one; tapping it opens the gallery request
        // that pickPicture then answers.
        row(images, images.getAdapter().getItemCount() - 1).performClick();
        pickPicture(category);
        save(category);
        // The closed form's result is handed to the Items screen that started it before the next
        // row is opened from that screen.
        returnResult(items, category);

        // A second one with one of the segment's icons.
        category = open(items, categories(items), 1, 0, CategoryActivity.class);
        // Row 1 is the add row at this point, because Drinks now sits at row 0 and the add row
        // follows the categories.
        fill(category, R.id.nameET, "Food", R.id.taxET, "5");
        click(category, R.id.backgroundET);
        pick("Red");
        click(category, R.id.iconSegmentET);
        pick("Food");
        // Tile 0 is a stock icon of the Food segment, so no upload is needed; the check below
        // finds its icon path stored as the image URL.
        row(category.findViewById(R.id.imageRV), 0).performClick();
        save(category);
        returnResult(items, category);

        // Drinks' picture came from the gallery, so it was uploaded and its URL starts with the
        // uploads path. Food keeps the path of the stock icon it picked.
        JsonObject drinks = find("categories", "Drinks"), food = find("categories", "Food");
        assertEquals(20, drinks.get("tax").getAsDouble(), 0);
        assertEquals(6, drinks.get("categorycolorid").getAsInt());
        assertEquals(2, drinks.get("categoryiconid").getAsInt());
        assertTrue(drinks.get("imageURL").getAsString().startsWith("/media/uploads/"));
        assertEquals("/media/icons/food/burger.png", food.get("imageURL").getAsString());
        // Three rows are expected: Drinks, Food and the add-category row.
        waitUntil("both categories listed", () -> categories(items).getAdapter().getItemCount() == 3);

        // An item in Drinks with unit, barcode, two variants and a picture; a mistake first.
        waitUntil("the add cell", () -> grid(items).getAdapter().getItemCount() == 1);
        // The grid for the selected category holds only its add cell, so row 0 opens an empty item
        // form, which shows Drinks as its category.
        ItemDetailActivity detail = open(items, grid(items), 0, 0, ItemDetailActivity.class);
        waitUntil("the units", () -> text(detail, R.id.categoryET).equals("Drinks"));
        fill(detail, R.id.costPriceET, "1", R.id.salePriceET, "2.5");
        click(detail, R.id.saveBtn);
        // A missing name is flagged on the name field itself, and the form stays open for the next
        // step.
        assertNotNull(((EditText) detail.findViewById(R.id.nameET)).getError());
        type(detail, R.id.nameET, "Latte");
        // The barcode and unit fields used next are reached only after this tap.
        click(detail, R.id.moreTV);
        type(detail, R.id.barCodeET, "5000111");
        click(detail, R.id.unitET);
        pick("Portion");
        // Each triple is a name, a cost and a sale price. Variants are added in order, Small then
        // Large, which is why variations[1] is later checked for the 3.2 price.
        for (String[] v : new String[][]{{"Small", "0.8", "2.2"}, {"Large", "1.2", "3.2"}}) {
            click(detail, R.id.addBtn);
            // This is the same 300 ms tap guard that open() idles past, so the variant screen has
            // started before next() follows it.
            idleFor(300);
            VariantDetailActivity variant = next(detail, VariantDetailActivity.class);
            fill(variant, R.id.nameET, v[0], R.id.costPriceET, v[1], R.id.salePriceET, v[2]);
            click(variant, R.id.saveBtn);
            returnResult(detail, variant);
        }
        click(detail, R.id.detailImageIV);
        // The picture-source dialog is matched by the app's own gallery label, so the lookup
        // follows the resources in use.
        pick(detail.getString(R.string.label_gallery));
        pickPicture(detail);
        type(detail, R.id.nameET, ""); // a mistake after the picture is uploaded: the form stays usable
        click(detail, R.id.saveBtn);
        // This waits for any progress dialog from the save attempt to close, so the check below
        // sees the form after the attempt has been handled.
        settle();
        assertNotNull(((EditText) detail.findViewById(R.id.nameET)).getError());
        type(detail, R.id.nameET, "Latte");
        save(detail);
        returnResult(items, detail);

        // Two cells are expected: Latte and the add cell, which is now at position 1.
        waitUntil("the item listed", () -> grid(items).getAdapter().getItemCount() == 2);
        // Position 1 is the add cell, so this opens a second, empty item form.
        ItemDetailActivity second = open(items, grid(items), 1, 0, ItemDetailActivity.class);
        waitUntil("the units", () -> text(second, R.id.categoryET).equals("Drinks"));
        fill(second, R.id.nameET, "Espresso", R.id.costPriceET, "0.5", R.id.salePriceET, "1.8");
        save(second);
        returnResult(items, second);

        JsonObject latte = find("items", "Latte");
        assertEquals("5000111", latte.get("barcode").getAsString());
        assertEquals(8, latte.get("unit").getAsInt());
        assertEquals(2.5, latte.get("salesprice").getAsDouble(), 0.001);
        assertEquals(2, latte.getAsJsonArray("variations").size());
        // variations[1] is Large, the second variant added, and its 3.2 sale price was typed in
        // the loop above.
        assertEquals(3.2, latte.getAsJsonArray("variations").get(1).getAsJsonObject().get("salesprice").getAsDouble(), 0.001);
        assertTrue(latte.get("detailimageurl").getAsString().startsWith("/media/uploads/"));

        // Edited: Espresso's price.
        waitUntil("both items listed", () -> grid(items).getAdapter().getItemCount() == 3);
        // The cells are Latte, Espresso and the add cell, so the edit icon of cell 1 opens
        // Espresso with its stored values.
        ItemDetailActivity edit = open(items, grid(items), 1, R.id.itemEditIV, ItemDetailActivity.class);
        waitUntil("the item", () -> text(edit, R.id.nameET).equals("Espresso"));
        type(edit, R.id.salePriceET, "2");
        save(edit);
        returnResult(items, edit);
        assertEquals(2.0, find("items", "Espresso").get("salesprice").getAsDouble(), 0.001);

        // Reordered by drag: Espresso before Latte, Food before Drinks; kept on the backend.
        drag(grid(items), 1, 0);
        // drag() already idles for a second after releasing; settle() then waits for the reorder
        // request to be answered before the stored order is read.
        settle();
        // Display order starts at 1, so Espresso, dragged to the top, reads 1.
        assertEquals(1, find("items", "Espresso").get("displayorder").getAsInt());
        drag(categories(items), 1, 0);
        settle();
        // Categories keep this key as displayOrder and items keep it as displayorder, so each
        // lookup uses its own spelling.
        assertEquals(1, find("categories", "Food").get("displayOrder").getAsInt());
        assertEquals(2, find("categories", "Drinks").get("displayOrder").getAsInt());

        // Deleted: Latte, then the Drinks category.
        assertEquals("Food", text(row(categories(items), 0), R.id.categoryTV));
        // After the reorder Food is row 0 and Drinks is row 1. A plain tap selects Drinks, so the
        // grid shows its items.
        row(categories(items), 1).performClick();
        // Three cells are expected: Espresso, Latte and the add cell.
        waitUntil("Drinks' items", () -> grid(items).getAdapter().getItemCount() == 3);
        assertEquals("Espresso", text(row(grid(items), 0), R.id.itemTitleTV));
        // Latte is at row 1 because Espresso was dragged above it.
        ItemDetailActivity del = open(items, grid(items), 1, R.id.itemEditIV, ItemDetailActivity.class);
        waitUntil("the item", () -> text(del, R.id.nameET).equals("Latte"));
        click(del, R.id.deleteBtn);
        // The delete is confirmed in a dialog, and pick taps its button by the app's own yes
        // label.
        pick(del.getString(R.string.action_yes));
        waitUntil("the item deleted", del::isFinishing);
        returnResult(items, del);
        assertNull(find("items", "Latte"));

        // Drinks is still row 1. Its edit icon opens the category form, where a plain tap would
        // only select the category.
        category = open(items, categories(items), 1, R.id.categoryEditIV, CategoryActivity.class);
        assertEquals("Drinks", text(category, R.id.nameET));
        click(category, R.id.deleteBtn);
        pick(category.getString(R.string.action_yes));
        waitUntil("the category deleted", category::isFinishing);
        assertNull(find("categories", "Drinks"));
        // Espresso was in Drinks and is gone too, so removing the category on the backend also
        // removes its items.
        assertNull(find("items", "Espresso"));
    }

    /** A category (colour Teal, segment Drinks) holding an item with two variants, stored as the backend keeps them. */
    private int catalogue() {
        // The data is seeded through the API client without any screen. The answer's category
        // object supplies the new id that the item is filed under.
        JsonObject cat = call(l -> ApiClient.getInstance().addCategory("Drinks", "20", -1, 6, 2, "/media/icons/drinks/tea.png", l));
        int id = cat.getAsJsonObject("category").get("categoryID").getAsInt();
        Item tea = new Item(-1, id, "Tea", "", "", "", "", -1, "", 20, "2", "1", "50", 2.4f, 1);
        // The flag is set together with the list so the item is stored with both variations, Cup
        // then Pot, which the form tests edit and remove by position.
        tea.hasvariations = true;
        tea.variations = new ArrayList<>(List.of(new Variation("Cup", 20, "2", "1", "50", 2.4f, 1),
                new Variation("Pot", 20, "4", "2", "50", 4.8f, 2)));
        call(l -> ApiClient.getInstance().createUpdateItem(tea, l));
        return id;
    }

    @Test
    public void nonAdminSeesTheCatalogueWithoutEditing() throws Exception {
        owner(false);
        catalogue();
        // The new staff member gets a PIN, and the staff object that verifyPin answers with
        // becomes the logged-in user. The Items screen therefore opens as this staff member rather
        // than as the owner.
        Staff cashier = new Staff(0, "Cal", "Till", false, "cal@shop.test", "0700", "", 3, "en", "", true, false);
        cashier.pincode = "5678";
        call(l -> ApiClient.getInstance().createUpdateStaff(cashier, l));
        // Signed in by PIN as PinActivity does.
        UserData.setLoggedInUser(JsonUtil.getObject(call(l -> ApiClient.getInstance().verifyPin("5678", l)), "staff", User.class));

        ItemsActivity items = itemsScreen();
        // A count of 1 is the Drinks row alone; for this user no add-category row is appended,
        // unlike in the owner's list.
        assertEquals("no add-category row", 1, categories(items).getAdapter().getItemCount());
        assertFalse(items.findViewById(R.id.addCategoryBtn).isShown());
        View category = row(categories(items), 0);
        assertFalse(category.findViewById(R.id.categoryEditIV).isShown());
        assertFalse(category.findViewById(R.id.reorderIV).isShown());
        waitUntil("the item", () -> grid(items).getAdapter().getItemCount() > 0);
        // Likewise the grid holds only Tea, with no add cell after it.
        assertEquals("no add-item cell", 1, grid(items).getAdapter().getItemCount());
        View tea = row(grid(items), 0);
        assertFalse(tea.findViewById(R.id.itemEditIV).isShown());
        assertFalse(tea.findViewById(R.id.reorderIV).isShown());
    }

    @Test
    public void categoryFormRefusesMissingFieldsAndDuplicatesAndEditsInPlace() throws Exception {
        owner(false);
        catalogue();
        // The new kitchen's id is kept so that the category's move to Grill can be checked against
        // the stored kitchenID.
        int grill = call(l -> ApiClient.getInstance().addKitchen("Grill", l)).getAsJsonObject("kitchen").get("kitchenId").getAsInt();
        ItemsActivity items = itemsScreen();

        // New: every missing field is flagged at once, and nothing is sent.
        CategoryActivity add = open(items, categories(items), 1, 0, CategoryActivity.class);
        click(add, R.id.saveBtn);
        assertNotNull(((EditText) add.findViewById(R.id.nameET)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.taxET)).getError());
        // The image has no field that can carry an error, so its absence is reported by a toast.
        assertEquals(add.getString(R.string.error_category_image_required), lastToast());
        // A name the backend already holds: its message shows and the screen stays.
        fill(add, R.id.nameET, "drinks", R.id.taxET, "5");
        click(add, R.id.iconSegmentET);
        pick("Food");
        // Tile 2 is one of the Food segment's stock icons, which meets the image rule without an
        // upload.
        row(add.findViewById(R.id.imageRV), 2).performClick();
        click(add, R.id.saveBtn);
        settle();
        // "drinks" differs from the stored "Drinks" only in case, yet the backend still refuses
        // it, and the screen shows the backend's message.
        assertEquals("A category with this name already exists.", lastToast());
        assertFalse(add.isFinishing());
        // Only the seeded category is stored, so the refused save added nothing.
        assertEquals(1, server.snapshot(email).getAsJsonArray("categories").size());

        // Existing: opened with its values, colour, segment and image chosen; moved to a kitchen.
        CategoryActivity edit = open(items, categories(items), 0, R.id.categoryEditIV, CategoryActivity.class);
        // The tax was sent as "20" but comes back and is shown as 20.0.
        assertEquals("20.0", text(edit, R.id.taxET));
        assertEquals("Teal", text(edit, R.id.backgroundET));
        assertEquals("Drinks", text(edit, R.id.iconSegmentET));
        // N/A is what the field shows while the category has no kitchen.
        assertEquals("N/A", text(edit, R.id.kitchenET));
        click(edit, R.id.kitchenET);
        pick("Grill");
        save(edit);
        JsonObject drinks = find("categories", "Drinks");
        // Only the kitchen was changed here; the image URL and colour id asserted below still hold
        // their seeded values after the save.
        assertEquals(grill, drinks.get("kitchenID").getAsInt());
        assertEquals("/media/icons/drinks/tea.png", drinks.get("imageURL").getAsString());
        assertEquals(6, drinks.get("categorycolorid").getAsInt());
    }

    @Test
    public void itemAndVariantFormsRefuseBadInputAndVariantsAreEditedAndRemoved() throws Exception {
        owner(false);
        catalogue();
        ItemsActivity items = itemsScreen();
        ItemDetailActivity detail = open(items, grid(items), 0, R.id.itemEditIV, ItemDetailActivity.class);
        waitUntil("the item", () -> text(detail, R.id.nameET).equals("Tea"));

        // A price that is no number is refused.
        type(detail, R.id.costPriceET, "1.0.0");
        click(detail, R.id.saveBtn);
        // The malformed number is refused with a toast before any request is made. The next line
        // types a valid cost back in so the later item save can pass.
        assertEquals(detail.getString(R.string.invalid_amount), lastToast());
        type(detail, R.id.costPriceET, "1");

        // The picture needs the camera and storage permissions; refused, nothing opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(detail, R.id.detailImageIV);
        // Robolectric shows no permission prompt, so the refusal is delivered by calling the
        // callback directly, with request code 0 and -1, which is
        // PackageManager.PERMISSION_DENIED.
        detail.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(detail.getString(R.string.error_permission), lastToast());

        // Variant form: a name and the cost with a price or margin are required.
        RecyclerView variants = detail.findViewById(R.id.variationRV);
        // Variant row 0 is Cup, the first seeded variation, and its edit icon opens it in its own
        // form.
        row(variants, 0).findViewById(R.id.editIV).performClick();
        VariantDetailActivity cup = next(detail, VariantDetailActivity.class);
        assertEquals("Cup", text(cup, R.id.nameET));
        type(cup, R.id.nameET, "");
        click(cup, R.id.saveBtn);
        assertNotNull(((EditText) cup.findViewById(R.id.nameET)).getError());
        // With the name restored and the cost cleared, the form is refused with a toast instead of
        // a field error, and the form stays open.
        fill(cup, R.id.nameET, "Mug", R.id.costPriceET, "");
        click(cup, R.id.saveBtn);
        assertEquals(cup.getString(R.string.error_cost_sale_margin_price), lastToast());
        assertFalse(cup.isFinishing());
        type(cup, R.id.costPriceET, "1.5");
        // With a cost of 1.5 set, the save passes and the edited variant is handed back to the
        // item form. It reaches the backend only when the item itself is saved.
        click(cup, R.id.saveBtn);
        returnResult(detail, cup);

        // The second variant is removed from its own screen.
        row(variants, 1).findViewById(R.id.editIV).performClick();
        VariantDetailActivity pot = next(detail, VariantDetailActivity.class);
        click(pot, R.id.deleteBtn);
        returnResult(detail, pot);
        // Removing Pot updates the item form's variant list straight away, leaving one row, before
        // anything is sent.
        assertEquals(1, variants.getAdapter().getItemCount());
        // This single save sends both the edited Cup, now Mug, and the removal of Pot, as the
        // checks below confirm.
        save(detail);

        JsonObject tea = find("items", "Tea");
        assertEquals(1, tea.getAsJsonArray("variations").size());
        JsonObject mug = tea.getAsJsonArray("variations").get(0).getAsJsonObject();
        assertEquals("Mug", mug.get("name").getAsString());
        assertEquals(1.5, mug.get("costprice").getAsDouble(), 0.001);
    }

    private static String text(View row, int id) {
        // The view is cast to TextView, so the same helper reads EditText fields and plain labels
        // alike.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
