/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.dorvivex.gameutil.graphics;

public class SpriteFactory {
}
