/*
 * Holds a permission name as a string constant inside a nested static class.
 */
package mobi.galrador.looptaxi;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
  }
}
