/*
 * Declares an empty class with no fields or methods.
 */
package cz.tallaria.turistavmobilu.socialutil.activity;

public class TestGooglePlusActivity {

}
