/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnevan.model;

public class DeviceIsLineModel_$$ExternalSynthetic0 {}
