/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package cz.tallaria.turistavmobilu.adapter;

public class PhotoAdapter {
}
