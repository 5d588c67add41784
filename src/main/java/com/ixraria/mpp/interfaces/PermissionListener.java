/*
 * Reports a permission request's outcome: granted, or denied along with the list of refused
 * permissions.
 */
package com.ixraria.mpp.interfaces;

import java.util.List;

public interface PermissionListener {

    void granted();

    void denied(List<String> deniedPermissions);
}
