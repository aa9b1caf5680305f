/*
 * Menu item id that FilterableActivity uses for its filter action.
 */
package cz.tallaria.turistavmobilu.activity

const val MENU_FILTER = 100
