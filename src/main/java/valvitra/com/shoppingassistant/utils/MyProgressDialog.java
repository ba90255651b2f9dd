package valvitra.com.shoppingassistant.utils;

/**
 * Type of ProductsResultActivity's unused progress field; the screens use ProgressDialog itself.
 */
public class MyProgressDialog {
}
