/*
 * Checks the JSON helpers used on server answers. getObject and getObjectList map a member to a
 * model class or list type. They give null when the key is missing, holds JSON null or has the
 * wrong shape. parseObject throws on text that is not a JSON object.
 */
package com.melrorio.zashpoc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.HostRunner;
import com.melrorio.zashpoc.dao.model.Role;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

@RunWith(HostRunner.class)
public class JsonUtilTest {

    @Test
    public void presentKeysMapAndAbsentNullOrMisfitKeysGiveNull() {
        JsonObject o = JsonUtil.parseObject(
                "{\"role\":{\"roleid\":2,\"name\":\"Admin\"},\"none\":null,\"bad\":\"x\",\"roles\":[{\"id\":1},{\"roleid\":3}]}");
        Role role = JsonUtil.getObject(o, "role", Role.class);
        // The key in the JSON is roleid, so Role fills its id field from roleid.
        assertEquals(2, role.id);
        assertEquals("Admin", role.name);
        // The overload without a key maps an element that was already taken out of its parent.
        assertEquals(2, JsonUtil.getObject(o.getAsJsonObject("role"), Role.class).id);
        ArrayList<Role> roles = JsonUtil.getObjectList(o, "roles", new TypeToken<ArrayList<Role>>() {}.getType());
        assertEquals(3, roles.get(1).id);
        assertNull(JsonUtil.getObject(o, "missing", Role.class));
        assertNull(JsonUtil.getObject(o, "none", Role.class));
        // A string where an object is expected gives null instead of throwing.
        assertNull(JsonUtil.getObject(o, "bad", Role.class));
        assertNull(JsonUtil.getObjectList(o, "missing", new TypeToken<ArrayList<Role>>() {}.getType()));
    }

    @Test
    public void parseObjectThrowsOnTextThatIsNoObject() {
        // Both an HTML page and a JSON array must throw, since neither is a JSON object.
        for (String text : new String[]{"<html>", "[1]"}) {
            try {
                JsonUtil.parseObject(text);
                fail(text);
            } catch (RuntimeException expected) {
                // ApiClient catches it around the error body
            }
        }
    }
}
