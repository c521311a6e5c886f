/*
 * Holds a YGResponse unchanged; check response.isSuccess() for the server's verdict.
 */
package com.s.plugin.platform.entity;

import com.s.core.network.YGResponse;

/**
 * The server's answer to a role upload.
 */
public class SRoleUploadResponse {

    public final YGResponse response;

    public SRoleUploadResponse(YGResponse response) {
        this.response = response;
    }
}
