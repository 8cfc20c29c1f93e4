/*
 * Process-wide holder of the launcher's flag that permissions were refused without rationale.
 */
package app.launcher2;

public class PermissionState {

    public static PermissionState instance = new PermissionState();

    public boolean permissionDenied=false;
}
