package com.obnevan.model

/**
 * Right-hand part of a page block item (ItemX.right). No screen reads its fields yet.
 */
class Right
