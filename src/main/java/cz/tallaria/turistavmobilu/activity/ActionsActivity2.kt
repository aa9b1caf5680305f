/*
 * Declares an empty class with no members or behavior.
 */
package cz.tallaria.turistavmobilu.activity

class ActionsActivity2
