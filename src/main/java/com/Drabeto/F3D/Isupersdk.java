/*
 * Declares an empty public class with no fields or methods.
 */
package com.Drabeto.F3D;

public class Isupersdk {
}
