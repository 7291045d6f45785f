/*
 * Declares an empty class that has no fields or behavior.
 */
package com.obnevan.model

class Reward {
}
