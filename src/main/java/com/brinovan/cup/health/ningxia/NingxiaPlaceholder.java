/*
 * Empty class with no members or behaviour.
 */
package com.brinovan.cup.health.ningxia;

public class NingxiaPlaceholder {}
