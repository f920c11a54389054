/*
 * Declares an empty public class with no fields or methods.
 */
package com.e.dhxx;

public class DataBindingInfo {
}
