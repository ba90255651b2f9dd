/*
 * Holds the name of a custom permission as a string constant.
 */
package valvitra.com.shoppingassistant;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "titi.com.pricecheck.permission.C2D_MESSAGE";
    }
}
