/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package jp.Velrifen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.Velrifen.permission.C2D_MESSAGE";
    }
}
