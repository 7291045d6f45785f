package com.obnevan;

/**
 * Ids of the bindable variables of this app's layouts (only activity_av declares one, avModel).
 */
public class BR {
  public static final int _all = 0;

  public static final int avModel = 1;
}
