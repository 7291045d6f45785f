/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnevan.fragment;

public class GasolineStationRow_$$ExternalSynthetic0 {}
