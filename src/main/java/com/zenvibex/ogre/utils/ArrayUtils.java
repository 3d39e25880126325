/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zenvibex.ogre.utils;

public class ArrayUtils {

}
