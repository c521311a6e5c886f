/*
 * Receives each role upload reply along with the type string that was sent with it.
 */
package com.s.plugin.platform.request;

import com.s.plugin.platform.entity.SRoleUploadResponse;

public interface SUploadRoleListener {
    void onUploadRoleResult(String createType, SRoleUploadResponse response);
}
