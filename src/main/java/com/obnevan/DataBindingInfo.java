/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.obnevan;

public class DataBindingInfo {
}
