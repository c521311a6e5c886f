/*
 * Tests role handling. setRoleInfo uploads the role under renamed keys with the login uid.
 * onRoleSelected hands role info to the channel only after a role is set. An invalid role toasts
 * its last error in release and throws in debug. Name and level changes are each uploaded with
 * their own type.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.s.stub.SdkTestBase;
import com.thee.operate.api.TheeOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RoleTest extends SdkTestBase {

    @Test
    public void roleIsUploadedAndHandedToTheChannel() {
        login();
        platform().onRoleSelected("r1");
        // Selecting a role before setRoleInfo sends nothing to the channel.
        assertNull(TheeOperate.sentRoleInfo);
        platform().setRoleInfo(role());
        Map<String, String> sent = awaitRequest("role", "type", "role");
        // The upload renames fields: roleLevel becomes level, isNewRole isnew, roleId roleid, and
        // serverId psid; the login uid is added.
        assertEquals("10", sent.get("level"));
        assertEquals("1", sent.get("isnew"));
        assertEquals("r1", sent.get("roleid"));
        assertEquals("s1", sent.get("psid"));
        assertEquals("u_player1", sent.get("uid"));
        platform().onRoleSelected("r1");
        assertEquals("hero", TheeOperate.sentRoleInfo.roleName);
        assertEquals("10", TheeOperate.sentRoleInfo.roleLevel);
    }

    @Test
    public void invalidRoleToastsTheLastErrorInReleaseAndThrowsInDebug() {
        login();
        Map<String, String> role = role();
        role.put("roleName", "");
        role.put("serverName", "");
        platform().setRoleInfo(role);
        // With two empty fields the toast shows the later error, the server name, and the role is
        // still uploaded.
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());
        awaitRequest("role", "roleid", "r1");
        ((SBasePlatform) platform()).debugMode = true;
        // In debug mode the same invalid role throws instead of toasting.
        assertThrows(RuntimeException.class, () -> platform().setRoleInfo(role));
    }

    @Test
    public void nameAndLevelChangesAreUploaded() {
        loginWithRole();
        platform().updateRoleName("newName");
        // The name change goes up with type rolenamechange under rolename, and the level with type
        // gamelevelchange as the string "11".
        assertEquals("newName", awaitRequest("role", "type", "rolenamechange").get("rolename"));
        platform().updateRoleLevel(11);
        assertEquals("11", awaitRequest("role", "type", "gamelevelchange").get("rolelevel"));
    }
}
