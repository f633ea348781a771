/*
 * Declares a type with no fields or methods of its own.
 */
package com.lormevio.data;

public class GjjServiceCenterData {
}
