/*
 * Empty class with no members, so instances carry no data.
 */
package com.obnevan.model

class ChildrenListBeans
